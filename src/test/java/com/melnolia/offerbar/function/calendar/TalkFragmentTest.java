package com.melnolia.offerbar.function.calendar;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melnolia.offerbar.App;
import com.melnolia.offerbar.MainActivity;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.TestServer;
import com.melnolia.offerbar.function.calendar.adapter.CalendarFocusAdapter;
import com.melnolia.offerbar.function.calendar.dao.CalendarFocusBean;
import com.melnolia.offerbar.function.calendar.focus.CalendarFocusTalkActivity;
import com.melnolia.offerbar.function.login.LoginActivity;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StubServer;

import java.util.ArrayList;
import java.util.List;

import static com.melnolia.offerbar.TestServer.findText;
import static com.melnolia.offerbar.TestServer.reachFooter;
import static com.melnolia.offerbar.TestServer.waitFor;
import static com.melnolia.offerbar.function.login.LoginTest.appLoggedIn;
import static com.melnolia.offerbar.function.login.LoginTest.post;
import static com.melnolia.offerbar.function.login.LoginTest.serverLogin;
import static com.melnolia.offerbar.function.login.LoginTest.text;
import static com.melnolia.offerbar.function.login.LoginTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The talks tab (second tab of the main screen) and the followed-talk schedule it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class TalkFragmentTest {
    private final LocalDate today = LocalDate.now();
    private MainActivity main;

    @Before
    public void setUp() {
        TestServer.get().reset();
        App.userInfo = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // ------------------------------------------------------------- steps shared with the company test

    /** Taps the talks tab; the tab's view. */
    public static View openTalkTab(MainActivity main) {
        main.findViewById(R.id.tab_talk).performClick();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container).getView();
    }

    /** The texts of the day's talk rows (name, time, school and address) as one string. */
    public static String rows(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.tv_city) != null) {
                out.append(text(row, R.id.name)).append(' ').append(text(row, R.id.tv_city)).append('\n');
            }
        }
        return out.toString();
    }

    /** The day's row of a company's talk, or null. */
    private static View row(RecyclerView list, String company) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            if (name != null && company.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The calendar's cells for a day (its content description is the day as yyyy-MM-dd). */
    private static List<View> cells(View calendar, LocalDate day) {
        ArrayList<View> cells = new ArrayList<>();
        calendar.findViewsWithText(cells, day.toString("yyyy-MM-dd"), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return cells;
    }

    /** A day with talks carries a dot under its number. */
    private static boolean marked(View calendar, LocalDate day) {
        return ((TextView) cells(calendar, day).get(0)).getCompoundDrawables()[3] != null;
    }

    /** Swipes the month grid from right to left, the calendar's move to the next month. */
    private static void swipeToNextMonth(View calendar) {
        long t = SystemClock.uptimeMillis();
        int[] xs = {900, 860, 500, 100};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, xs[i], 60, 0));
        }
    }

    /** Taps a day of the calendar; a day outside the grid shown is reached through the next month. */
    private static void pick(View calendar, LocalDate day) {
        if (cells(calendar, day).isEmpty()) {
            swipeToNextMonth(calendar);
        }
        cells(calendar, day).get(0).performClick();
    }

    // ------------------------------------------------------------- tests

    @Test
    public void marksTheMonthListsAPickedDayNarrowsBySchoolAndMovesToTheNextMonth() {
        View tab = openTalkTab(main);
        View calendar = tab.findViewById(R.id.ncalendar);
        RecyclerView list = tab.findViewById(R.id.recycler);
        // today's three talks, at three schools
        waitFor(() -> rows(list).contains("京华大学") && marked(calendar, today));
        assertTrue(rows(list).contains("朔方理工大学") && rows(list).contains("钱塘工业大学"));
        assertEquals(today.toString(), text(tab, R.id.tv_date));
        // the data has talks on the 3rd and the 27th of every month, none on the 4th or the 28th
        // (besides the talks a few days around today)
        assertTrue(marked(calendar, today.withDayOfMonth(3)) && marked(calendar, today.withDayOfMonth(27)));
        assertFalse(marked(calendar, today.withDayOfMonth(today.getDayOfMonth() > 10 ? 4 : 28)));

        boolean late = today.getDayOfMonth() > 15;
        pick(calendar, today.withDayOfMonth(late ? 3 : 27));
        waitFor(() -> rows(list).contains(late ? "南粤大学" : "申城交通大学") && !rows(list).contains("京华大学"));

        cells(calendar, today).get(0).performClick();
        waitFor(() -> rows(list).contains("京华大学"));
        tab.findViewById(R.id.btn_left).performClick();
        RecyclerView schools = tab.findViewById(R.id.right_recycler);
        waitFor(() -> schools.findViewHolderForAdapterPosition(0) != null);
        View school = schools.findViewHolderForAdapterPosition(0).itemView;
        assertNotNull(findText(school, "朔方理工大学"));
        school.performClick();
        tab.findViewById(R.id.btn_confirm).performClick();
        assertEquals(View.GONE, tab.findViewById(R.id.v_popu).getVisibility());
        waitFor(() -> rows(list).contains("朔方理工大学") && !rows(list).contains("京华大学"));
        assertFalse(rows(list).contains("钱塘工业大学"));

        swipeToNextMonth(calendar);
        LocalDate next = today.plusMonths(1);
        assertEquals(next.toString(), text(tab, R.id.tv_date));
        // next month's talks are on the 2nd, 5th, 10th, 16th and 22nd
        waitFor(() -> marked(calendar, next.withDayOfMonth(2)) && marked(calendar, next.withDayOfMonth(22)));
        assertFalse(marked(calendar, next.withDayOfMonth(4)));
    }

    @Test
    public void closingTheTipsRowKeepsEachOfTheDaysTalks() {
        RecyclerView list = openTalkTab(main).findViewById(R.id.recycler);
        waitFor(() -> rows(list).contains("京华大学") && list.findViewHolderForAdapterPosition(3) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_close).performClick();
        waitFor(() -> !list.isLayoutRequested());
        String rows = rows(list);
        assertTrue(rows, rows.contains("京华大学") && rows.contains("朔方理工大学") && rows.contains("钱塘工业大学"));
    }

    @Test
    public void followsATalkOnlyWhenLoggedInAndUnfollowsItInTheSchedule() {
        View tab = openTalkTab(main);
        View calendar = tab.findViewById(R.id.ncalendar);
        RecyclerView list = tab.findViewById(R.id.recycler);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        // logged out: the follow button leads to the login screen
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_focus).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        String key = serverLogin();
        appLoggedIn(key);
        LocalDate tomorrow = today.plusDays(1);
        pick(calendar, tomorrow);
        waitFor(() -> row(list, "上海星河数据服务有限公司") != null);   // tomorrow's talk
        row(list, "上海星河数据服务有限公司").findViewById(R.id.btn_focus).performClick();
        waitForToast(main.getString(R.string.add_success));

        tab.findViewById(R.id.btn_right).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CalendarFocusTalkActivity.class.getName(), next.getComponent().getClassName());
        CalendarFocusTalkActivity schedule = Robolectric.buildActivity(CalendarFocusTalkActivity.class, next).setup().get();
        View root = schedule.getWindow().getDecorView();
        RecyclerView talks = schedule.findViewById(R.id.recycler);
        waitFor(() -> findText(root, "上海星河数据服务有限公司") != null);
        assertNotNull(findText(root, tomorrow.toString()));   // its day's header

        talks.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_focus).performClick();
        // the talk goes, and its day's header with it
        waitFor(() -> findText(root, "还没有关注宣讲") != null);
        assertNull(findText(root, tomorrow.toString()));
        assertEquals(0, post(key, "usericareer/list").getJSONObject("content").getJSONObject("info").getIntValue("count"));
    }

    @Test
    @Config(qualifiers = "h640dp")
    public void aNextPageThatFailsKeepsTheScheduleAndIsAskedForAgain() {
        String key = serverLogin();
        for (int id = 1; id <= 21; id++) {   // the talks still to come fill more than a page
            post(key, "usericareer/focus", "company_career_talk_id", String.valueOf(id));
        }
        appLoggedIn(key);
        CalendarFocusTalkActivity schedule = Robolectric.buildActivity(CalendarFocusTalkActivity.class).setup().get();
        RecyclerView talks = schedule.findViewById(R.id.recycler);
        waitFor(() -> talks.getAdapter().getItemCount() > 10);
        int firstPage = talks.getAdapter().getItemCount();
        StubServer.failNext("usericareer/list");
        talks.scrollBy(0, 10000);
        waitForToast(schedule.getString(R.string.net_error));
        assertEquals(firstPage, talks.getAdapter().getItemCount());
        waitFor(() -> {
            reachFooter(talks);
            return talks.getAdapter().getItemCount() > firstPage;
        });
    }

    @Test
    public void aNextPageOpeningWithTheDayShownJoinsThatDaysGroup() {
        String key = serverLogin();
        post(key, "usericareer/focus", "company_career_talk_id", "4");   // tomorrow
        appLoggedIn(key);
        CalendarFocusTalkActivity schedule = Robolectric.buildActivity(CalendarFocusTalkActivity.class).setup().get();
        RecyclerView talks = schedule.findViewById(R.id.recycler);
        waitFor(() -> talks.getAdapter().getItemCount() == 3);   // header, talk, footer

        // a next page whose first group is the day already shown (the stand-in's data has no day
        // with more talks than a page, so the server's own group for that day comes again)
        String info = post(key, "usericareer/list", "sort", "asc", "time_line", "after")
                .getJSONObject("content").getString("info");
        schedule.onInfoLoaded(JSON.parseObject(info, CalendarFocusBean.Content.Info.class));
        waitFor(() -> talks.getAdapter().getItemCount() == 4);   // still one header, two talks
        assertEquals(CalendarFocusAdapter.TYPE_TITLE, talks.getAdapter().getItemViewType(0));
        assertEquals(CalendarFocusAdapter.TYPE_ITEM, talks.getAdapter().getItemViewType(2));
    }
}
