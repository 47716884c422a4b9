/*
 * Shows a row of equal-width tabs, each paired by index with a popup view shown over a dimming
 * mask. setContent must run before any tab is clicked. It rebuilds the tabs, then stacks the
 * caller's underline view, the mask and a popup container in that z-order inside containerView.
 * selectedIndex is the shared state: -1 means nothing is open, and any other value names the tab
 * whose popup is visible. Clicking a tab opens, switches or closes popups; finishSelection lets
 * the caller write a result into the open tab's title and close it, and dismiss closes it and
 * restores the tab's normal look.
 */
package com.melnolia.offerbar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;

/**
 * 自定义tab
 *
 * 1.顶部tab
 * 2.tab 名
 * 3.对应tab弹出的内容
 */
public class FilterView extends AutoLinearLayout {

    private LinearLayout tabContainer;
    private FrameLayout containerView;
    private View underline;

    private FrameLayout popupContainer;
    private View maskView;

    int[] tabColors = new int[]{R.color.major_red, R.color.major_blue, R.color.major_orange,
            R.color.text_normal_gray};

    /**
     * -1 when no popup is open; otherwise the index shared by the selected tab and its popup
     * child.
     */
    private int selectedIndex = -1;
    private int defaultTabColor = Color.LTGRAY;
    private int selectedTextColor = 0xff890c85;
    private int normalTextColor = 0xff111111;
    private int maskColor = 0x88888888;
    /**
     * Used as pixels: the default 14 means 14 px, and an XML dimension is converted to pixels by
     * getDimensionPixelSize.
     */
    private int tabTextSize = 14;
    private int selectedDrawableRes;
    private int normalDrawableRes;
    //tab宽度占比
    private float tabWidthRatio = 0.5f;

    public FilterView(Context context) {
        this(context, null);
    }

    public FilterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.filterView);

        //底线颜色
        typedArray.getColor(R.styleable.filterView_fv9_underline_color, 0xff919191);
        //tab默认颜色
        defaultTabColor = typedArray.getColor(R.styleable.filterView_fv0_tab_color, defaultTabColor);
        //选中与未选中的文字颜色
        selectedTextColor = typedArray.getColor(R.styleable.filterView_fv8_selected_text_color, selectedTextColor);
        normalTextColor = typedArray.getColor(R.styleable.filterView_fv7_normal_text_color, normalTextColor);

        //按下的文字颜色
        typedArray.getColor(R.styleable.filterView_fv2_pressed_text_color, Color.WHITE);
        //遮罩颜色
        maskColor = typedArray.getColor(R.styleable.filterView_fv1_mask_color, maskColor);

        tabTextSize = typedArray.getDimensionPixelSize(R.styleable.filterView_fv6_tab_text_size, tabTextSize);

        //选中与未选中的图标
        selectedDrawableRes = typedArray.getResourceId(R.styleable.filterView_fv5_selected_drawable, selectedDrawableRes);
        normalDrawableRes = typedArray.getResourceId(R.styleable.filterView_fv4_normal_drawable, normalDrawableRes);

        tabWidthRatio = typedArray.getFloat(R.styleable.filterView_fv3_tab_width_ratio, tabWidthRatio);

        typedArray.recycle();

        // Inflated into this view itself, so the three lookups below search the new children.
        LayoutInflater.from(context).inflate(R.layout.layout_filter_view, this);
        tabContainer = (LinearLayout) findViewById(R.id.tabView);
        containerView = (FrameLayout) findViewById(R.id.containerView);
        underline = findViewById(R.id.underline);
    }

    public void setContent(List<String> data, List<View> popupViews, View underlineView) {
        // Tabs and popups are matched by position, so a size mismatch is rejected before anything
        // is changed.
        if (data.size() != popupViews.size()) {
            throw new IllegalArgumentException("参数异常,tab与popuView的数量不相等..");
        }

        if (containerView.getChildCount() > 0) {
            containerView.removeAllViews();
        }
        tabContainer.removeAllViews();
        // Reset so that the first tab click after a rebuild counts as an opening and starts the
        // popup animation.
        selectedIndex = -1;

        addTabs(data);
        // Index 0 puts the underline view at the bottom of the stack; the mask at 1 and
        // popupContainer at 2 sit above it.
        containerView.addView(underlineView, 0);
        //遮罩
        maskView = new View(getContext());
        maskView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        maskView.setBackgroundColor(maskColor);
        // Tapping the dimmed area closes the popup the same way dismiss does.
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        containerView.addView(maskView, 1);
        // The mask stays hidden until animatePopup(true) shows it along with the first popup
        // opened.
        maskView.setVisibility(GONE);

        //弹出页面
        addPopupViews(popupViews);
    }

    private void addPopupViews(List<View> popupViews) {
        popupContainer = new FrameLayout(getContext());
        popupContainer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        popupContainer.setVisibility(GONE);
        // The bottom margin set below makes the popup area 400 px shorter than containerView.
        containerView.addView(popupContainer, 2);
        //高度
        ((FrameLayout.LayoutParams) popupContainer.getLayoutParams()).bottomMargin = 400;

        // Popup i lines up with tab i. Each one fills the width and wraps its height, and all
        // start visible inside the hidden container until onTabClicked hides the others.
        for (int i = 0; i < popupViews.size(); i++) {
            popupViews.get(i).setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT));
            popupContainer.addView(popupViews.get(i), i);
        }
    }

    private void addTabs(List<String> titles) {
        for (String str : titles) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_filter_tab_view, tabContainer, false);
            // Zero width with weight 1 splits the row equally among the tabs.
            view.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

            // updateTabStyle later reaches this title as child 0 of the tab view, so the tab
            // layout must keep it first.
            TextView titleView = (TextView) view.findViewById(R.id.seach_bar_city_txt);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            titleView.setTextColor(normalTextColor);
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableOrNull(normalDrawableRes), null);

            titleView.setText(str);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClicked(v);
                }
            });

            tabContainer.addView(view);
        }
    }


    /**
     * Walks every tab, so one pass styles the clicked tab and resets the rest. Clicking the open
     * tab closes it. Clicking another tab while one is open switches popups without replaying the
     * open animation, which runs only when selectedIndex was -1.
     */
    private void onTabClicked(View tab) {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            ViewGroup currTab = (ViewGroup) tabContainer.getChildAt(i);
            if (tab == currTab) {
                if (selectedIndex == i) {
                    dismiss();
                } else {
                    //用来处理"上个popup已经显示,切换到另外一个tab"的情况
                    if (selectedIndex == -1) {
                        animatePopup(true);
                    }
                    selectedIndex = i;
                    //点击则显示
                    popupContainer.getChildAt(i).setVisibility(View.VISIBLE);
                    updateTabStyle(currTab, true);
                }
            } else {
                updateTabStyle(currTab, false);
                // Hiding the non-matching popups leaves only the clicked one visible inside
                // popupContainer.
                popupContainer.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    private void updateTabStyle(ViewGroup tab, boolean selected) {
        TextView textTitle = (TextView) tab.getChildAt(0);
        if (selected) {
            textTitle.setTextColor(selectedTextColor);
            textTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableOrNull(selectedDrawableRes), null);
        } else {
            textTitle.setTextColor(normalTextColor);
            textTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableOrNull(normalDrawableRes), null);
        }
    }

    private Drawable drawableOrNull(int res) {
        // A resource id of 0 means no icon, so the right-hand drawable is cleared.
        return res == 0 ? null : getResources().getDrawable(res);
    }

    /**
     * Both paths end in animatePopup(false), so the flag does not choose the animation. When it is
     * false, finishSelection(null, false) first restores the tab's normal color and icon and
     * itself calls hidePopup(true), which hides the popup and clears selectedIndex. The out
     * animation then runs once more here.
     */
    public void hidePopup(boolean animate) {
        if (selectedIndex != -1) {
            if (!animate) {
                finishSelection(( String ) null,false);
            }
            animatePopup(false);
            selectedIndex = -1;
        }
    }

    /**
     * The flag means showing: true makes the container and mask visible with the in animations,
     * and false hides both with the out animations.
     */
    private void animatePopup(boolean animate) {
        popupContainer.setVisibility(animate ? VISIBLE : GONE);
        popupContainer.setAnimation(AnimationUtils.loadAnimation(getContext(), animate ?
                R.anim.filter_top_in : R.anim.filter_top_out));

        maskView.setVisibility(animate ? View.VISIBLE : GONE);
        maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), animate ? R.anim
                .filter_mask_in : R.anim.filter_mask_out));
    }

    public boolean isShowing() {
        return selectedIndex != -1;
    }

    /**
     * The title is restyled only while a popup is open: positive keeps the selected color,
     * negative returns to the normal color, and both show the normal icon. A null or empty result
     * leaves the title text unchanged, and the popup is hidden either way.
     */
    public void finishSelection(String tabResult, boolean positive) {

        if (selectedIndex != -1) {
            TextView textTitle = (TextView) ((ViewGroup) tabContainer.getChildAt(selectedIndex)).getChildAt(0);
            if (positive) {
                textTitle.setTextColor(selectedTextColor);
                textTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableOrNull(normalDrawableRes), null);

            } else {
                textTitle.setTextColor(normalTextColor);
                textTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableOrNull(normalDrawableRes), null);
            }
            if (!TextUtils.isEmpty(tabResult)) {
                textTitle.setText(tabResult);
            }
        }
        hidePopup(true);
    }

    public void dismiss() {
        hidePopup(false);
    }
}
