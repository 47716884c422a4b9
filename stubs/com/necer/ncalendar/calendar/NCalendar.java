// Stand-in for the NCalendar library (unserved): only the members this app calls.
// A month calendar over joda-time: the month grid (weeks from Sunday, neighbour-month days greyed)
// sits on top and the children given in XML fill the space below it, stacked as in a FrameLayout.
// A tap on a day selects it (a neighbour-month day moves to that month), a horizontal swipe or
// toNextPager/toLastPager moves by a month, toToday returns to today; each change tells the
// OnCalendarChangedListener the chosen day (it also hears the first selection, today, once set).
// setPoint marks days with a dot; setFocus (the app's customised build) marks days with a ring.
// Day strings may be yyyy-MM-dd, yyyy-M-d, yyyyMMdd or yyyy/MM/dd. Each day cell is a TextView whose
// content description is the day as yyyy-MM-dd.
package com.necer.ncalendar.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.necer.ncalendar.listener.OnCalendarChangedListener;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NCalendar extends FrameLayout {

    private static final int SELECTED_COLOR = 0xFF09C5D5;
    private static final int POINT_COLOR = 0xFFFF7A2F;
    private static final int FOCUS_COLOR = 0xFFFF7A2F;
    private static final int TEXT_COLOR = 0xFF333333;
    private static final int OTHER_MONTH_COLOR = 0xFFBBBBBB;
    private static final DateTimeFormatter[] FORMATS = {
            DateTimeFormat.forPattern("yyyy-M-d"),
            DateTimeFormat.forPattern("yyyyMMdd"),
            DateTimeFormat.forPattern("yyyy/M/d"),
    };

    private final LinearLayout monthView;
    private final float density;
    private final int touchSlop;
    private final Set<LocalDate> points = new HashSet<>();
    private final Set<LocalDate> focus = new HashSet<>();
    private LocalDate selected = LocalDate.now();
    private OnCalendarChangedListener listener;
    private float downX;
    private float downY;
    private boolean gridTouch;

    public NCalendar(Context context) {
        this(context, null);
    }

    public NCalendar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NCalendar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        monthView = new LinearLayout(context);
        monthView.setOrientation(LinearLayout.VERTICAL);
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        buildMonth();
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener onCalendarChangedListener) {
        this.listener = onCalendarChangedListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyListener();
                }
            });
        }
    }

    public void setPoint(List<String> days) {
        fill(points, days);
        buildMonth();
    }

    /** The app's customised build: followed days, drawn with a ring. */
    public void setFocus(List<String> days) {
        fill(focus, days);
        buildMonth();
    }

    public void toToday() {
        select(LocalDate.now());
    }

    public void toNextPager() {
        select(selected.plusMonths(1));
    }

    public void toLastPager() {
        select(selected.minusMonths(1));
    }

    private void select(LocalDate date) {
        selected = date;
        buildMonth();
        notifyListener();
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onCalendarChanged(selected);
        }
    }

    private static void fill(Set<LocalDate> target, List<String> days) {
        target.clear();
        if (days == null) {
            return;
        }
        for (String day : days) {
            LocalDate date = parse(day);
            if (date != null) {
                target.add(date);
            }
        }
    }

    private static LocalDate parse(String day) {
        if (day == null) {
            return null;
        }
        String s = day.trim();
        for (DateTimeFormatter f : FORMATS) {
            try {
                return f.parseLocalDate(s);
            } catch (IllegalArgumentException ignored) {
                // try the next pattern
            }
        }
        return null;
    }

    /** Rebuilds the grid of the selected day's month: whole weeks, Sunday first. */
    private void buildMonth() {
        monthView.removeAllViews();
        LocalDate first = selected.withDayOfMonth(1);
        int lead = first.getDayOfWeek() % 7;   // joda: Monday=1 .. Sunday=7
        LocalDate start = first.minusDays(lead);
        int days = lead + first.dayOfMonth().getMaximumValue();
        int rows = (days + 6) / 7;
        LocalDate today = LocalDate.now();
        int cellHeight = (int) (44 * density);
        for (int r = 0; r < rows; r++) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int c = 0; c < 7; c++) {
                final LocalDate date = start.plusDays(r * 7 + c);
                row.addView(dayCell(date, today, first.getMonthOfYear()),
                        new LinearLayout.LayoutParams(0, cellHeight, 1f));
            }
            monthView.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, cellHeight));
        }
    }

    private View dayCell(final LocalDate date, LocalDate today, int month) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(15);
        cell.setText(String.valueOf(date.getDayOfMonth()));
        cell.setContentDescription(date.toString("yyyy-MM-dd"));
        cell.setTag(date);
        boolean inMonth = date.getMonthOfYear() == month;
        boolean isSelected = date.equals(selected);
        int color = inMonth ? TEXT_COLOR : OTHER_MONTH_COLOR;
        if (date.equals(today)) {
            color = SELECTED_COLOR;
            cell.setTypeface(Typeface.DEFAULT_BOLD);
        }
        if (isSelected) {
            color = Color.WHITE;
        }
        cell.setTextColor(color);
        cell.setSelected(isSelected);
        cell.setBackground(cellBackground(isSelected, inMonth && focus.contains(date)));
        if (inMonth && points.contains(date)) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(isSelected ? Color.WHITE : POINT_COLOR);
            int size = (int) (4 * density);
            dot.setSize(size, size);
            cell.setCompoundDrawablesWithIntrinsicBounds(null, null, null, dot);
            cell.setCompoundDrawablePadding(0);
            cell.setPadding(0, size, 0, size);
        }
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!date.equals(selected)) {
                    select(date);
                }
            }
        });
        return cell;
    }

    private Drawable cellBackground(boolean isSelected, boolean isFocus) {
        if (!isSelected && !isFocus) {
            return null;
        }
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(isSelected ? SELECTED_COLOR : Color.TRANSPARENT);
        if (isFocus) {
            circle.setStroke((int) Math.max(1, 1.5f * density), FOCUS_COLOR);
        }
        int inset = (int) (4 * density);
        LayerDrawable layer = new LayerDrawable(new Drawable[]{circle});
        layer.setLayerInset(0, inset, inset / 2, inset, inset / 2);
        return layer;
    }

    /** A horizontal swipe that starts on the month grid moves by one month. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                gridTouch = ev.getY() <= monthView.getBottom();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                return gridTouch && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && gridTouch) {
            float dx = ev.getX() - downX;
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                if (dx < 0) {
                    toNextPager();
                } else {
                    toLastPager();
                }
            }
        }
        return gridTouch;
    }

    /** The month grid on top; the other children share the space below it, as in a FrameLayout. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int innerWidth = MeasureSpec.makeMeasureSpec(
                Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        // The grid is always measured at its full month height. The library's NCalendar instead
        // folds the month into a single week row as the content below it scrolls up.
        monthView.measure(innerWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int monthHeight = monthView.getMeasuredHeight();
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == monthView || child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, monthHeight);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            contentHeight = Math.max(contentHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        int wanted = getPaddingTop() + getPaddingBottom() + monthHeight + contentHeight;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int l = getPaddingLeft();
        int t = getPaddingTop();
        monthView.layout(l, t, l + monthView.getMeasuredWidth(), t + monthView.getMeasuredHeight());
        int contentTop = t + monthView.getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == monthView || child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int cl = l + lp.leftMargin;
            int ct = contentTop + lp.topMargin;
            child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
        }
    }
}
