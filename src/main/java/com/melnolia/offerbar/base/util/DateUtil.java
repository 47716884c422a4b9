package com.melnolia.offerbar.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads the server's "yyyy-MM-dd HH:mm:ss" times.
 */
public class DateUtil {
    private static final DateUtil INSTANCE = new DateUtil();
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private DateUtil() {
    }

    public static DateUtil getInstance() {
        return INSTANCE;
    }

    /** The time, or now when the text is not such a time. */
    public synchronized Date parse(String time) {
        try {
            return format.parse(time);
        } catch (ParseException | NullPointerException e) {
            Logger.error(e);
            return new Date();
        }
    }
}
