/*
 * Drives searching against the shared test server. The home tab's box opens the search screen,
 * typed text brings up suggestions, and the keyboard's search action opens the results screen,
 * whose category tabs, filter panels and paging each change the rows the server returns. The
 * public static helpers next, openSearch, search, rows, layout and rowText can be called from
 * other test classes; filter and choose are private. Results arrive asynchronously, so each check
 * on them polls through waitFor. Every test starts from a reset server, and tearDown drops any
 * failures a test queued on StubServer.
 */
package com.melnolia.offerbar.function.search;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.melnolia.offerbar.MainActivity;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.TestServer;
import com.melnolia.offerbar.function.login.LoginActivity;
import com.melnolia.offerbar.widget.FlowLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static com.melnolia.offerbar.TestServer.findText;
import static com.melnolia.offerbar.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Searching, from the home tab's search box (first tab of the main screen). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() {
        // The row counts asserted below depend on the server holding the same data at the start of
        // every test.
        TestServer.get().reset();
    }

    @After
    public void tearDown() {
        // Drops failures queued with failNext, so one a test did not use up cannot fail a request
        // in a later test.
        StubServer.clearFailures();
    }

    // ------------------------------------------------------------- steps shared by the area's tests

    /** The screen the given one started, built and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so a second call for the same
        // click gets nothing or a later intent; the assert fails at once if the click opened a
        // different screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the captured intent hands its extras to the new screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The search screen opened from the home tab's search box. */
    public static SearchActivity openSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the box starts the search screen instead of taking text in place, so the new
        // screen is taken from main.
        main.findViewById(R.id.et_search).performClick();
        return next(main, SearchActivity.class);
    }

    /** Types the keyword and presses the keyboard's search action; the results screen. */
    public static SearchResultActivity search(SearchActivity screen, String keyword) {
        EditText box = screen.findViewById(R.id.et_search);
        box.setText(keyword);
        // Calling onEditorAction directly with IME_ACTION_SEARCH runs the same handling the
        // keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return next(screen, SearchResultActivity.class);
    }

    /** Rows of the screen's list, without the footer (or the empty row). */
    public static int rows(RecyclerView list) {
        // Subtracts the one extra trailing row: an adapter count of 11 means 10 rows. A list with
        // no adapter yet counts as 0, so waitFor conditions can poll before the first load.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount() - 1;
    }

    /** Lays the list out on a tall screen, as the device would after a change. */
    public static void layout(RecyclerView list) {
        // Measures exactly 1000 by 4000 pixels and lays out at that size, so the list binds view
        // holders for the positions that fit; rowText and the paging step rely on this instead of
        // a drawn frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
    }

    public static String rowText(RecyclerView list, int position, int id) {
        layout(list);
        // Reads one child view's text from the row at the given adapter position; if that position
        // is still unbound, findViewHolderForAdapterPosition returns null and this throws a
        // NullPointerException.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Opens filter tab i of the results screen; its panel. */
    private static View filter(SearchResultActivity screen, int i) {
        // Reaches into the tab view by child index: child 0 holds the tab buttons, and the second
        // child of child 2 holds the panels in tab order, so panel i belongs to tab i.
        ViewGroup tabView = screen.findViewById(R.id.tabView);
        ViewGroup tabs = (ViewGroup) tabView.getChildAt(0);
        // The tabs may not be added yet when the screen opens, so this waits until tab i exists
        // before clicking it.
        waitFor(() -> tabs.getChildCount() > i);
        tabs.getChildAt(i).performClick();
        return ((ViewGroup) ((ViewGroup) tabView.getChildAt(2)).getChildAt(1)).getChildAt(i);
    }

    /** Picks the option of a filter panel and confirms it. */
    private static void choose(View panel, String option) {
        // findText searches only inside the panel, so an option with the same text elsewhere on
        // the screen is not picked; the confirm button then applies the choice.
        findText(panel, option).performClick();
        panel.findViewById(R.id.btn_confirm).performClick();
    }

    // ------------------------------------------------------------- tests

    @Test
    public void searchesFromTheHomeBoxAcrossTabsFiltersAndPages() {
        SearchActivity screen = openSearch();
        ((EditText) screen.findViewById(R.id.et_search)).setText("工程");
        RecyclerView suggestions = screen.findViewById(R.id.recycler);
        // Setting text alone, with no search action, must show the suggestion list with exactly 10
        // entries and hide the default area.
        waitFor(() -> suggestions.getVisibility() == View.VISIBLE && suggestions.getAdapter().getItemCount() == 10);
        assertEquals(View.GONE, screen.findViewById(R.id.ll_default).getVisibility());

        SearchResultActivity result = search(screen, "工程");
        View indicator = result.findViewById(R.id.indicator);
        RecyclerView list = result.findViewById(R.id.recycler);
        waitFor(() -> rows(list) == 10);
        // Each indicator tab switches the result category for the same keyword: 10 rows, then 3
        // for 公司, 8 for 专业, and 10 again on 职位.
        findText(indicator, "公司").performClick();
        waitFor(() -> rows(list) == 3);
        findText(indicator, "专业").performClick();
        waitFor(() -> rows(list) == 8);
        findText(indicator, "职位").performClick();
        waitFor(() -> rows(list) == 10);
        assertEquals("前端开发工程师", rowText(list, 1, R.id.job_name));

        choose(filter(result, 0), "最新");
        waitFor(() -> rows(list) == 10);
        // Row 1 holds a different job after option 最新 in filter 0, which shows the new sort
        // reached the list.
        assertEquals("医疗器械研发工程师", rowText(list, 1, R.id.job_name));
        choose(filter(result, 1), "北京");
        // Filter 1 with option 北京 applies on top of the sort and narrows the list to 2 rows.
        waitFor(() -> rows(list) == 2);

        // a broader keyword, typed again from the results screen's box, fills more than a page
        result.findViewById(R.id.et_search).performClick();
        // The click reopens the search screen from result, so next takes it from there before the
        // second search runs.
        SearchResultActivity broad = search(next(result, SearchActivity.class), "有限公司");
        RecyclerView all = broad.findViewById(R.id.recycler);
        waitFor(() -> rows(all) == 10);
        // Position 10 is the trailing row after the first page of 10; scrolling there and laying
        // out binds it, and the test then waits for the next page's rows to reach 20.
        all.scrollToPosition(10);
        layout(all);
        waitFor(() -> rows(all) == 20);
    }

    @Test
    public void keywordStaysInTheHistoryUntilCleared() {
        // Only a completed search is needed to store the keyword; a newly built search screen then
        // reads it back.
        search(openSearch(), "工程");

        SearchActivity again = openSearch();
        FlowLayout history = again.findViewById(R.id.fl_history);
        assertEquals(1, history.getChildCount());
        assertEquals("工程", ((TextView) history.getChildAt(0).findViewById(R.id.label)).getText().toString());
        again.findViewById(R.id.clear_history).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.rl_history).getVisibility());

        // Yet another search screen is opened to show the clearing was stored and not only hidden
        // on the current screen.
        assertEquals(View.GONE, openSearch().findViewById(R.id.rl_history).getVisibility());
    }

    @Test
    public void emptyKeywordSearchesEverythingAndSavingLoggedOutAsksToLogIn() {
        SearchActivity screen = openSearch();
        // btn_done with an empty box still opens the results screen, and the server's unfiltered
        // list fills the first page.
        screen.findViewById(R.id.btn_done).performClick();
        SearchResultActivity result = next(screen, SearchResultActivity.class);
        RecyclerView list = result.findViewById(R.id.recycler);
        waitFor(() -> rows(list) == 10);
        assertEquals("Java后端开发工程师", rowText(list, 0, R.id.job_name));

        result.findViewById(R.id.btn_save).performClick();
        // Saving while logged out shows the toast and then starts LoginActivity from the results
        // screen.
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LoginActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void companyTabNarrowsByFieldAndIgnoresAnEmptySort() {
        SearchActivity screen = openSearch();
        screen.findViewById(R.id.btn_done).performClick();
        SearchResultActivity result = next(screen, SearchResultActivity.class);
        RecyclerView list = result.findViewById(R.id.recycler);
        findText(result.findViewById(R.id.indicator), "公司").performClick();
        waitFor(() -> rows(list) == 10);

        // Filter 0 is the sort panel on this tab, and clearing its option leaves the 10 rows as
        // they were, so the count is read without waiting.
        choose(filter(result, 0), "默认");   // unticks the preset sort: nothing to confirm, the search stays
        assertEquals(10, rows(list));
        // Filter 2 narrows the company list to 3 rows, and the check on row 0 uses R.id.name, the
        // company row's field, not job_name.
        choose(filter(result, 2), "国企");
        waitFor(() -> rows(list) == 3);
        assertEquals("远航汽车工业有限公司", rowText(list, 0, R.id.name));
    }

    @Test
    public void aFailedSearchShowsTheErrorView() {
        // Queues a failure for the next request to this path, so the job search itself fails, the
        // net_error toast appears and the error view is shown.
        StubServer.failNext("searchindex/job");
        SearchResultActivity result = search(openSearch(), "工程");
        waitFor(() -> result.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_error).getVisibility());
    }
}
