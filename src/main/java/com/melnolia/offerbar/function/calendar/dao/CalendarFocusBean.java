package com.melnolia.offerbar.function.calendar.dao;

import com.melnolia.offerbar.function.favorite.talk.FavoriteTalkBean;

/**
 * Reply of the followed-talk list (usericareer/list) as the schedule names it: the same reply as
 * the favorite talks', one page of talks grouped by day.
 */
public class CalendarFocusBean extends FavoriteTalkBean {
}
