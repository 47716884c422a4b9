/*
 * Robolectric tests of the home tab of the main screen: the search hint, the first list and the 名企
 * list, opening the detail, job and search screens, paging to the end, pull-to-refresh, and a
 * failed page request. open() builds the main screen and waits until the list holds more than one
 * row. setUp only obtains the test server and does not reset it, and tearDown clears failures
 * queued with StubServer.
 */
package com.melnolia.offerbar.function.main;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnolia.offerbar.MainActivity;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.TestServer;
import com.melnolia.offerbar.function.company.CompanyDetailWebActivity;
import com.melnolia.offerbar.function.job.JobWebActivity;
import com.melnolia.offerbar.function.search.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import static com.melnolia.offerbar.TestServer.findText;
import static com.melnolia.offerbar.TestServer.reachFooter;
import static com.melnolia.offerbar.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab, the first tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    private MainActivity main;
    private View root;
    private RecyclerView list;

    @Before
    public void setUp() {
        // Unlike the other test classes, this one does not reset server state or App.userInfo.
        TestServer.get();
    }

    @After
    public void tearDown() {
        StubServer.clearFailures();
    }

    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        root = main.getWindow().getDecorView();
        list = main.findViewById(R.id.recycler);
        // More than one row means content arrived; a single row is the loading state that the last
        // test checks.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
    }

    private String nextStartedClass() {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsAdsHintAndBothListsAndOpensTheirScreens() {
        open();
        EditText search = main.findViewById(R.id.et_search);
        waitFor(() -> search.getHint() != null && search.getHint().length() > 0);
        // The list and its header are loaded when this text and the job title below appear in the
        // view tree.
        waitFor(() -> findText(root, "1/4") != null);
        assertNotNull(findText(root, "Java后端开发工程师"));

        // Position 0 holds the row with the job entry, and tapping it starts the job screen.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_job).performClick();
        assertEquals(JobWebActivity.class.getName(), nextStartedClass());

        // Tapping the tab titled 名企 swaps in the company list, whose first row has an ll_data
        // view.
        findText(root, "名企").performClick();
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_data) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_data).performClick();
        assertEquals(CompanyDetailWebActivity.class.getName(), nextStartedClass());

        search.performClick();
        assertEquals(SearchActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void loadsNextPagesUntilTheEndAndRefreshes() {
        open();
        int firstPage = list.getAdapter().getItemCount();
        String end = main.getString(R.string.rv_with_footer_empty);
        // Each poll scrolls another 5000 px, asking for further pages until the end-of-list footer
        // text appears.
        waitFor(() -> {
            list.scrollBy(0, 5000);
            return findText(root, end) != null;
        });
        assertTrue(list.getAdapter().getItemCount() > firstPage);

        list.scrollToPosition(0);
        // A pull-to-refresh only starts when the list cannot scroll further up, so the gesture
        // waits for the top.
        waitFor(() -> !list.canScrollVertically(-1));
        View refresh = main.findViewById(R.id.swiprefresh);
        long t = SystemClock.uptimeMillis();
        // Down at y 10, moves in 40 px steps to y 640, then up: a downward drag of 630 px on the
        // refresh layout.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 640; y += 40) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 640, 0));
        // the refresh asks for the first pages again: the list starts over from one page
        waitFor(() -> list.getAdapter().getItemCount() == firstPage);
    }

    @Test
    public void aNextPageThatFailsIsAskedForAgain() {
        open();
        int firstPage = list.getAdapter().getItemCount();
        // Only the next hot-jobs request fails, so the first page has already loaded and the
        // failure falls on the next page.
        StubServer.failNext("companyjob/hot");
        list.scrollBy(0, 5000);
        waitFor(() -> {
            // reachFooter on each poll asks for the failed page again until the list grows.
            reachFooter(list);
            return list.getAdapter().getItemCount() > firstPage;
        });
    }

    @Test
    public void aServerErrorLeavesTheListLoadingWithoutCrashing() {
        // The first request fails, so the list never gets content.
        StubServer.failNext("companyjob/hot");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.recycler);
        waitFor(() -> true);
        TextView loading = findText(main.getWindow().getDecorView(), main.getString(R.string.loading));
        assertNotNull(loading);
        // The one row is the loading row, found above by its loading text.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
