// Stand-in for the HighLight guide library (unserved): only the members this app calls.
// Lays a dark mask over the activity's content with holes over the highlighted views and each
// view's guide layout placed by its OnPosCallback. show() adds the mask, a tap on it tells the click
// callback and (autoRemove, the default) removes it; remove() takes it away and tells the remove
// callback. The layout callback is told once the content has been laid out.
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.interfaces.HighLightInterface;

public class HighLight {

    /** Places a guide layout: fills marginInfo from the view's rectangle and its right/bottom margins. */
    public interface OnPosCallback {
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    /** Cuts the highlighted view's shape out of the mask bitmap. */
    public interface LightShape {
        void shape(Bitmap bitmap, ViewPosInfo viewPosInfo);
    }

    public static class MarginInfo {
        public float topMargin;
        public float leftMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    public static class ViewPosInfo {
        public int layoutId = -1;
        public RectF rectF;
        public MarginInfo marginInfo;
        public View view;
        public OnPosCallback onPosCallback;
        public LightShape lightShape;
    }

    private static final int MASK_COLOR = 0xCC000000;

    private final Context context;
    private final ViewGroup anchor;
    private final List<ViewPosInfo> infos = new ArrayList<>();
    private boolean intercept = true;
    private boolean autoRemove = true;
    private boolean layoutDelivered;
    private HighLightInterface.OnClickCallback clickCallback;
    private HighLightInterface.OnLayoutCallback layoutCallback;
    private HighLightInterface.OnRemoveCallback removeCallback;
    private View mask;

    public HighLight(Context context) {
        this.context = context;
        this.anchor = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                deliverLayout();
            }
        });
    }

    public HighLight intercept(boolean intercept) {
        this.intercept = intercept;
        return this;
    }

    public HighLight autoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }

    public HighLight setClickCallback(HighLightInterface.OnClickCallback callback) {
        this.clickCallback = callback;
        return this;
    }

    public HighLight setOnLayoutCallback(HighLightInterface.OnLayoutCallback callback) {
        this.layoutCallback = callback;
        if (Build.VERSION.SDK_INT >= 19 && anchor.isLaidOut()) {
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    deliverLayout();
                }
            });
        }
        return this;
    }

    public HighLight setOnRemoveCallback(HighLightInterface.OnRemoveCallback callback) {
        this.removeCallback = callback;
        return this;
    }

    private void deliverLayout() {
        if (!layoutDelivered && layoutCallback != null) {
            layoutDelivered = true;
            layoutCallback.onLayouted();
        }
    }

    public HighLight addHighLight(int viewId, int decorLayoutId, OnPosCallback onPosCallback, LightShape lightShape) {
        View view = anchor.findViewById(viewId);
        if (view == null) {
            return this;
        }
        ViewPosInfo info = new ViewPosInfo();
        info.layoutId = decorLayoutId;
        info.view = view;
        info.onPosCallback = onPosCallback;
        info.lightShape = lightShape;
        infos.add(info);
        return this;
    }

    public HighLight show() {
        if (mask != null) {
            return this;
        }
        final FrameLayout layer = new FrameLayout(context) {
            private Bitmap bitmap;

            @Override
            protected void onDraw(Canvas canvas) {
                if (getWidth() == 0 || getHeight() == 0) {
                    return;
                }
                if (bitmap == null || bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
                    bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(MASK_COLOR);
                    for (ViewPosInfo info : infos) {
                        if (info.lightShape != null) {
                            info.lightShape.shape(bitmap, info);
                        }
                    }
                }
                canvas.drawBitmap(bitmap, 0, 0, null);
            }
        };
        layer.setWillNotDraw(false);
        for (ViewPosInfo info : infos) {
            info.rectF = rectInAnchor(info.view);
            info.marginInfo = new MarginInfo();
            if (info.onPosCallback != null) {
                info.onPosCallback.getPos(anchor.getWidth() - info.rectF.right,
                        anchor.getHeight() - info.rectF.bottom, info.rectF, info.marginInfo);
            }
            if (info.layoutId != -1 && info.layoutId != 0) {
                View decor = LayoutInflater.from(context).inflate(info.layoutId, layer, false);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                MarginInfo m = info.marginInfo;
                boolean right = m.leftMargin == 0 && m.rightMargin != 0;
                boolean bottom = m.topMargin == 0 && m.bottomMargin != 0;
                lp.gravity = (right ? Gravity.RIGHT : Gravity.LEFT) | (bottom ? Gravity.BOTTOM : Gravity.TOP);
                lp.leftMargin = (int) m.leftMargin;
                lp.topMargin = (int) m.topMargin;
                lp.rightMargin = (int) m.rightMargin;
                lp.bottomMargin = (int) m.bottomMargin;
                layer.addView(decor, lp);
            }
        }
        if (intercept) {
            layer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickCallback != null) {
                        clickCallback.onClick();
                    }
                    if (autoRemove) {
                        remove();
                    }
                }
            });
        }
        mask = layer;
        anchor.addView(layer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    public HighLight remove() {
        if (mask == null) {
            return this;
        }
        View old = mask;
        mask = null;
        anchor.removeView(old);
        if (removeCallback != null) {
            removeCallback.onRemove();
        }
        return this;
    }

    private RectF rectInAnchor(View view) {
        int[] a = new int[2];
        int[] v = new int[2];
        anchor.getLocationInWindow(a);
        view.getLocationInWindow(v);
        float left = v[0] - a[0];
        float top = v[1] - a[1];
        return new RectF(left, top, left + view.getWidth(), top + view.getHeight());
    }
}
