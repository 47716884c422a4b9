// Stand-in for the ImmersionBar library (not served here): only the members this app calls.
package com.gyf.barlibrary;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Builder for the window's system bars. Every setter returns this; {@link #init()} applies the
 * collected settings to the activity window where the platform allows it (API 21+ for colours,
 * API 23+ for dark status bar icons), and does nothing when there is no window.
 *
 * When a title bar view is given ({@link #titleBar(View)}), content is laid out under the status
 * bar and that view gets the status bar height added to its top padding (and to its height when
 * that is fixed), once per view; without one, content stays below the coloured status bar.
 */
public class ImmersionBar {
    /** Title bar views already pushed down, so repeated init() calls do not pad them twice. */
    private static final Map<View, Boolean> PADDED_TITLE_BARS =
            Collections.synchronizedMap(new WeakHashMap<View, Boolean>());

    private Activity activity;
    private Window window;

    private int statusBarColor = Color.TRANSPARENT;
    private Integer navigationBarColor;
    private boolean statusBarDarkFont;
    private float statusBarAlpha;
    private View titleBarView;
    private View statusBarView;
    private boolean titleBarColorsStatusBar = true;
    private BarHide barHide = BarHide.FLAG_SHOW_BAR;
    private boolean keyboardEnable;
    private boolean navigationBarWithKitkatEnable = true;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
        this.window = activity == null ? null : activity.getWindow();
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment == null ? null : fragment.getActivity());
    }

    /** True when the device shows an on-screen navigation bar. */
    public static boolean hasNavigationBar(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < 17) {
            return false;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        return real.widthPixels - usable.widthPixels > 0 || real.heightPixels - usable.heightPixels > 0;
    }

    /** Status bar colour, from a colour resource id. */
    public ImmersionBar statusBarColor(int statusBarColorRes) {
        this.statusBarColor = resolveColor(statusBarColorRes);
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        this.statusBarColor = Color.TRANSPARENT;
        return this;
    }

    /** Navigation bar colour, from a colour resource id. */
    public ImmersionBar navigationBarColor(int navigationBarColorRes) {
        this.navigationBarColor = resolveColor(navigationBarColorRes);
        return this;
    }

    /**
     * Dark status bar icons. Where the platform cannot draw dark icons, the status bar colour is
     * darkened by {@code statusAlpha} instead so light icons stay readable.
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        this.statusBarDarkFont = isDarkFont;
        this.statusBarAlpha = statusAlpha;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        return statusBarDarkFont(isDarkFont, 0f);
    }

    public ImmersionBar titleBar(View view) {
        return titleBar(view, true);
    }

    /**
     * @param statusBarFlag when false the status bar colour is not painted over the title bar: the
     *                      status bar stays transparent and the title bar shows through it
     */
    public ImmersionBar titleBar(View view, boolean statusBarFlag) {
        this.titleBarView = view;
        this.titleBarColorsStatusBar = statusBarFlag;
        return this;
    }

    /**
     * A placeholder view at the top of the layout that stands in for the status bar: init() makes
     * it exactly as tall as the status bar and paints it in the status bar colour, and the content
     * is laid out under the (transparent) status bar.
     */
    public ImmersionBar statusBarView(View view) {
        this.statusBarView = view;
        return this;
    }

    public ImmersionBar hideBar(BarHide barHide) {
        this.barHide = barHide == null ? BarHide.FLAG_SHOW_BAR : barHide;
        return this;
    }

    /** When enabled, the window resizes for the soft keyboard. */
    public ImmersionBar keyboardEnable(boolean enable) {
        this.keyboardEnable = enable;
        return this;
    }

    /** Kept for API compatibility; only matters on KitKat, which this stand-in does not tint. */
    public ImmersionBar navigationBarWithKitkatEnable(boolean navigationBarWithKitkatEnable) {
        this.navigationBarWithKitkatEnable = navigationBarWithKitkatEnable;
        return this;
    }

    public void init() {
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            boolean underStatusBar = titleBarView != null || statusBarView != null;
            if (underStatusBar) {
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }

            int color = titleBarView != null && !titleBarColorsStatusBar ? Color.TRANSPARENT : statusBarColor;
            boolean darkIcons = statusBarDarkFont && Build.VERSION.SDK_INT >= 23;
            if (statusBarDarkFont && !darkIcons) {
                color = blendWithBlack(color, statusBarAlpha);
            }
            if (statusBarView != null) {
                paintStatusBarView(statusBarView, color);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window.setStatusBarColor(color);
            }
            if (Build.VERSION.SDK_INT >= 23) {
                if (darkIcons) {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
            }
            if (navigationBarColor != null) {
                window.setNavigationBarColor(navigationBarColor);
            }
        }
        flags &= ~(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        switch (barHide) {
            case FLAG_HIDE_STATUS_BAR:
                flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                break;
            case FLAG_HIDE_NAVIGATION_BAR:
                flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                break;
            case FLAG_HIDE_BAR:
                flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                break;
            default:
                break;
        }
        if (barHide != BarHide.FLAG_SHOW_BAR && Build.VERSION.SDK_INT >= 19) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decor.setSystemUiVisibility(flags);
        if (keyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (titleBarView != null && Build.VERSION.SDK_INT >= 21) {
            padTitleBar(titleBarView);
        }
    }

    /** Drops the references to the activity; the window keeps whatever was applied. */
    public void destroy() {
        activity = null;
        window = null;
        titleBarView = null;
        statusBarView = null;
    }

    private void paintStatusBarView(View view, int color) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int height = statusBarHeight();
        if (lp == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else if (lp.height != height) {
            lp.height = height;
            view.setLayoutParams(lp);
        }
        view.setBackgroundColor(color);
    }

    private void padTitleBar(View view) {
        if (PADDED_TITLE_BARS.containsKey(view)) {
            return;
        }
        int statusBarHeight = statusBarHeight();
        if (statusBarHeight <= 0) {
            return;
        }
        PADDED_TITLE_BARS.put(view, Boolean.TRUE);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight;
            view.setLayoutParams(lp);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    private int statusBarHeight() {
        Resources res = activity != null ? activity.getResources() : Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    private int resolveColor(int colorRes) {
        if (activity == null) {
            return Color.TRANSPARENT;
        }
        try {
            return ContextCompat.getColor(activity, colorRes);
        } catch (Resources.NotFoundException notAResource) {
            return colorRes;
        }
    }

    /** {@code color} with black laid over it at {@code alpha} (0..1). */
    private static int blendWithBlack(int color, float alpha) {
        float a = Math.max(0f, Math.min(1f, alpha));
        float keep = 1f - a;
        int outAlpha = Math.round(Color.alpha(color) + (255 - Color.alpha(color)) * a);
        return Color.argb(outAlpha,
                Math.round(Color.red(color) * keep),
                Math.round(Color.green(color) * keep),
                Math.round(Color.blue(color) * keep));
    }
}
