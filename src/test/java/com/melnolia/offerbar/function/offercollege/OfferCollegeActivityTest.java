/*
 * Starts the offer college screen with an explicit intent against the test server and checks its
 * lists, its ad banner and the screens they open. next() reads the intent the activity started
 * most recently, and each tap is followed by one read. tapAd moves the banner and clicks the page
 * now in view. The other tests check that a cancelled drag does not stop the auto-roll and that a
 * recreated screen loads its lists again.
 */
package com.melnolia.offerbar.function.offercollege;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.TestServer;
import com.melnolia.offerbar.base.Constants;
import com.melnolia.offerbar.function.company.CompanyDetailScrollActivity;
import com.melnolia.offerbar.function.offerbus.OfferBusActivity;
import com.melnolia.offerbar.function.web.WebActivity;
import com.melnolia.offerbar.widget.RollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.melnolia.offerbar.TestServer.findText;
import static com.melnolia.offerbar.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The offer college screen, started by its intent from the host (nothing in the app starts it). */
@RunWith(RobolectricTestRunner.class)
public class OfferCollegeActivityTest {
    private OfferCollegeActivity college;

    @Before
    public void setUp() {
        TestServer.get();
        college = Robolectric.buildActivity(OfferCollegeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OfferCollegeActivity.class)).setup().get();
    }

    private Intent next() {
        // Robolectric removes the intent it returns, so each call sees the next started activity,
        // or null if there is none.
        return shadowOf(college).getNextStartedActivity();
    }

    /** Taps the banner page showing ad number index (the banner starts on the first ad). */
    private void tapAd(ViewPager banner, int start, int index) {
        // Jumps without animation to an item counted from start. If the banner starts at item 5,
        // index 3 moves it to item 8.
        banner.setCurrentItem(start + index, false);
        waitFor(() -> true);
        for (int i = 0; i < banner.getChildCount(); i++) {
            // The page in view is the child whose left edge equals the pager's scroll offset; the
            // other children are neighbouring pages kept by the pager.
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                banner.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no banner page shown");
    }

    @Test
    public void listsFillAndTheRowsAndAdsOpenTheirScreens() {
        View root = college.getWindow().getDecorView();
        waitFor(() -> findText(root, "校招时间线：从网申到Offer的完整流程") != null);
        assertNotNull(findText(root, "无领导小组讨论的四种角色"));
        assertNotNull(findText(root, "拿到四个Offer后，我是如何做选择的"));

        View row = findText(root, "校招时间线：从网申到Offer的完整流程");
        // Climbs from the matched text view to the direct child of the RecyclerView, which is the
        // row that gets clicked.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent article = next();
        assertEquals(WebActivity.class.getName(), article.getComponent().getClassName());
        // The article row opens the web screen with a page URL on the test server and TYPE_CODE_3.
        assertEquals(TestServer.get().baseUrl() + "files/page/article-1.html", article.getStringExtra(Constants.URL_KEY));
        assertEquals(Constants.TYPE_CODE_3, article.getStringExtra(Constants.TYPE_KEY));

        // four ads: a vip company, a link, an article, the offer bus
        ViewPager banner = college.findViewById(R.id.focus_news_viewpager);
        // Ad indexes are counted from the banner's first item, which is kept here rather than
        // assumed to be 0.
        int start = banner.getCurrentItem();
        // One indicator point for each of the four ads.
        assertEquals(4, ((ViewGroup) college.findViewById(R.id.focus_news_points_ll)).getChildCount());
        tapAd(banner, start, 0);
        Intent company = next();
        assertEquals(CompanyDetailScrollActivity.class.getName(), company.getComponent().getClassName());
        // The first ad opens company detail with cid "11", and the fourth opens the offer bus.
        assertEquals("11", company.getStringExtra("cid"));
        tapAd(banner, start, 3);
        assertEquals(OfferBusActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void bannerRollsOnAfterADragThatEndsInCancel() {
        RollView roll = college.findViewById(R.id.rollview);
        ViewPager banner = college.findViewById(R.id.focus_news_viewpager);
        waitFor(() -> banner.getAdapter() != null);
        int start = banner.getCurrentItem();
        long t = SystemClock.uptimeMillis();
        // A down followed by a cancel at the same point is a drag that ends without a release.
        // After one ROLL_DELAY on the main looper the banner must still move on by one item.
        roll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        roll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        ShadowLooper.idleMainLooper(RollView.ROLL_DELAY, TimeUnit.MILLISECONDS);
        assertEquals(start + 1, banner.getCurrentItem());
    }

    @Test
    public void listsFillAgainWhenTheScreenIsRecreated() {
        // recreate() rebuilds the activity after setup; its lists must fill again.
        college = Robolectric.buildActivity(OfferCollegeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OfferCollegeActivity.class)).setup().recreate().get();
        View root = college.getWindow().getDecorView();
        waitFor(() -> findText(root, "校招时间线：从网申到Offer的完整流程") != null);
    }
}
