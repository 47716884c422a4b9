// Stand-in for the android-pickers library (unserved): only the members this app calls.
// A wheel over a list of strings; its OnWheelChangeListener hears each row the user moves to.
package cn.addapp.pickers.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.addapp.pickers.common.LineConfig;

import java.util.List;

public class WheelListView extends WheelBase {

    public interface OnWheelChangeListener {
        void onItemSelected(boolean isUserScroll, int index, String item);
    }

    private OnWheelChangeListener onWheelChangeListener;

    public WheelListView(Context context) {
        this(context, null);
    }

    public WheelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(List<String> items, int index) {
        setLabels(items, index);
    }

    public void setOffset(int offset) {
        this.offset = Math.max(1, offset);
        requestLayout();
        invalidate();
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        invalidate();
    }

    public void setTextSize(float size) {
        this.textSizeSp = size;
        requestLayout();
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        this.selectedTextColor = color;
        invalidate();
    }

    public void setUnSelectedTextColor(int color) {
        this.unSelectedTextColor = color;
        invalidate();
    }

    public void setLineConfig(LineConfig config) {
        if (config != null) {
            this.lineConfig = config;
            invalidate();
        }
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.onWheelChangeListener = listener;
    }

    @Override
    void onChanged(boolean fromUser, int index) {
        if (onWheelChangeListener != null) {
            onWheelChangeListener.onItemSelected(fromUser, index, labels.get(index));
        }
    }
}
