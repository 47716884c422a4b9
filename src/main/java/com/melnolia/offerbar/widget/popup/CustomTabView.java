/*
 * Builds a vertical view: a 40 dp row of equal-width tabs, a 1 px divider, and below them a frame
 * holding a grey mask with a popup container on top. setTabs fills the tab row and the popup
 * container in the same order, so child i of each belongs together. selectedIndex records the open
 * tab, or -1 when none is open. Opening from closed and closing are animated, while switching
 * between tabs only swaps which popup is visible.
 */
package com.melnolia.offerbar.widget.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.utils.ColorUtils;

import java.util.List;

/**
 * Row of equal-width filter tabs. Tab i opens popup view i below the row, over a mask; a tap on the
 * open tab or on the mask closes it. setTabs can be called again with other (or the same cached)
 * views: the previous tabs and popups are dropped first.
 */
public class CustomTabView extends LinearLayout {

    private LinearLayout tabContainer;
    private FrameLayout popupContainer;
    private View maskView;
    /**
     * -1 means no popup is open; dismissPopup and the tab clicks both rely on this value.
     */
    private int selectedIndex = -1;
    private int normalTextColor;
    private int selectedTextColor;

    public CustomTabView(Context context) {
        this(context, null);
    }

    public CustomTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        normalTextColor = ColorUtils.getColor(R.color.text_normal_color);
        selectedTextColor = ColorUtils.getColor(R.color.major_blue);

        // Built here rather than from FilterView's layout: screens give this view the id tabView,
        // the id that layout uses for its tab row.
        float density = getResources().getDisplayMetrics().density;
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(HORIZONTAL);
        tabContainer.setBackgroundColor(ColorUtils.getColor(R.color.white));
        addView(tabContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * density)));
        View line = new View(context);
        line.setBackgroundColor(ColorUtils.getColor(R.color.text_normal_gray));
        addView(line, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        FrameLayout containerView = new FrameLayout(context);
        // Takes the rest of the height so the mask can cover everything below the tabs.
        addView(containerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        maskView = new View(context);
        maskView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        maskView.setBackgroundColor(0x88888888);
        maskView.setVisibility(GONE);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });
        // The mask is added first, so the popup container draws above it, and taps outside the
        // popup land on the mask.
        containerView.addView(maskView);

        popupContainer = new FrameLayout(context);
        popupContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        popupContainer.setVisibility(GONE);
        containerView.addView(popupContainer);
    }

    /**
     * titles and popupViews pair by index, so both lists must be the same size.
     */
    public void setTabs(List<String> titles, List<View> popupViews) {
        if (titles.size() != popupViews.size()) {
            throw new IllegalArgumentException("tabs and popup views differ in number");
        }
        // Closes any open popup while its views still exist, so selectedIndex is not left pointing
        // at views about to be removed.
        dismissPopup();
        tabContainer.removeAllViews();
        popupContainer.removeAllViews();

        for (int i = 0; i < titles.size(); i++) {
            final int index = i;
            View tab = LayoutInflater.from(getContext()).inflate(R.layout.layout_filter_tab_view, tabContainer, false);
            // Zero width with weight 1 splits the row evenly between the tabs.
            tab.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView titleView = (TextView) tab.findViewById(R.id.seach_bar_city_txt);
            titleView.setText(titles.get(i));
            titleView.setTextColor(normalTextColor);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClicked(index);
                }
            });
            tabContainer.addView(tab);

            // Cached views still sit in the container of an earlier setTabs call.
            View popup = popupViews.get(i);
            // Android refuses to add a view that already has a parent, so a view reused from an
            // earlier call is detached first.
            if (popup.getParent() != null) {
                ((ViewGroup) popup.getParent()).removeView(popup);
            }
            popup.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Every popup starts hidden; onTabClicked shows one at a time.
            popup.setVisibility(GONE);
            popupContainer.addView(popup);
        }
    }

    private void onTabClicked(int index) {
        // A tap on the open tab closes it.
        if (selectedIndex == index) {
            dismissPopup();
            return;
        }
        // The open animation only plays when coming from the closed state; switching tabs keeps
        // the container and mask as they are.
        boolean wasClosed = selectedIndex == -1;
        selectedIndex = index;
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            setTabSelected(i, i == index);
            // Relies on popup i pairing with tab i, which setTabs guarantees.
            popupContainer.getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
        }
        if (wasClosed) {
            animatePopup(true);
        }
    }

    private void setTabSelected(int index, boolean selected) {
        TextView titleView = (TextView) tabContainer.getChildAt(index).findViewById(R.id.seach_bar_city_txt);
        titleView.setTextColor(selected ? selectedTextColor : normalTextColor);
        titleView.setSelected(selected);
    }

    private void animatePopup(boolean show) {
        // Visibility is set before each animation starts, so the closing animation plays on views
        // that are already marked GONE.
        popupContainer.setVisibility(show ? VISIBLE : GONE);
        popupContainer.startAnimation(AnimationUtils.loadAnimation(getContext(),
                show ? R.anim.filter_top_in : R.anim.filter_top_out));
        maskView.setVisibility(show ? VISIBLE : GONE);
        maskView.startAnimation(AnimationUtils.loadAnimation(getContext(),
                show ? R.anim.filter_mask_in : R.anim.filter_mask_out));
    }

    /**
     * Closes the open popup, if any, and shows every tab unselected.
     */
    public void dismissPopup() {
        if (selectedIndex == -1) {
            return;
        }
        // The open popup is hidden and the index reset before the closing animation runs, so a
        // second call returns at once.
        setTabSelected(selectedIndex, false);
        popupContainer.getChildAt(selectedIndex).setVisibility(GONE);
        selectedIndex = -1;
        animatePopup(false);
    }
}
