/*
 * Fixed colors, sizes and switches the calendar pages are drawn with; each color is an ARGB int
 * parsed from its hex string once, when the class loads.
 */
package com.melnolia.obcalendar.utils;

import android.graphics.Color;

/**
 * Default look of the calendar pages.
 */
public class CalendarConstants {
    /** 0: weeks start on Sunday, 1: on Monday. */
    public static final int WEEK_START = 0;
    /**
     * Takes its value from WEEK_START, so both names always agree.
     */
    public static final int START_DAY = WEEK_START;
    public static final int NORMAL_TEXT_COLOR = Color.parseColor("#333333");
    public static final int SELECTED_TEXT_COLOR = Color.WHITE;
    public static final int WEEKEND_TEXT_COLOR = Color.parseColor("#999999");
    public static final int LINE_COLOR = Color.parseColor("#2B7CE9");
    public static final int MARKER_COLOR = Color.parseColor("#FF7A2F");
    public static final float NORMAL_TEXT_SIZE = 40f;
    public static final float SELECTED_TEXT_SIZE = 40f;
    public static final float LINE_WIDTH = 3f;
    public static final int CIRCLE_RADIUS = 40;
    public static final int DOT_SIZE = 6;
    public static final int MARKER_SIZE = 8;
    public static final int PADDING = 10;
    public static final int MARGIN = 10;
    public static final boolean SHOW_LUNAR = false;
    public static final boolean DRAW_MARKER = true;

    /**
     * Holds only constants, so no instance is ever made.
     */
    private CalendarConstants() {
    }
}
