/*
 * Robolectric tests for the discovery tab of MainActivity. Setup opens the tab and keeps its
 * DiscoveryFragment. openTab taps one of the four titles and waits until that child fragment's
 * list has a given item count, counting the footer. The tests check first rows, paging down to the
 * footer's end text, retry after a refused page, and the intents and screens that report rows,
 * feed cards and event rows start. They also open the college detail page from its intent.
 * Expected counts and texts come from the stub server's fixed data.
 */
package com.melnolia.offerbar.function.discovery;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melnolia.offerbar.MainActivity;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.TestServer;
import com.melnolia.offerbar.base.Constants;
import com.melnolia.offerbar.function.discovery.college2.CollegeDetailActivity;
import com.melnolia.offerbar.function.discovery.movement.MovementFragment;
import com.melnolia.offerbar.function.discovery.movement.sub.MovementJobActivity;
import com.melnolia.offerbar.function.web.WebActivity;

import server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.melnolia.offerbar.TestServer.findText;
import static com.melnolia.offerbar.TestServer.reachFooter;
import static com.melnolia.offerbar.TestServer.waitFor;
import static com.melnolia.offerbar.function.login.LoginTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The discovery tab (fourth tab of the main screen): its four lists, paging, and the rows' screens. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTabTest {
    /**
     * The main screen, built once per test. Tests read the intents it started from its shadow.
     */
    private MainActivity main;
    /**
     * The discovery fragment. openTab looks up each tab's page among its child fragments.
     */
    private DiscoveryFragment discovery;

    @Before
    public void setUp() {
        TestServer.get().reset();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping the discovery tab puts a DiscoveryFragment in main_container, and the cast
        // relies on that.
        main.findViewById(R.id.tab_discovery).performClick();
        discovery = (DiscoveryFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** Taps the tab's title and waits for its list's first page (rows + footer); the list. */
    public static RecyclerView openTab(DiscoveryFragment discovery, String title, Class<? extends Fragment> page, int items) {
        findText(discovery.getView(), title).performClick();
        // A one-slot array lets the lambda record the fragment, since locals captured by a lambda
        // must be effectively final.
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            // If several fragments of the class exist, the last one with a view wins.
            for (Fragment f : discovery.getChildFragmentManager().getFragments()) {
                if (page.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            // The count includes the footer row, so a first page of 10 rows means 11 items.
            return found[0] != null && ((RecyclerView) found[0].getView().findViewById(R.id.recycler))
                    .getAdapter().getItemCount() == items;
        });
        RecyclerView list = found[0].getView().findViewById(R.id.recycler);
        // Waiting for position 0 to be laid out lets callers read the first row through textOf
        // without a null holder.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    /**
     * The holder at the position must already be laid out, otherwise this throws a
     * NullPointerException.
     */
    private static TextView textOf(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void eachTabFillsFromTheServerAndTheOfferTabPagesToTheEnd() {
        // the feed: 3 ads, 12 articles, 10 report cards, newest first; today's ad leads
        RecyclerView feed = openTab(discovery, "推荐", com.melnolia.offerbar.function.discovery.college.CollegeFragment.class, 11);
        assertEquals("蓝鲸游戏校招开启", textOf(feed, 0, R.id.tv_title).getText().toString());
        RecyclerView events = openTab(discovery, "活动", com.melnolia.offerbar.function.discovery.c.CollegeFragment.class, 6);
        assertEquals("名企开放日：走进云帆科技", textOf(events, 0, R.id.tv_title).getText().toString());
        RecyclerView reports = openTab(discovery, "每日动态", MovementFragment.class, 11);
        // The first report row is expected to be dated today in the MM月dd日 format, so this check
        // follows the device clock.
        String today = new SimpleDateFormat("MM月dd日").format(new Date());
        assertEquals(today, textOf(reports, 0, R.id.tv_date).getText().toString());

        RecyclerView articles = openTab(discovery, "Offer学院", com.melnolia.offerbar.function.discovery.college2.CollegeFragment.class, 11);
        assertEquals("无领导小组讨论的四种角色", textOf(articles, 0, R.id.tv_title).getText().toString());
        // The footer shows this string once the list has no more pages.
        String end = main.getString(R.string.rv_with_footer_empty);
        // scrolling to the loading footer asks for page 2 (2 more rows), after which the list ends
        waitFor(() -> {
            articles.scrollBy(0, 5000);
            return findText(articles, end) != null;
        });
        // The total is 10 + 2 rows plus the footer, 13 items.
        assertEquals(13, articles.getAdapter().getItemCount());
    }

    @Test
    public void aNextPageThatFailsIsAskedForAgain() {
        String end = main.getString(R.string.rv_with_footer_empty);
        // the article list's page 2 is refused once with an error reply, then comes on the next try
        RecyclerView articles = openTab(discovery, "Offer学院", com.melnolia.offerbar.function.discovery.college2.CollegeFragment.class, 11);
        // The next request to that path gets a 500 with this message, and the app shows the
        // message as a toast.
        StubServer.rejectNext("article/getofferlist", 500, "文章列表错误");
        reachFooter(articles);
        waitForToast("文章列表错误");
        // reachFooter repeats because the retry may need another visit to the footer before page 2
        // arrives.
        waitFor(() -> {
            reachFooter(articles);
            return findText(articles, end) != null;
        });
        assertEquals(13, articles.getAdapter().getItemCount());
        // the same on the feed
        RecyclerView feed = openTab(discovery, "推荐", com.melnolia.offerbar.function.discovery.college.CollegeFragment.class, 11);
        StubServer.rejectNext("ad/find", 500, "推荐列表错误");
        reachFooter(feed);
        waitForToast("推荐列表错误");
        waitFor(() -> {
            reachFooter(feed);
            // The feed is only checked to grow past its first page, not for an exact total.
            return feed.getAdapter().getItemCount() > 11;
        });
    }

    @Test
    public void aReportRowOpensItsNewJobsAndItsNewTalks() {
        RecyclerView reports = openTab(discovery, "每日动态", MovementFragment.class, 11);
        // The row's date text becomes the prefix of both screens' titles.
        String day = textOf(reports, 0, R.id.tv_date).getText().toString();

        reports.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_job).performClick();
        Intent jobs = shadowOf(main).getNextStartedActivity();
        // The "type" extra selects jobs or talks on the shared screen, and the -1 default makes a
        // missing extra fail.
        assertEquals(MovementJobActivity.TYPE_JOB, jobs.getIntExtra("type", -1));
        MovementJobActivity jobScreen = Robolectric.buildActivity(MovementJobActivity.class, jobs).setup().get();
        assertEquals(day + "·新增职位", ((TextView) jobScreen.findViewById(R.id.top_title)).getText().toString());
        RecyclerView jobList = jobScreen.findViewById(R.id.recycler);
        // today's 5 new jobs, grouped by their first work city: 北京 (2), 上海, 深圳, 杭州 + footer
        waitFor(() -> jobList.getAdapter().getItemCount() == 10);
        assertEquals("北京", textOf(jobList, 0, R.id.tv_sub_title).getText().toString());
        assertEquals("北京云帆科技有限公司", textOf(jobList, 1, R.id.name).getText().toString());
        assertEquals("Java后端开发工程师", textOf(jobList, 1, R.id.job_name).getText().toString());
        // The date is a two-digit month/day range, e.g. 03/01-03/15.
        assertTrue(textOf(jobList, 1, R.id.date).getText().toString().matches("\\d\\d/\\d\\d-\\d\\d/\\d\\d"));

        reports.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_talk).performClick();
        Intent talks = shadowOf(main).getNextStartedActivity();
        assertEquals(MovementJobActivity.TYPE_TALK, talks.getIntExtra("type", -1));
        MovementJobActivity talkScreen = Robolectric.buildActivity(MovementJobActivity.class, talks).setup().get();
        assertEquals(day + "·新增宣讲", ((TextView) talkScreen.findViewById(R.id.top_title)).getText().toString());
        RecyclerView talkList = talkScreen.findViewById(R.id.recycler);
        // today's 2 new talks by province of their school, in start order: 浙江 10:00, 北京 14:00
        waitFor(() -> talkList.getAdapter().getItemCount() == 5);
        assertEquals("浙江", textOf(talkList, 0, R.id.tv_title).getText().toString());
        assertEquals("钱塘工业大学等1所大学", textOf(talkList, 0, R.id.tv_sub_title).getText().toString());
        assertEquals("杭州蓝鲸互动娱乐有限公司", textOf(talkList, 1, R.id.name).getText().toString());
    }

    @Test
    public void aReportCardOfTheFeedOpensThatReportsTalks() {
        // the feed's second row is today's report card (after today's ad); the card carries its er_id
        RecyclerView feed = openTab(discovery, "推荐", com.melnolia.offerbar.function.discovery.college.CollegeFragment.class, 11);
        feed.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_talk).performClick();
        Intent talks = shadowOf(main).getNextStartedActivity();
        // The card passes its report id in the "id" extra, and the screen fetches that report's
        // talks with it.
        assertEquals("er1", talks.getStringExtra("id"));
        MovementJobActivity screen = Robolectric.buildActivity(MovementJobActivity.class, talks).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
    }

    @Test
    public void theCollegePageIntentOpensTheCollegePage() {
        // The page URL lives under the stub server's base URL.
        String url = TestServer.get().baseUrl() + "files/page/activity-1.html";
        Intent intent = CollegeDetailActivity.createIntent(main, url);
        assertEquals(CollegeDetailActivity.class.getName(), intent.getComponent().getClassName());
        CollegeDetailActivity page = Robolectric.buildActivity(CollegeDetailActivity.class, intent).setup().get();
        // The college page loads the given URL unchanged.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void anEventRowOpensItsPageWithItsShareData() {
        RecyclerView events = openTab(discovery, "活动", com.melnolia.offerbar.function.discovery.c.CollegeFragment.class, 6);
        events.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra(Constants.URL_KEY);
        assertEquals(TestServer.get().baseUrl() + "files/page/activity-1.html", url);
        // An event row starts WebActivity with type code 4 and with the URL also used as its id.
        assertEquals(Constants.TYPE_CODE_4, page.getStringExtra(Constants.TYPE_KEY));
        assertEquals(url, page.getStringExtra(Constants.ID_KEY));

        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
        View share = web.findViewById(R.id.top_right);
        // The share button in the top bar must become visible on this page.
        waitFor(() -> share.getVisibility() == View.VISIBLE);
    }
}
