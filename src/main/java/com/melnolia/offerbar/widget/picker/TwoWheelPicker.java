/*
 * Builds two linked wheels from the labels that subclasses supply and tracks the chosen rows in
 * firstIndex and secondIndex. setSelectedItem, the wheel listeners, onSubmit and the subclass
 * getters all share these indexes. setSelectedItem only shapes the wheels if called before the
 * centre view is built, since the wheels read the indexes once there. On confirm, onPicked runs
 * first, then the pick listener gets both names and thirdValue.
 */
package com.melnolia.offerbar.widget.picker;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.addapp.pickers.listeners.OnMoreItemPickListener;
import cn.addapp.pickers.listeners.OnMoreWheelListener;
import cn.addapp.pickers.picker.WheelPicker;
import cn.addapp.pickers.widget.WheelListView;

import java.util.List;

/**
 * The common part of the app's linked pickers: a first wheel, a second wheel whose rows follow the
 * first wheel's row, and on 确定 the two chosen names plus a third value taken from them.
 */
abstract class TwoWheelPicker extends WheelPicker {
    /**
     * Layout weights of the two columns in the centre row.
     */
    private float firstWeight = 0.5f;
    private float secondWeight = 0.5f;
    /**
     * Rows chosen on each wheel; changing the first wheel resets the second to 0.
     */
    private int firstIndex;
    private int secondIndex;
    private OnMoreItemPickListener<String> onMoreItemPickListener;
    private OnMoreWheelListener onMoreWheelListener;

    TwoWheelPicker(Activity activity) {
        super(activity);
    }

    abstract List<String> firstLabels();

    abstract List<String> secondLabels(int first);

    /** The third value handed to the pick listener (an id, or ""). */
    abstract String thirdValue(int first, int second);

    /**
     * Only the first two weights are kept, as there are only two wheels.
     */
    public void setColumnWeight(float firstColumnWeight, float secondColumnWeight, float thirdColumnWeight) {
        this.firstWeight = firstColumnWeight;
        this.secondWeight = secondColumnWeight;
    }

    /** Starts on the named rows; a name not found leaves that wheel on its first row. */
    public void setSelectedItem(String first, String second) {
        // For example, a first name at row 2 and a second name not among that row's labels gives
        // firstIndex 2 and secondIndex 0.
        int f = firstLabels().indexOf(first);
        firstIndex = f < 0 ? 0 : f;
        List<String> seconds = secondLabels(firstIndex);
        int s = seconds.indexOf(second);
        secondIndex = s < 0 ? 0 : s;
    }

    public void setOnMoreItemPickListener(OnMoreItemPickListener<String> listener) {
        this.onMoreItemPickListener = listener;
    }

    public void setOnMoreWheelListener(OnMoreWheelListener listener) {
        this.onMoreWheelListener = listener;
    }

    int getFirstIndex() {
        return firstIndex;
    }

    int getSecondIndex() {
        return secondIndex;
    }

    private WheelListView wheel(List<String> items, int index) {
        // Each wheel takes the text size, colours, divider config, offset and looping set on the
        // inherited picker fields.
        WheelListView view = new WheelListView(activity);
        view.setTextSize(textSize);
        view.setSelectedTextColor(textColorFocus);
        view.setUnSelectedTextColor(textColorNormal);
        view.setLineConfig(lineConfig);
        view.setOffset(offset);
        view.setCanLoop(canLoop);
        view.setItems(items, index);
        return view;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        final WheelListView firstView = wheel(firstLabels(), firstIndex);
        final WheelListView secondView = wheel(secondLabels(firstIndex), secondIndex);
        layout.addView(firstView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, firstWeight));
        layout.addView(secondView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, secondWeight));
        firstView.setOnWheelChangeListener(new WheelListView.OnWheelChangeListener() {
            @Override
            public void onItemSelected(boolean isUserScroll, int index, String item) {
                firstIndex = index;
                // The new first row has its own list of second labels, so the old second index no
                // longer applies.
                secondIndex = 0;
                if (onMoreWheelListener != null) {
                    onMoreWheelListener.onFirstWheeled(index, item);
                }
                List<String> seconds = secondLabels(index);
                // The second wheel is refilled in place and starts on row 0.
                secondView.setItems(seconds, 0);
                // Reports the new row-0 choice only when the new list has one.
                if (onMoreWheelListener != null && !seconds.isEmpty()) {
                    onMoreWheelListener.onSecondWheeled(0, seconds.get(0));
                }
            }
        });
        secondView.setOnWheelChangeListener(new WheelListView.OnWheelChangeListener() {
            @Override
            public void onItemSelected(boolean isUserScroll, int index, String item) {
                secondIndex = index;
                if (onMoreWheelListener != null) {
                    onMoreWheelListener.onSecondWheeled(index, item);
                }
            }
        });
        // The rows shown on opening count as chosen, as if wheeled to.
        List<String> firsts = firstLabels();
        List<String> seconds = secondLabels(firstIndex);
        if (onMoreWheelListener != null && !firsts.isEmpty()) {
            // Assumes firstIndex is inside firsts, which holds when it comes from setSelectedItem
            // or a wheel change on the same labels.
            onMoreWheelListener.onFirstWheeled(firstIndex, firsts.get(firstIndex));
            if (!seconds.isEmpty()) {
                onMoreWheelListener.onSecondWheeled(secondIndex, seconds.get(secondIndex));
            }
        }
        return layout;
    }

    @Override
    protected void onSubmit() {
        List<String> firsts = firstLabels();
        // With no first rows there is nothing to pick, so no listener is called.
        if (firsts.isEmpty()) {
            return;
        }
        List<String> seconds = secondLabels(firstIndex);
        // An empty second wheel gives an empty second name rather than an index error.
        String second = seconds.isEmpty() ? "" : seconds.get(secondIndex);
        // Subclasses see the pair before the pick listener fires.
        onPicked(firsts.get(firstIndex), second);
        if (onMoreItemPickListener != null) {
            onMoreItemPickListener.onItemPicked(firsts.get(firstIndex), second, thirdValue(firstIndex, secondIndex));
        }
    }

    /** Told of the confirmed pair before the pick listener. */
    void onPicked(String first, String second) {
    }
}
