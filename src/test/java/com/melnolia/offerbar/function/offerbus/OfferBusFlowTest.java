/*
 * Walks the offer-bus hub's steps under Robolectric, with a logged-in user and the test server
 * answering requests. Each screen is built from the intent the previous tap started. The first
 * test orders a company and a job, fills the profile, then picks the English level and cities. The
 * second fills a resume, answers both exam papers through the page's JavaScript bridge and reads
 * the report. The rest start the exam screens without a paper, fire the page-finished callback
 * before the paper arrives, and save from a new gallery slot. TestServer.waitFor comes before each
 * check that depends on a server reply.
 */
package com.melnolia.offerbar.function.offerbus;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.TestServer;
import com.melnolia.offerbar.function.offerbus.ability.AbilityExamActivity;
import com.melnolia.offerbar.function.offerbus.nature.NatureExamActivity;
import com.melnolia.offerbar.function.mine.activity.PersonInfoActivity;
import com.melnolia.offerbar.function.resume.EditResumeInfoActivity;
import com.melnolia.offerbar.function.resume.ResumeOnlineActivity;
import com.melnolia.offerbar.widget.gallery.GalleryView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static com.melnolia.offerbar.function.mine.MineFlow.click;
import static com.melnolia.offerbar.function.mine.MineFlow.confirmPicker;
import static com.melnolia.offerbar.function.mine.MineFlow.fillProfile;
import static com.melnolia.offerbar.function.mine.MineFlow.finishInto;
import static com.melnolia.offerbar.function.mine.MineFlow.login;
import static com.melnolia.offerbar.function.mine.MineFlow.moveWheel;
import static com.melnolia.offerbar.function.mine.MineFlow.next;
import static com.melnolia.offerbar.function.mine.MineFlow.open;
import static com.melnolia.offerbar.function.mine.MineFlow.row;
import static com.melnolia.offerbar.function.mine.MineFlow.start;
import static com.melnolia.offerbar.function.mine.MineFlow.toast;
import static com.melnolia.offerbar.function.mine.MineFlow.uploadAvatar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The offer-bus hub, started by its intent, and its steps in order; each step is sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class OfferBusFlowTest {

    @Before
    public void setUp() {
        TestServer.get();
        login();
    }

    /**
     * Builds a fresh hub each time it is called; the resume test builds it once and opens the
     * resume from it twice.
     */
    private static OfferBusActivity hub() {
        return Robolectric.buildActivity(OfferBusActivity.class).setup().get();
    }

    @Test
    public void startCompaniesAndJobsProfileThenEnglishAndCities() throws Exception {
        OfferBusActivity hub = hub();
        click(hub, R.id.confirm);
        ShowOrderWorkActivity order = start(next(hub, ShowOrderWorkActivity.class));

        click(order, R.id.ll_non_info1);
        OrderCompanyActivity companies = open(order, OrderCompanyActivity.class);
        RecyclerView grid = companies.findViewById(R.id.recycler);
        // The company grid is filled from the server, so its first row is clicked only once the
        // adapter has items.
        TestServer.waitFor(() -> grid.getAdapter().getItemCount() > 0);
        row(grid, 0).performClick();
        OrderWorkActivity jobs = open(companies, OrderWorkActivity.class);
        // Picks the first job and confirms, then finishInto returns through the company list to
        // the order screen.
        row(jobs.findViewById(R.id.recycler), 0).performClick();
        click(jobs, R.id.confirm);
        finishInto(jobs, companies);
        finishInto(companies, order);
        // the same company again is refused
        click(order, R.id.ll_non_info2);
        OrderCompanyActivity again = open(order, OrderCompanyActivity.class);
        RecyclerView grid2 = again.findViewById(R.id.recycler);
        TestServer.waitFor(() -> grid2.getAdapter().getItemCount() > 0);
        row(grid2, 0).performClick();
        assertEquals("已选过该意向公司的岗位，不能重复选择", toast());
        assertNull(shadowOf(again).peekNextStartedActivity());
        again.finish();
        click(order, R.id.confirm);

        // The order confirm leads to the profile; the controller is kept so fillProfile can drive
        // it before the avatar upload and the next step.
        ActivityController<PersonInfoActivity> profile =
                Robolectric.buildActivity(PersonInfoActivity.class, next(order, PersonInfoActivity.class)).setup();
        fillProfile(profile);
        uploadAvatar(profile.get());
        click(profile.get(), R.id.ll_next);

        CityCETActivity cet = start(next(profile.get(), CityCETActivity.class));
        click(cet, R.id.menu_cet);
        // Moves the first wheel of the English-level picker two steps.
        moveWheel(0, 2);
        confirmPicker();
        click(cet, R.id.menu_city);
        CityFilterActivity filter = open(cet, CityFilterActivity.class);
        RecyclerView cities = filter.findViewById(R.id.city_recycler);
        // Waits for more than two rows so that rows 1 and 2 exist; both cities are selected before
        // committing.
        TestServer.waitFor(() -> cities.getAdapter().getItemCount() > 2);
        row(cities, 1).performClick();
        row(cities, 2).performClick();
        click(filter, R.id.commit);
        finishInto(filter, cet);
        click(cet, R.id.confirm);
        // The submit is answered asynchronously, so the success toast is awaited before checking
        // that the resume screen comes next.
        TestServer.waitFor(() -> "提交成功".equals(toast()));
        next(cet, ResumeOnlineActivity.class);
    }

    /** The page's own submit: one answer (the first option) for each question it was given. */
    private static void answerPaper(ExamWebActivity exam) {
        // A non-null paperId shows the paper has loaded, so questionJson can be parsed.
        TestServer.waitFor(() -> exam.paperId != null);
        JSONArray answers = new JSONArray();
        for (Object q : JSON.parseArray(exam.questionJson)) {
            JSONObject question = (JSONObject) q;
            JSONObject answer = new JSONObject();
            answer.put("qid", question.getString("id"));
            // Each answer pairs the question id with the option_id of its first option: a question
            // with id "7" whose first option has option_id "21" gives qid "7", aid "21".
            answer.put("aid", question.getJSONArray("option").getJSONObject(0).getString("option_id"));
            answers.add(answer);
        }
        // The whole answer array goes as one JSON string to the object registered under "android"
        // on the WebView, the same entry the page uses.
        WebView page = exam.findViewById(R.id.webView);
        ((ExamWebActivity.ExamWebJsBridge) shadowOf(page).getJavascriptInterface("android")).getAnswer(answers.toJSONString());
    }

    private static ResumeOnlineActivity openResume(OfferBusActivity hub) {
        click(hub, R.id.resume);
        ResumeOnlineActivity resume = start(next(hub, ResumeOnlineActivity.class));
        // The loading dialog is taken right after the screen starts. Waiting until it is hidden
        // means the resume data has arrived before the caller checks anything.
        Dialog loading = ShadowDialog.getLatestDialog();
        TestServer.waitFor(() -> !loading.isShowing());
        return resume;
    }

    @Test
    public void resumeThenTheTwoTestsEndInTheReport() throws Exception {
        OfferBusActivity hub = hub();
        ResumeOnlineActivity resume = openResume(hub);
        // An incomplete resume cannot be sent as the step; a message is shown instead.
        click(resume, R.id.ll_next);
        assertEquals("请完善当前简历", toast());
        click(resume, R.id.ll_non_work_info);
        EditResumeInfoActivity work = open(resume, EditResumeInfoActivity.class);
        ((EditText) work.findViewById(R.id.et_work)).setText("Android开发");
        ((EditText) work.findViewById(R.id.et_city)).setText("广州");
        click(work, R.id.mv_salary);
        // Moves the salary wheel three steps; the later check expects this to give 5k-8k.
        moveWheel(0, 3);
        confirmPicker();
        click(work, R.id.btn_confirm);
        finishInto(work, resume);
        assertEquals("添加成功", toast());

        // the next visit shows the resume the server keeps, and sends it as the step
        resume = openResume(hub);
        assertEquals("Android开发", ((TextView) resume.findViewById(R.id.work_content)).getText().toString());
        assertEquals("5k-8k", ((TextView) resume.findViewById(R.id.salary_content)).getText().toString());
        click(resume, R.id.ll_next);

        // Order of screens: nature info, character exam page, ability info, ability exam page,
        // then the report.
        NatureInfoActivity nature = start(next(resume, NatureInfoActivity.class));
        click(nature, R.id.confirm);
        ExamWebActivity character = start(next(nature, ExamWebActivity.class));
        answerPaper(character);
        AbilityInfoActivity ability = start(next(character, AbilityInfoActivity.class));
        click(ability, R.id.confirm);
        ExamWebActivity abilityExam = start(next(ability, ExamWebActivity.class));
        answerPaper(abilityExam);

        ResultReportActivity report = start(next(abilityExam, ResultReportActivity.class));
        assertEquals("测评结果", ((TextView) report.findViewById(R.id.titlebar_text)).getText().toString());
        String url = shadowOf((WebView) report.findViewById(R.id.webView)).getLastLoadedUrl();
        // Fetches the report page from the URL the WebView last loaded and reads it whole: the \A
        // delimiter makes Scanner return the entire stream as one token. The page is the assertion
        // message, so a failure prints it.
        try (InputStream in = new URL(url).openStream()) {
            String page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(page, page.contains("职业性格：") && page.contains("职业能力：答对 "));
        }
        click(report, R.id.titlebar_next);
        // The title bar's next button returns to the hub with type 1; the default 0 makes a
        // missing extra fail.
        assertEquals(1, next(report, OfferBusActivity.class).getIntExtra("type", 0));
    }

    @Test
    public void abilityExamStartedWithoutAPaperLoadsOne() {
        // Built with no intent, so no paper is handed over; a progress text starting with "1 | "
        // shows the screen loaded the first question itself.
        AbilityExamActivity exam = Robolectric.buildActivity(AbilityExamActivity.class).setup().get();
        TextView progress = exam.findViewById(R.id.tv_progress);
        TestServer.waitFor(() -> progress.getText().toString().startsWith("1 | "));
    }

    @Test
    public void natureExamStartedWithoutAPaperLoadsOne() {
        NatureExamActivity exam = Robolectric.buildActivity(NatureExamActivity.class).setup().get();
        TextView progress = exam.findViewById(R.id.tv_progress);
        TestServer.waitFor(() -> progress.getText().toString().startsWith("1 | "));
    }

    @Test
    public void aNaturePageFinishedBeforeItsPaperGetsTheQuestions() {
        // Only create() is run, and onPageFinished is called by hand before the paper arrives.
        // Once paperId is set, the page must have been sent the questions as a sendQuestion call
        // holding a JSON array of objects.
        NatureWebActivity exam = Robolectric.buildActivity(NatureWebActivity.class).create().get();
        WebView page = exam.findViewById(R.id.webView);
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        TestServer.waitFor(() -> exam.paperId != null);
        assertEquals("javascript:sendQuestion(" + exam.questionJson + ")", shadowOf(page).getLastLoadedUrl());
        assertTrue(exam.questionJson.startsWith("[{"));
    }

    private static void saveSelfIntro(ResumeOnlineActivity resume, String text) {
        click(resume, R.id.ll_non_self_info);
        EditResumeInfoActivity self = open(resume, EditResumeInfoActivity.class);
        ((EditText) self.findViewById(R.id.etInfo)).setText(text);
        click(self, R.id.btn_confirm);
        finishInto(self, resume);
    }

    @Test
    public void savingFromTheThirdSlotAddsAResume() {
        ResumeOnlineActivity resume = openResume(hub());
        saveSelfIntro(resume, "第一份简历");
        GalleryView gallery = resume.findViewById(R.id.gallery);
        // Calls the gallery's listener directly to select position 2, the third slot. Saving there
        // adds a resume whose self-intro is then the one shown.
        gallery.getOnItemSelectedListener().onItemSelected(gallery, null, 2, 2);
        saveSelfIntro(resume, "第二份简历");
        assertEquals("第二份简历", ((TextView) resume.findViewById(R.id.self_info)).getText().toString());
    }
}
