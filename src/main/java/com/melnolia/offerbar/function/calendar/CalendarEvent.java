package com.melnolia.offerbar.function.calendar;

/**
 * EventBus event of the older talk screens: code 2 says a followed talk changed.
 */
public class CalendarEvent {
    private final int code;
    private final Object data;

    public CalendarEvent(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
