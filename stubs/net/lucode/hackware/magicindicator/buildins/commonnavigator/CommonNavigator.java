// Stand-in for the MagicIndicator library (not served here): only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tab-strip navigator: asks its adapter for one title view per page and for an indicator, lays
 * the titles out in a row (sharing the width equally in adjust mode, otherwise side by side in a
 * horizontal scroller that keeps the selected title in view), tells the indicator where the
 * titles are, and passes page events on to the titles and the indicator. With the bottom line shown
 * it draws a one-pixel grey line along its bottom edge, over its content.
 *
 * The views are built when a MagicIndicator takes this navigator, so {@link #getTitleContainer()}
 * is only non-null after {@code MagicIndicator.setNavigator(this)}.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    private boolean showBottomLine;
    private final Paint bottomLinePaint = new Paint();

    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private LinearLayout indicatorContainer;
    private IPagerIndicator indicator;
    private final List<IPagerTitleView> titles = new ArrayList<>();
    private final List<PositionData> positions = new ArrayList<>();
    private float[] enterFractions = new float[0];

    private boolean attached;
    private int selectedIndex = -1;
    private int currentIndex;
    private float currentOffset;
    private float lastScrollValue;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    private boolean stateApplied;

    public CommonNavigator(Context context) {
        super(context);
        bottomLinePaint.setColor(Color.parseColor("#e5e5e5"));
    }

    /** In adjust mode the titles share the width equally and nothing scrolls. */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    /** Draw a thin line along the bottom edge (not drawn by default). */
    public void setShowBottomLine(boolean showBottomLine) {
        this.showBottomLine = showBottomLine;
        invalidate();
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (this.adapter == adapter) {
            return;
        }
        this.adapter = adapter;
        if (attached) {
            init();
        }
    }

    /** The row holding the title views; null until a MagicIndicator takes this navigator. */
    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    // ---- IPagerNavigator ----

    @Override
    public void onAttachToMagicIndicator() {
        attached = true;
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
        attached = false;
    }

    @Override
    public void notifyDataSetChanged() {
        if (attached) {
            init();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float value = position + positionOffset;
        boolean leftToRight = value >= lastScrollValue;
        lastScrollValue = value;
        currentIndex = position;
        currentOffset = positionOffset;
        int count = titles.size();
        for (int i = 0; i < count; i++) {
            float fraction;
            if (i == position) {
                fraction = 1f - positionOffset;
            } else if (i == position + 1) {
                fraction = positionOffset;
            } else {
                fraction = 0f;
            }
            if (fraction == enterFractions[i] && stateApplied) {
                continue;
            }
            enterFractions[i] = fraction;
            IPagerTitleView title = titles.get(i);
            if ((i == position && positionOffset == 0f) || (i == position + 1 && positionOffset > 0f)) {
                title.onEnter(i, count, fraction, leftToRight);
            } else {
                title.onLeave(i, count, 1f - fraction, leftToRight);
            }
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        if (scrollView != null && positions.size() == count && count > 0 && scrollState != ViewPager.SCROLL_STATE_IDLE) {
            int current = Math.max(0, Math.min(count - 1, position));
            int next = Math.min(count - 1, current + 1);
            float center = positions.get(current).horizontalCenter()
                    + (positions.get(next).horizontalCenter() - positions.get(current).horizontalCenter()) * positionOffset;
            scrollView.scrollTo(Math.round(center - scrollView.getWidth() / 2f), 0);
        }
    }

    @Override
    public void onPageSelected(int position) {
        int count = titles.size();
        if (position < 0 || (count > 0 && position >= count)) {
            return;
        }
        currentIndex = position;
        if (selectedIndex != position) {
            for (int i = 0; i < count; i++) {
                if (i == position) {
                    titles.get(i).onSelected(i, count);
                } else if (i == selectedIndex || !stateApplied) {
                    titles.get(i).onDeselected(i, count);
                }
            }
            selectedIndex = position;
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            scrollToSelected(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    // ---- building and layout ----

    private void init() {
        removeAllViews();
        titles.clear();
        positions.clear();
        indicator = null;
        stateApplied = false;
        selectedIndex = -1;
        Context context = getContext();

        FrameLayout frame = new FrameLayout(context);
        indicatorContainer = new LinearLayout(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams titleParams = new LayoutParams(
                adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        frame.addView(indicatorContainer, indicatorParams);
        frame.addView(titleContainer, titleParams);
        if (adjustMode) {
            scrollView = null;
            addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(context);
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setFillViewport(true);
            scrollView.addView(frame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        int count = adapter == null ? 0 : adapter.getCount();
        enterFractions = new float[count];
        Arrays.fill(enterFractions, -1f);
        if (currentIndex >= count) {
            currentIndex = Math.max(0, count - 1);
            currentOffset = 0f;
        }
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(context, i);
            titles.add(title);
            if (title instanceof View) {
                LinearLayout.LayoutParams lp = adjustMode
                        ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                        : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                titleContainer.addView((View) title, lp);
            }
        }
        if (adapter != null) {
            indicator = adapter.getIndicator(context);
            if (indicator instanceof View) {
                indicatorContainer.addView((View) indicator,
                        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        // Titles show their selected / unselected state straight away; the indicator follows once
        // the titles have been laid out.
        applyState();
    }

    private void applyState() {
        int count = titles.size();
        if (count == 0) {
            return;
        }
        int index = Math.max(0, Math.min(count - 1, currentIndex));
        selectedIndex = -1;
        stateApplied = false;
        onPageSelected(index);
        onPageScrolled(index, scrollState == ViewPager.SCROLL_STATE_IDLE ? 0f : currentOffset, 0);
        stateApplied = true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleContainer == null) {
            return;
        }
        positions.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            positions.add(positionOf(titleContainer.getChildAt(i)));
        }
        if (indicator != null) {
            indicator.onPositionDataProvide(positions);
            indicator.onPageScrolled(currentIndex, currentOffset, 0);
        }
        if (changed && scrollState == ViewPager.SCROLL_STATE_IDLE) {
            scrollToSelected(false);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (showBottomLine) {
            canvas.drawRect(0, getHeight() - 1, getWidth(), getHeight(), bottomLinePaint);
        }
    }

    /** Title bounds in the title row; content is the text line for TextViews, else the view. */
    private static PositionData positionOf(View v) {
        // The library takes content bounds from titles that implement IMeasurablePagerTitleView
        // and otherwise uses the view bounds; this stub instead measures the text of any TextView
        // title, centred within its padding, and uses the view bounds for other titles.
        PositionData data = new PositionData();
        data.mLeft = v.getLeft();
        data.mTop = v.getTop();
        data.mRight = v.getRight();
        data.mBottom = v.getBottom();
        data.mContentLeft = data.mLeft;
        data.mContentTop = data.mTop;
        data.mContentRight = data.mRight;
        data.mContentBottom = data.mBottom;
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            CharSequence text = tv.getText();
            if (!TextUtils.isEmpty(text)) {
                float textWidth = tv.getPaint().measureText(text.toString());
                int center = data.mLeft + (v.getWidth() + tv.getPaddingLeft() - tv.getPaddingRight()) / 2;
                int textHeight = Math.round(tv.getPaint().getFontMetrics().bottom - tv.getPaint().getFontMetrics().top);
                int middle = data.mTop + v.getHeight() / 2;
                data.mContentLeft = Math.round(center - textWidth / 2f);
                data.mContentRight = Math.round(center + textWidth / 2f);
                data.mContentTop = middle - textHeight / 2;
                data.mContentBottom = middle + textHeight / 2;
            }
        }
        return data;
    }

    private void scrollToSelected(boolean smooth) {
        if (scrollView == null || selectedIndex < 0 || selectedIndex >= positions.size()) {
            return;
        }
        // This stub always puts the selected title's centre at the middle of the scroller; the
        // library places it at a pivot that callers can set with setScrollPivotX, 0.5 by default.
        int x = positions.get(selectedIndex).horizontalCenter() - scrollView.getWidth() / 2;
        if (smooth) {
            scrollView.smoothScrollTo(x, 0);
        } else {
            scrollView.scrollTo(x, 0);
        }
    }
}
