/*
 * Base view for one calendar page, holding the selected date, the marked-date strings and the
 * styling that subclasses use when drawing. Styling fields start from CalendarConstants defaults.
 * The two paints are built from those defaults while the fields are initialised, and the
 * constructor then loads localized weekday and holiday names. Each setter stores its value and
 * calls invalidate, so the next draw picks up the change. WeekCalendar drives it through
 * selectDate, clearSelection and getInitialDateTime.
 */
package com.melnolia.obcalendar.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.melnolia.obcalendar.utils.CalendarConstants;
import com.melnolia.obcalendar.utils.CalendarUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public abstract class CalendarView extends View {

    protected int startDay = CalendarConstants.START_DAY;                               //起始日期
    protected int normalTextColor = CalendarConstants.NORMAL_TEXT_COLOR;                //默认文字颜色
    protected int selectedTextColor = CalendarConstants.SELECTED_TEXT_COLOR;            //选中文字颜色
    protected int weekendTextColor = CalendarConstants.WEEKEND_TEXT_COLOR;              //周末文字颜色
    protected float normalTextSize = CalendarConstants.NORMAL_TEXT_SIZE;                //默认文字大小
    protected float selectedTextSize = CalendarConstants.SELECTED_TEXT_SIZE;            //选中文字大小
    protected int circleRadius = CalendarConstants.CIRCLE_RADIUS;                       //圆形半径
    protected int lineColor = CalendarConstants.LINE_COLOR;                             //下划线颜色
    protected boolean showLunar = CalendarConstants.SHOW_LUNAR;                         //是否显示农历
    protected float lineWidth = CalendarConstants.LINE_WIDTH;                           //下划线宽度
    protected int dotSize = CalendarConstants.DOT_SIZE;                                 //圆点大小
    protected int markerColor = CalendarConstants.MARKER_COLOR;                         //标记圆点颜色
    protected int markerSize = CalendarConstants.MARKER_SIZE;                           //标记圆点大小
    protected boolean drawMarker = CalendarConstants.DRAW_MARKER;                       //是否绘制标记圆点
    protected int padding = CalendarConstants.PADDING;                                  //内边距
    protected int margin = CalendarConstants.MARGIN;                                    //外边距

    protected int rowCount;                                           //行数
    protected int columnCount;                                        //列数

    protected List<String> weekDayNames;                              //星期的名字
    protected List<String> holidayNames;                              //假日的名字
    protected List<DateTime> dateList;                                //日期列表
    /**
     * Starts empty and stays so unless a subclass adds cell bounds.
     */
    protected List<Rect> rectList = new ArrayList<>();                //方块列表

    /**
     * Holds the caller's list reference, not a copy, so later changes the caller makes to that
     * list appear on the next draw.
     */
    protected List<String> pointList;                                 //标记日期列表
    /**
     * Null means no date is selected on this page; clearSelection sets this.
     */
    protected DateTime selectDate;                                    //选中日期
    /**
     * WeekCalendar counts week offsets from this value when moving to a date on another page.
     */
    protected DateTime initialDate;                                   //初始日期

    /**
     * Java runs field initialisers in text order, so normalTextColor and normalTextSize already
     * hold their defaults here; changing those fields later does not update this paint.
     */
    protected Paint normalPaint = createPaint(normalTextColor, normalTextSize);     //默认画笔
    protected Paint selectedPaint = createPaint(selectedTextColor, selectedTextSize);   //选中画笔

    public CalendarView(Context context) {
        super(context);

        weekDayNames = CalendarUtils.getWeekDayNames(getContext());
        holidayNames = CalendarUtils.getHolidayNames(getContext());
    }

    /**
     * 创建画笔
     */
    private Paint createPaint(int color, float textSize) {
        // Centre alignment makes the x passed to drawText the middle of the text, so labels can be
        // centred on a cell without measuring them.
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    public DateTime getSelectDateTime() {
        return selectDate;
    }

    public DateTime getInitialDateTime() {
        return initialDate;
    }

    /**
     * 设置选中日期
     */
    public void setSelectDateTime(DateTime selectDate) {
        this.selectDate = selectDate;
        invalidate();
    }

    /**
     * 选中某一个日期
     *
     * @param selectDate         选中日期
     * @param currentMarkedDates 标记日期
     */
    public void selectDate(DateTime selectDate, List<String> currentMarkedDates) {
        this.selectDate = selectDate;
        this.pointList = currentMarkedDates;
        // invalidate only schedules a redraw; the new selection appears when onDraw next runs.
        invalidate();
    }

    /**
     * 清除已选状态
     */
    public void clearSelection() {
        selectDate = null;
        invalidate();
    }

    /**
     * 设置标记日期
     *
     * @param currentMarkedDates 标记日期
     */
    public void setPointList(List<String> currentMarkedDates) {
        this.pointList = currentMarkedDates;
        invalidate();
    }
}
