/*
 * Robolectric tests for the company page and the job page. These pages are WebViews whose scripts
 * do not run under the shadow WebView. Each test reads the last script the activity evaluated or
 * the last URL it loaded. Where a link in the page would call the JavaScript bridge registered as
 * "android", the test calls that bridge directly. Setup logs in on the stub server and builds
 * MainActivity already logged in. Pages are opened either from intents that MainActivity starts or
 * from createIntentWithBundle with a company_id, and follows are checked both in the UI labels and
 * by querying the server with the shared key.
 */
package com.melnolia.offerbar.function.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melnolia.offerbar.App;
import com.melnolia.offerbar.MainActivity;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.TestServer;
import com.melnolia.offerbar.function.job.JobWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import static com.melnolia.offerbar.TestServer.findText;
import static com.melnolia.offerbar.TestServer.waitFor;
import static com.melnolia.offerbar.function.calendar.TalkFragmentTest.openTalkTab;
import static com.melnolia.offerbar.function.login.LoginTest.appLoggedIn;
import static com.melnolia.offerbar.function.login.LoginTest.count;
import static com.melnolia.offerbar.function.login.LoginTest.openFavoriteTab;
import static com.melnolia.offerbar.function.login.LoginTest.post;
import static com.melnolia.offerbar.function.login.LoginTest.serverLogin;
import static com.melnolia.offerbar.function.login.LoginTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The company page and the job page. Their HTML runs no script under Robolectric: the tests read
 * what the activities hand the page and call the bridge ("android") as the page's links do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CompanyDetailWebActivityTest {
    /**
     * The main screen, built logged in. The tests open the home list, the talk tab and the
     * favorites tab from it.
     */
    private MainActivity main;
    /**
     * The login key. Tests use it to post to the server directly and to read back the follow
     * counts the server holds.
     */
    private String key;

    @Before
    public void setUp() {
        TestServer.get().reset();
        App.userInfo = null;
        // Logging in comes before building MainActivity so the main screen starts with a user.
        key = serverLogin();
        appLoggedIn(key);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * This is the shadow of the page's WebView. It exposes the last loaded URL, the last evaluated
     * script, the WebViewClient and the registered bridges.
     */
    private static ShadowWebView web(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.web));
    }

    /** The page's last script call, e.g. javascript:renderAll('main_intro',{...}). */
    private static String js(Activity page) {
        return web(page).getLastEvaluatedJavascript();
    }

    /** The company page a started intent opens, its company in and its HTML loaded. */
    private static CompanyDetailWebActivity open(Intent intent) {
        // Checking the target class first makes a wrong intent fail here rather than inside the
        // activity builder.
        assertEquals(CompanyDetailWebActivity.class.getName(), intent.getComponent().getClassName());
        CompanyDetailWebActivity page = Robolectric.buildActivity(CompanyDetailWebActivity.class, intent).setup().get();
        // The date label gains its prefix only once the company's data has arrived, so this wait
        // means the header is filled.
        waitFor(() -> text(page.getWindow().getDecorView(), R.id.tv_date).startsWith("网申:"));
        WebView view = page.findViewById(R.id.web);
        // The shadow WebView never finishes a load itself, so calling onPageFinished by hand runs
        // the activity's page-loaded path, which renders the intro.
        web(page).getWebViewClient().onPageFinished(view, web(page).getLastLoadedUrl());
        return page;
    }

    /** The content the page got for a tab, once the activity holds it (the page asks again until then). */
    private static JSONObject tab(CompanyDetailWebActivity page, String type) {
        // The bridge object is the one the activity registered under "android", cast to its own
        // type so its methods can be called.
        CompanyDetailWebActivity.JsBridge bridge = (CompanyDetailWebActivity.JsBridge) web(page).getJavascriptInterface("android");
        String prefix = "javascript:renderAll('" + type + "',";
        // switchTab is called again on every poll, because until the activity holds the tab's
        // content it renders null, and the page would ask again.
        waitFor(() -> {
            bridge.switchTab(type);
            return js(page).startsWith(prefix) && !js(page).equals(prefix + "null)");
        });
        // The parse strips the prefix and the closing parenthesis, e.g.
        // "javascript:renderAll('main_job',{...})" yields "{...}".
        return JSON.parseObject(js(page).substring(prefix.length(), js(page).length() - 1));
    }

    @Test
    public void opensACompanyFromHomeAndFromATalkFollowsItAndFavoritesOneOfItsJobs() {
        View root = main.getWindow().getDecorView();
        RecyclerView home = main.findViewById(R.id.recycler);
        waitFor(() -> findText(root, "名企") != null);
        findText(root, "名企").performClick();
        // The wait requires a row holding ll_data, so position 0 is a real company row and not
        // only the footer.
        waitFor(() -> home.findViewHolderForAdapterPosition(0) != null
                && home.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_data) != null);
        View company = home.findViewHolderForAdapterPosition(0).itemView;
        String homeName = text(company, R.id.name);
        company.findViewById(R.id.ll_data).performClick();
        // The company row starts the company page from MainActivity, so the intent is read from
        // main's shadow.
        CompanyDetailWebActivity fromHome = open(shadowOf(main).getNextStartedActivity());
        assertTrue(js(fromHome).startsWith("javascript:renderAll('main_intro',"));
        // The intro render must carry the same company name the home row showed.
        assertTrue(js(fromHome).contains(homeName));

        RecyclerView talks = openTalkTab(main).findViewById(R.id.recycler);
        // The test taps the talk tab's second row, position 1.
        waitFor(() -> talks.findViewHolderForAdapterPosition(1) != null);
        View talk = talks.findViewHolderForAdapterPosition(1).itemView;
        String talkCompany = text(talk, R.id.name);
        talk.performClick();
        CompanyDetailWebActivity page = open(shadowOf(main).getNextStartedActivity());
        // The intro JSON is cut out of the last render as in tab(), and its company object is
        // read.
        JSONObject intro = JSON.parseObject(js(page).substring("javascript:renderAll('main_intro',".length(),
                js(page).length() - 1)).getJSONObject("company");
        assertEquals(talkCompany, intro.getString("company_name"));

        // Following the company flips the label once the server has accepted the follow.
        page.findViewById(R.id.ll_favorite).performClick();
        waitFor(() -> "已关注".equals(text(page.getWindow().getDecorView(), R.id.tv_favorite)));

        // a job row of the page's jobs tab calls jobDetail with the job's id
        JSONObject job = tab(page, "main_job").getJSONArray("list").getJSONObject(0);
        ((CompanyDetailWebActivity.JsBridge) web(page).getJavascriptInterface("android")).jobDetail(job.getString("company_job_id"));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(JobWebActivity.class.getName(), next.getComponent().getClassName());
        JobWebActivity jobPage = Robolectric.buildActivity(JobWebActivity.class, next).setup().get();
        // The job page pushes its data with loadUrl, not evaluateJavascript, so the last loaded
        // URL is checked here.
        waitFor(() -> web(jobPage).getLastLoadedUrl().startsWith("javascript:jobInfo("));
        assertTrue(web(jobPage).getLastLoadedUrl().contains(job.getString("company_job_title")));
        jobPage.findViewById(R.id.ll_favorite).performClick();
        waitFor(() -> "已关注".equals(text(jobPage.getWindow().getDecorView(), R.id.tv_favorite)));

        View favorites = openFavoriteTab(main);
        // The wait is on the job count because the job follow came last; by then the earlier
        // company follow is expected to be counted too.
        waitFor(() -> "1条".equals(count(favorites, R.id.ll_focus_job)));
        assertEquals("1条", count(favorites, R.id.ll_focus_company));
    }

    @Test
    public void aTalkFollowedFromTheCompanyPageIsATalkNotTheCompany() {
        Bundle bundle = new Bundle();
        bundle.putString("company_id", "1");
        CompanyDetailWebActivity page = open(CompanyDetailWebActivity.createIntentWithBundle(RuntimeEnvironment.getApplication(), bundle));
        // The first talk of the company's talks tab starts unfollowed, so a change to 1 can only
        // come from the call below.
        JSONObject talk = tab(page, "main_career").getJSONArray("list").getJSONObject(0);
        assertEquals(0, talk.getIntValue("is_focus_career"));

        ((CompanyDetailWebActivity.JsBridge) web(page).getJavascriptInterface("android")).focusTalk(talk.toJSONString());
        // the page's talks come again, this one followed
        waitFor(() -> js(page).contains("\"is_focus_career\":1"));
        // On the server one talk is followed and no company is, so following a talk from the
        // company page does not follow the company.
        assertEquals(1, post(key, "usericareer/list").getJSONObject("content").getJSONObject("info").getIntValue("count"));
        assertEquals(0, post(key, "usericompany/list").getJSONObject("content").getJSONObject("info").getIntValue("count"));
    }

    @Test
    public void theIntroAndFollowWorkWhenTheCompanyArrivesAfterThePageAndATap() {
        Bundle bundle = new Bundle();
        bundle.putString("company_id", "1");
        // Only create() runs here, so the page-finished callback and the tap below happen before
        // the activity starts and before the company reply is shown.
        ActivityController<CompanyDetailWebActivity> controller = Robolectric.buildActivity(CompanyDetailWebActivity.class,
                CompanyDetailWebActivity.createIntentWithBundle(RuntimeEnvironment.getApplication(), bundle)).create();
        CompanyDetailWebActivity page = controller.get();
        // the local page is done, and the follow button tapped, before the company's reply
        web(page).getWebViewClient().onPageFinished(page.findViewById(R.id.web), web(page).getLastLoadedUrl());
        // This tap comes before the company is known, and the test expects it not to block a later
        // follow.
        page.findViewById(R.id.ll_favorite).performClick();
        controller.start().resume().visible();
        waitFor(() -> js(page).startsWith("javascript:renderAll('main_intro',") && js(page).contains("云帆科技"));
        // A second tap after the company has arrived must succeed and show the followed label.
        page.findViewById(R.id.ll_favorite).performClick();
        waitFor(() -> "已关注".equals(text(page.getWindow().getDecorView(), R.id.tv_favorite)));
    }

    @Test
    public void theOlderCompanyScreensShowTheCompanyAndFollowTheTalkTheyWereOpenedWith() {
        Intent vip = new Intent().putExtra("cid", "1");   // as the offer college's banner starts it
        // The scroll screen reads the company from the "cid" extra and shows its name.
        CompanyDetailScrollActivity scroll = Robolectric.buildActivity(CompanyDetailScrollActivity.class, vip).setup().get();
        waitFor(() -> "云帆科技".equals(text(scroll.getWindow().getDecorView(), R.id.company_name)));

        Intent normal = new Intent().putExtra("cid", "2").putExtra("ctid", "4");   // started by its intent
        NormalCompanyDetailActivity detail = Robolectric.buildActivity(NormalCompanyDetailActivity.class, normal).setup().get();
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_school).contains("申城交通大学"));
        // Tapping the focus icon follows the talk given by "ctid", and the wait checks the
        // server's talk count rather than the UI.
        detail.findViewById(R.id.iv_focus).performClick();
        waitFor(() -> post(key, "usericareer/list").getJSONObject("content").getJSONObject("info").getIntValue("count") == 1);
    }
}
