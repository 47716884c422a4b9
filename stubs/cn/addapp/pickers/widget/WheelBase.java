// Stand-in for the android-pickers library (unserved): only the members this app calls.
// Shared, package-private part of WheelView and WheelListView (not a library class): a vertical wheel of
// text rows with the chosen row in the middle. Dragging scrolls it and settles on the nearest row, a
// tap on a row above or below the middle moves that row to the middle; each change made by the user
// is reported through onChanged. With canLoop the rows wrap around.
package cn.addapp.pickers.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.addapp.pickers.common.LineConfig;

import java.util.ArrayList;
import java.util.List;

abstract class WheelBase extends View {

    List<String> labels = new ArrayList<>();
    int current;
    int offset = 2;                    // rows shown above and below the middle
    boolean canLoop = true;
    float textSizeSp = 16;
    int selectedTextColor = 0xFF0288CE;
    int unSelectedTextColor = 0xFF999999;
    LineConfig lineConfig = new LineConfig();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final int touchSlop;
    private float dragOffset;
    private float downY;
    private float lastY;
    private boolean moved;

    WheelBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setStrokeWidth(Math.max(1, density));
        setClickable(true);
    }

    /** Told of each change of the chosen row. */
    abstract void onChanged(boolean fromUser, int index);

    int count() {
        return labels.size();
    }

    void setLabels(List<String> newLabels, int index) {
        labels = newLabels == null ? new ArrayList<String>() : newLabels;
        current = normalize(index);
        requestLayout();
        invalidate();
    }

    void setCurrent(int index) {
        current = normalize(index);
        invalidate();
    }

    private int normalize(int index) {
        int n = count();
        if (n == 0) {
            return 0;
        }
        if (canLoop) {
            return ((index % n) + n) % n;
        }
        return Math.max(0, Math.min(n - 1, index));
    }

    private float textPx() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, getResources().getDisplayMetrics());
    }

    private float itemHeight() {
        return textPx() * 2.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        textPaint.setTextSize(textPx());
        float widest = 0;
        for (String s : labels) {
            widest = Math.max(widest, textPaint.measureText(s));
        }
        int w = (int) (widest + 32 * density) + getPaddingLeft() + getPaddingRight();
        int h = (int) (itemHeight() * (2 * offset + 1)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = count();
        float ih = itemHeight();
        float mid = getHeight() / 2f;
        float cx = getWidth() / 2f;
        textPaint.setTextSize(textPx());
        if (lineConfig.isShadowVisible()) {
            linePaint.setColor(0x11000000);
            linePaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, mid - ih / 2, getWidth(), mid + ih / 2, linePaint);
        }
        if (lineConfig.isVisible()) {
            float half = getWidth() / 2f;
            if (lineConfig.getDividerType() == LineConfig.DividerType.WRAP && n > 0) {
                half = Math.min(half, textPaint.measureText(labels.get(current)) / 2 + 12 * density);
            }
            linePaint.setColor(lineConfig.getColor());
            linePaint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(cx - half, mid - ih / 2, cx + half, mid - ih / 2, linePaint);
            canvas.drawLine(cx - half, mid + ih / 2, cx + half, mid + ih / 2, linePaint);
        }
        if (n == 0) {
            return;
        }
        int extra = offset + 1 + (int) Math.ceil(Math.abs(dragOffset) / ih);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2;
        for (int k = -extra; k <= extra; k++) {
            int idx = current + k;
            if (canLoop) {
                idx = ((idx % n) + n) % n;
            } else if (idx < 0 || idx >= n) {
                continue;
            }
            float y = mid + k * ih + dragOffset;
            textPaint.setColor(Math.abs(y - mid) < ih / 2 ? selectedTextColor : unSelectedTextColor);
            canvas.drawText(labels.get(idx), cx, y + baselineShift, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || count() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                moved = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    moved = true;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                int steps = moved
                        ? Math.round(-dragOffset / itemHeight())
                        : Math.round((event.getY() - getHeight() / 2f) / itemHeight());
                dragOffset = 0;
                moveBy(steps);
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void moveBy(int steps) {
        int target = normalize(current + steps);
        invalidate();
        if (target != current) {
            current = target;
            onChanged(true, current);
        }
    }
}
