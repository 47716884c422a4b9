/*
 * Robolectric tests of the three lists reached from the favorites tab: followed companies,
 * favorite jobs and scheduled talks. Each test logs in on the server, makes follows through
 * LoginTest.post, stores the key in the app, opens the tab and then one list screen through
 * openList. openList reads the tab field, so openFavoriteTab must be assigned to it first. Rows
 * are removed with the swipe menu's delete button, and the checks cover item counts, date headers
 * that disappear with their last item, server refusals and failures, and paging past ten items.
 */
package com.melnolia.offerbar.function.favorite;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.melnolia.offerbar.App;
import com.melnolia.offerbar.MainActivity;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.TestServer;
import com.melnolia.offerbar.function.favorite.company.FavoriteCompanyActivity;
import com.melnolia.offerbar.function.favorite.job.FavoriteJobActivity;
import com.melnolia.offerbar.function.favorite.talk.FavoriteTalkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import static com.melnolia.offerbar.TestServer.reachFooter;
import static com.melnolia.offerbar.TestServer.waitFor;
import static com.melnolia.offerbar.function.login.LoginTest.appLoggedIn;
import static com.melnolia.offerbar.function.login.LoginTest.count;
import static com.melnolia.offerbar.function.login.LoginTest.openFavoriteTab;
import static com.melnolia.offerbar.function.login.LoginTest.post;
import static com.melnolia.offerbar.function.login.LoginTest.serverLogin;
import static com.melnolia.offerbar.function.login.LoginTest.text;
import static com.melnolia.offerbar.function.login.LoginTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The three lists of the favorites tab: followed companies, favorite jobs, talks on the schedule. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteListsTest {
    private MainActivity main;
    /**
     * Assigned from openFavoriteTab inside each test; openList and the count checks read it, so it
     * must be set before they run.
     */
    private View tab;

    @Before
    public void setUp() {
        TestServer.get().reset();
        App.userInfo = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        StubServer.clearFailures();
    }

    /** Taps a menu of the tab and opens the screen it starts; waits for the list's rows (+ footer). */
    private RecyclerView openList(int menuId, Class<? extends Activity> screen, int rows) {
        // App.userInfo may be set by a late reply to an earlier test's screen: wait for this tab's own count
        waitFor(() -> !"0条".equals(count(tab, menuId)));
        tab.findViewById(menuId).performClick();
        // Robolectric does not launch the started screen, so it is built from the recorded intent
        // after checking its class.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(screen, next).setup().get();
        RecyclerView recycler = list.findViewById(R.id.recycler);
        // rows counts headers and the footer as well as items; a holder at position 1 means the
        // first row after the header is laid out and can be tapped.
        waitFor(() -> recycler.getAdapter().getItemCount() == rows
                && recycler.findViewHolderForAdapterPosition(1) != null);
        return recycler;
    }

    /** Taps the delete button of the row's swipe menu (the unfollow); waits for the row to go. */
    private void unfollowRow(RecyclerView recycler, int position, int rowsAfter) {
        // rowsAfter may be two less than before, because removing the last item of a day also
        // removes that day's header.
        recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btn_del).performClick();
        waitFor(() -> recycler.getAdapter().getItemCount() == rowsAfter);
    }

    @Test
    public void unfollowsOneItemOfEachListAndTheCountDrops() {
        String key = serverLogin();
        post(key, "usericompany/focus", "company_id", "1");
        post(key, "usericompany/focus", "company_id", "2");
        post(key, "userijob/focus", "company_job_id", "1");
        post(key, "userijob/focus", "company_job_id", "2");
        post(key, "usericareer/focus", "company_career_talk_id", "4");   // tomorrow
        post(key, "usericareer/focus", "company_career_talk_id", "5");   // in two days
        appLoggedIn(key);
        tab = openFavoriteTab(main);
        assertEquals("2条", count(tab, R.id.ll_focus_company));

        // one date header (followed today), then the two companies
        unfollowRow(openList(R.id.ll_focus_company, FavoriteCompanyActivity.class, 4), 1, 3);
        waitFor(() -> "1条".equals(count(tab, R.id.ll_focus_company)));

        // The job list has the same four-row shape; deleting its second job (position 2) also
        // leaves three.
        unfollowRow(openList(R.id.ll_focus_job, FavoriteJobActivity.class, 4), 2, 3);
        waitFor(() -> "1条".equals(count(tab, R.id.ll_focus_job)));

        // talks are grouped by their day: header, talk 4, header, talk 5; talk 4 goes with its header
        unfollowRow(openList(R.id.ll_focus_talk, FavoriteTalkActivity.class, 5), 1, 3);
        waitFor(() -> "1条".equals(count(tab, R.id.ll_focus_talk)));
        // The server count confirms that talk 5 is the only follow left.
        assertEquals(1, post(key, "usericareer/list").getJSONObject("content").getJSONObject("info").getIntValue("count"));
    }

    @Test
    public void twoQuickUnfollowsEachRemoveTheirOwnRow() {
        String key = serverLogin();
        // Three companies on one day give five rows: header, three items, footer.
        for (int id = 1; id <= 3; id++) {
            post(key, "usericompany/focus", "company_id", String.valueOf(id));
        }
        appLoggedIn(key);
        tab = openFavoriteTab(main);
        RecyclerView list = openList(R.id.ll_focus_company, FavoriteCompanyActivity.class, 5);
        waitFor(() -> list.findViewHolderForAdapterPosition(3) != null);
        // The third company's name is taken before any delete; if each tap removes its own row,
        // that name ends up at position 1.
        String kept = text(list.findViewHolderForAdapterPosition(3).itemView, R.id.name);
        // both taps before the first answer arrives
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_del).performClick();
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_del).performClick();
        // Five rows minus two deleted companies leaves three, with the kept company directly under
        // the header.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(kept, text(list.findViewHolderForAdapterPosition(1).itemView, R.id.name));
    }

    @Test
    public void aRefusedUnfollowKeepsTheTalkAndTheLastTalkOfADayGoesWithItsHeader() throws InterruptedException {
        String key = serverLogin();
        post(key, "usericareer/focus", "company_career_talk_id", "4");   // tomorrow
        post(key, "usericareer/focus", "company_career_talk_id", "5");   // in two days
        appLoggedIn(key);
        tab = openFavoriteTab(main);
        RecyclerView list = openList(R.id.ll_focus_talk, FavoriteTalkActivity.class, 5);
        // The refusal carries a status and a message, and the app's toast has to show the server's
        // message.
        StubServer.rejectNext("usericareer/unfocus", 500, "取消失败");
        // Position 3 is talk 5, the only talk of its day, so a successful delete would also take
        // its header.
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.btn_del).performClick();
        waitForToast("取消失败");
        // After the refusal no row, talk or header, has been removed.
        assertEquals(5, list.getAdapter().getItemCount());
        Thread.sleep(400);   // the delete button drops a tap within 400 ms of the last
        // header, talk 4, then talk 5 with its header: both go
        unfollowRow(list, 3, 3);
    }

    /** Drags the first item row open to its menu, then deletes it: the row taking its place shows closed. */
    private void deleteOpenedRow(RecyclerView recycler) {
        View row = recycler.findViewHolderForAdapterPosition(1).itemView;
        long t = SystemClock.uptimeMillis();
        // Down at x 300, moves to 280 and then 40, up at 40, all at y 20: a 260 px drag to the
        // left that should slide the row open to its menu.
        int[] xs = {300, 280, 40, 40};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            row.dispatchTouchEvent(MotionEvent.obtain(t, t, action, xs[i], 20, 0));
        }
        // A positive scroll offset shows the drag opened the row.
        assertTrue(row.getScrollX() > 0);
        // Assumes a list with two items (header, two rows, footer), so one delete leaves three
        // rows.
        unfollowRow(recycler, 1, 3);
        waitFor(() -> recycler.findViewHolderForAdapterPosition(1) != null);
        // The row now at position 1 may reuse the opened row's view, so a scroll offset of 0 shows
        // the open state was reset.
        assertEquals(0, recycler.findViewHolderForAdapterPosition(1).itemView.getScrollX());
    }

    @Test
    public void theRowTakingADeletedRowsPlaceShowsClosed() {
        String key = serverLogin();
        post(key, "usericompany/focus", "company_id", "1");
        post(key, "usericompany/focus", "company_id", "2");
        post(key, "userijob/focus", "company_job_id", "1");
        post(key, "userijob/focus", "company_job_id", "2");
        appLoggedIn(key);
        tab = openFavoriteTab(main);
        deleteOpenedRow(openList(R.id.ll_focus_company, FavoriteCompanyActivity.class, 4));
        deleteOpenedRow(openList(R.id.ll_focus_job, FavoriteJobActivity.class, 4));
    }

    @Test
    public void anEmptyListIsNotOpenedAndAListErrorShowsTheServersMessage() {
        String key = serverLogin();
        post(key, "usericompany/focus", "company_id", "3");
        appLoggedIn(key);
        tab = openFavoriteTab(main);

        tab.findViewById(R.id.ll_focus_job).performClick();
        // An empty job list is answered with a toast, and the check below confirms no screen was
        // started.
        waitForToast("你还没有收藏职位");
        assertNull(shadowOf(main).getNextStartedActivity());

        // The list request is refused with 401 and a message; the screen still opens, shows the
        // message as a toast, then shows its empty-state text.
        StubServer.rejectNext("usericompany/list", 401, "请先登录");
        tab.findViewById(R.id.ll_focus_company).performClick();
        Activity list = Robolectric.buildActivity(FavoriteCompanyActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        waitForToast("请先登录");
        assertNotNull(TestServer.findText(list.getWindow().getDecorView(), "还没有关注的公司哦~"));
    }

    /** Follows twelve companies, more than a page of ten, and opens their list at its first page. */
    private RecyclerView openTwelveFollowedCompanies() {
        String key = serverLogin();
        for (int id = 1; id <= 12; id++) {
            // All twelve follows are made on the same day, so on screen they fall under one date
            // header.
            post(key, "usericompany/focus", "company_id", String.valueOf(id));
        }
        appLoggedIn(key);
        tab = openFavoriteTab(main);
        // The first page of ten companies plus the header and footer makes twelve rows.
        return openList(R.id.ll_focus_company, FavoriteCompanyActivity.class, 12);
    }

    @Test
    public void aNextPageOfTheSameDayJoinsTheGroupAlreadyShown() {
        RecyclerView list = openTwelveFollowedCompanies();
        // Scrolling to the end asks for the next page, which brings the two remaining companies.
        list.scrollBy(0, 10000);
        // still one date header: 1 + 12 companies + the end footer
        waitFor(() -> list.getAdapter().getItemCount() == 14);
    }

    @Test
    public void aNextPageThatFailsIsAskedForAgain() {
        RecyclerView list = openTwelveFollowedCompanies();
        // Only the next-page request fails; calling reachFooter on each poll asks for the page
        // again until it arrives and the count reaches fourteen.
        StubServer.failNext("usericompany/list");
        list.scrollBy(0, 10000);
        waitFor(() -> {
            reachFooter(list);
            return list.getAdapter().getItemCount() == 14;
        });
    }
}
