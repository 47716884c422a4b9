/*
 * Robolectric tests that open a daily report's new-talks list from the discovery tab, tap the
 * follow button on one talk row, and check both the button's icon and the server's record of
 * followed talks. Each test builds a fresh MainActivity after resetting the test server and
 * clearing App.userInfo, so it starts logged out with no follows. openTalksOfTwoDaysBack has to
 * run before icon() or any tap, because it is what sets talkRow. Follows are arranged and read
 * back directly on the server through LoginTest.post, using the auth key from serverLogin.
 */
package com.melnolia.offerbar.function.discovery.movement.sub;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melnolia.offerbar.App;
import com.melnolia.offerbar.MainActivity;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.TestServer;
import com.melnolia.offerbar.function.discovery.DiscoveryFragment;
import com.melnolia.offerbar.function.discovery.DiscoveryTabTest;
import com.melnolia.offerbar.function.discovery.movement.MovementFragment;
import com.melnolia.offerbar.function.favorite.talk.FavoriteTalkActivity;
import com.melnolia.offerbar.function.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

import static com.melnolia.offerbar.TestServer.waitFor;
import static com.melnolia.offerbar.function.login.LoginTest.appLoggedIn;
import static com.melnolia.offerbar.function.login.LoginTest.count;
import static com.melnolia.offerbar.function.login.LoginTest.openFavoriteTab;
import static com.melnolia.offerbar.function.login.LoginTest.post;
import static com.melnolia.offerbar.function.login.LoginTest.serverLogin;
import static com.melnolia.offerbar.function.login.LoginTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Following a career talk from a daily report's new talks (discovery tab, 每日动态, 新增宣讲). */
@RunWith(RobolectricTestRunner.class)
public class FollowTalkTest {
    private MainActivity main;
    /**
     * Set by openTalksOfTwoDaysBack and read by icon() and the follow taps, so it is only valid
     * after that call.
     */
    private View talkRow;

    @Before
    public void setUp() {
        // Server state is shared between tests; resetting drops follows made by earlier tests so
        // icon and count checks start from zero.
        TestServer.get().reset();
        App.userInfo = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // A failure queued by failNext but never consumed would otherwise hit the first matching
        // request of a later test.
        StubServer.clearFailures();
    }

    /**
     * The new talks of the report two days back (talks 4, 7, 21, all to come, one province each);
     * talkRow is its first talk (星河数据, tomorrow) under its province title.
     */
    private MovementJobActivity openTalksOfTwoDaysBack() {
        main.findViewById(R.id.tab_discovery).performClick();
        DiscoveryFragment discovery = (DiscoveryFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        RecyclerView reports = DiscoveryTabTest.openTab(discovery, "每日动态", MovementFragment.class, 11);
        // A RecyclerView only creates holders for laid-out rows, so the report at position 2 is
        // scrolled into view before its holder is looked up.
        reports.scrollToPosition(2);
        waitFor(() -> reports.findViewHolderForAdapterPosition(2) != null);
        reports.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_talk).performClick();
        // Robolectric records the started intent but does not launch it, so the test builds the
        // talks screen itself from that intent.
        MovementJobActivity talks = Robolectric.buildActivity(MovementJobActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = talks.findViewById(R.id.recycler);
        // Three talks, each under its own province title, make six rows and the seventh is counted
        // too; position 1 is the first talk, right after the first title.
        waitFor(() -> list.getAdapter().getItemCount() == 7 && list.findViewHolderForAdapterPosition(1) != null);
        talkRow = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("上海星河数据服务有限公司", ((TextView) talkRow.findViewById(R.id.name)).getText().toString());
        return talks;
    }

    private int icon() {
        // Compares the resource the focus icon's background was created from, so the check follows
        // the drawable id and not its pixels.
        return shadowOf(talkRow.findViewById(R.id.iv_focus).getBackground()).getCreatedFromResId();
    }

    private int followedTalks(String key) {
        // Reads content.info.count from the server's list of followed talks, independent of
        // anything the screen shows.
        return post(key, "usericareer/list").getJSONObject("content").getJSONObject("info").getIntValue("count");
    }

    @Test
    public void followsATalkAndFindsItAmongTheFavoriteTalks() {
        appLoggedIn(serverLogin());
        openTalksOfTwoDaysBack();
        assertEquals(R.drawable.icon_talk_add, icon());
        talkRow.findViewById(R.id.btn_focus).performClick();
        // The icon switching to the cancel drawable is the screen's sign that the follow reply
        // came back.
        waitFor(() -> icon() == R.drawable.icon_talk_cancel);

        View tab = openFavoriteTab(main);
        // The favorites menu count comes from the server, so "1条" shows the follow was stored and
        // not just drawn.
        assertEquals("1条", count(tab, R.id.ll_focus_talk));
        tab.findViewById(R.id.ll_focus_talk).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FavoriteTalkActivity.class.getName(), next.getComponent().getClassName());
        Activity favorites = Robolectric.buildActivity(FavoriteTalkActivity.class, next).setup().get();
        RecyclerView list = favorites.findViewById(R.id.recycler);
        // the talk's day, the talk, the footer
        waitFor(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(1) != null);
        // Position 0 is the talk's day header, so the followed talk is the row at position 1.
        assertEquals("上海星河数据服务有限公司", ((TextView) list.findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void aFollowedTalkShowsFollowedWhenReopenedAndATapUnfollowsIt() {
        String key = serverLogin();
        // The follow is made on the server before the app holds a key, so the followed icon can
        // only come from what the list loads.
        post(key, "usericareer/focus", "company_career_talk_id", "4");
        appLoggedIn(key);
        openTalksOfTwoDaysBack();
        assertEquals(R.drawable.icon_talk_cancel, icon());
        talkRow.findViewById(R.id.btn_focus).performClick();
        waitFor(() -> icon() == R.drawable.icon_talk_add);
        // Zero on the server shows the tap sent an unfollow, not just a changed icon.
        assertEquals(0, followedTalks(key));
    }

    @Test
    public void loggedOutATapAsksToLogInAndFollowsNothing() {
        // No appLoggedIn call, so the app stores no auth key and the tap meets the not-logged-in
        // case.
        openTalksOfTwoDaysBack();
        talkRow.findViewById(R.id.btn_focus).performClick();
        waitForToast(main.getString(R.string.not_login));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The icon stays on the add drawable because no follow was attempted.
        assertEquals(R.drawable.icon_talk_add, icon());
    }

    @Test
    public void aFailedFollowEndsTheLoadingAndLeavesTheTalkUnfollowed() {
        String key = serverLogin();
        appLoggedIn(key);
        openTalksOfTwoDaysBack();
        // Only the next focus request fails, so the list loaded just before is unaffected.
        StubServer.failNext("usericareer/focus");
        talkRow.findViewById(R.id.btn_focus).performClick();
        waitForToast(main.getString(R.string.net_error));
        // The loading dialog shown for the request must be closed on failure too, not only on
        // success.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(R.drawable.icon_talk_add, icon());
        assertEquals(0, followedTalks(key));
    }
}
