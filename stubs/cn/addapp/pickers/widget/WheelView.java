// Stand-in for the android-pickers library (unserved): only the members this app calls.
// A wheel over a WheelAdapter; its OnItemPickListener hears each row the user moves to.
package cn.addapp.pickers.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.addapp.pickers.adapter.WheelAdapter;
import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.listeners.OnItemPickListener;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends WheelBase {

    private WheelAdapter<?> adapter;
    private OnItemPickListener onItemPickListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        List<String> list = new ArrayList<>();
        if (adapter != null) {
            for (int i = 0; i < adapter.getItemsCount(); i++) {
                list.add(String.valueOf(adapter.getItem(i)));
            }
        }
        setLabels(list, current);
    }

    public void setCurrentItem(int index) {
        setCurrent(index);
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

    public void setDividerType(LineConfig.DividerType dividerType) {
        lineConfig.setDividerType(dividerType);
        invalidate();
    }

    public void setLineConfig(LineConfig config) {
        if (config != null) {
            this.lineConfig = config;
            invalidate();
        }
    }

    public void setOnItemPickListener(OnItemPickListener listener) {
        this.onItemPickListener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    void onChanged(boolean fromUser, int index) {
        if (onItemPickListener != null && adapter != null) {
            onItemPickListener.onItemPicked(index, adapter.getItem(index));
        }
    }
}
