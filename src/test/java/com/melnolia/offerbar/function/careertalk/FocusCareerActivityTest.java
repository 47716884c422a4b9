/*
 * Robolectric tests for FocusCareerActivity, the list of talks the user follows. Each test logs in
 * on the stub server and follows talks through direct posts. It then marks the app as logged in
 * with the same key, builds the activity and polls with waitFor until the server's replies appear
 * in the views. The tests cover pull-to-refresh reloading from the first page, scrolling to the
 * end loading the next page, and a failed unfollow leaving the list on screen.
 */
package com.melnolia.offerbar.function.careertalk;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.melnolia.offerbar.App;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import static com.melnolia.offerbar.TestServer.findText;
import static com.melnolia.offerbar.TestServer.waitFor;
import static com.melnolia.offerbar.function.login.LoginTest.appLoggedIn;
import static com.melnolia.offerbar.function.login.LoginTest.post;
import static com.melnolia.offerbar.function.login.LoginTest.serverLogin;
import static com.melnolia.offerbar.function.login.LoginTest.waitForToast;
import static org.junit.Assert.assertEquals;

/** The older followed-talks list, which nothing in the app starts (the host starts it by its intent). */
@RunWith(RobolectricTestRunner.class)
public class FocusCareerActivityTest {

    @Before
    public void setUp() {
        // Resetting the stub server and clearing App.userInfo keeps follows and a login from an
        // earlier test out of this one, so each test starts logged out with no follows.
        TestServer.get().reset();
        App.userInfo = null;
    }

    @Test
    public void pullToRefreshListsTheFollowedTalksFromTheStartAgain() {
        // The same key serves the direct posts here and, after appLoggedIn, the activity's own
        // requests, so talks followed through post are the ones the list fetches.
        String key = serverLogin();
        post(key, "usericareer/focus", "company_career_talk_id", "5");   // in two days
        appLoggedIn(key);
        FocusCareerActivity list = Robolectric.buildActivity(FocusCareerActivity.class).setup().get();
        View root = list.getWindow().getDecorView();
        // Waiting for the first talk to be shown makes sure the first load has finished before the
        // second follow, so only the refresh can bring the second talk.
        waitFor(() -> findText(root, "恒信证券股份有限公司") != null);

        post(key, "usericareer/focus", "company_career_talk_id", "4");   // tomorrow, before the other
        View refresh = list.findViewById(R.id.refresh_layout);
        // Every event uses one timestamp as both down time and event time.
        long t = SystemClock.uptimeMillis();
        // The gesture presses near the top at y=10, moves down in 16 steps of 40 pixels to y=640,
        // then lifts, a drag of 630 pixels that the test relies on to trigger a refresh.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 640; y += 40) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 640, 0));
        // Both names must be present, which shows the refresh reloaded the list from its start
        // rather than only adding rows.
        waitFor(() -> findText(root, "上海星河数据服务有限公司") != null && findText(root, "恒信证券股份有限公司") != null);
        // With talks in the list, the empty placeholder must stay hidden after the refresh.
        assertEquals(View.GONE, list.findViewById(R.id.load_empty).getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        String key = serverLogin();
        for (int id = 1; id <= 11; id++) {   // one more than a page
            post(key, "usericareer/focus", "company_career_talk_id", String.valueOf(id));
        }
        appLoggedIn(key);
        FocusCareerActivity list = Robolectric.buildActivity(FocusCareerActivity.class).setup().get();
        RecyclerView recycler = list.findViewById(R.id.recycler);
        waitFor(() -> recycler.getAdapter().getItemCount() == 11);   // 10 talks and the footer
        // Scrolling far past the end brings the footer into view, and that is what asks for the
        // next page.
        recycler.scrollBy(0, 10000);
        // The count is 11 talks plus the footer.
        waitFor(() -> recycler.getAdapter().getItemCount() == 12);
    }

    @Test
    public void aFailedUnfollowKeepsTheListShown() {
        String key = serverLogin();
        post(key, "usericareer/focus", "company_career_talk_id", "5");
        appLoggedIn(key);
        FocusCareerActivity list = Robolectric.buildActivity(FocusCareerActivity.class).setup().get();
        RecyclerView recycler = list.findViewById(R.id.recycler);
        // the first row is the footer until the talk arrives
        waitFor(() -> recycler.findViewHolderForAdapterPosition(0) != null
                && recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_focus) != null);
        // Only the next unfollow request fails, so the click below is the one that gets the error.
        StubServer.failNext("usericareer/unfocus");
        recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_focus).performClick();
        // The network-error toast confirms the failure path ran before the list's visibility is
        // checked.
        waitForToast(list.getString(R.string.net_error));
        // The list's refresh layout must stay visible after the failed unfollow.
        assertEquals(View.VISIBLE, list.findViewById(R.id.refresh_layout).getVisibility());
    }
}
