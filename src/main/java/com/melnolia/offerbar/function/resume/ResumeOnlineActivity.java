/*
 * Shows the user's online resumes as a horizontal gallery. There is one card per record, plus
 * three empty slots. Below the gallery are five sections (preferred work, school,
 * self-introduction, practice, project), and each one switches between a filled layout and an
 * empty prompt. onCreate builds the views, attaches listeners and asks the presenter to load;
 * results arrive through showRecords, showLoadError or showError. Selecting a card sets
 * selectedIndex, and refreshRecord binds that record into the sections. Tapping a section opens
 * EditResumeInfoActivity for a result, and onActivityResult stores the returned record back into
 * records and rebinds only that section.
 */
package com.melnolia.offerbar.function.resume;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.util.JsonUtils;
import com.melnolia.offerbar.base.util.Logger;
import com.melnolia.offerbar.base.util.ToastUtils;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.function.offerbus.ActivityRouter;
import com.melnolia.offerbar.function.offerbus.OfferBusPresenter2;
import com.melnolia.offerbar.function.offerbus.OfferBusView;
import com.melnolia.offerbar.widget.gallery.GalleryAdapter;
import com.melnolia.offerbar.widget.gallery.GalleryView;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ResumeOnlineActivity extends BaseActivity implements View.OnClickListener, OfferBusView, ResumeContract.ResumeContractView {

    /**
     * Page name passed to MobclickAgent in onResume and onPause.
     */
    private final String tag = "ResumeOnlineActivity";
    private String title;
    private GalleryView galleryView;

    private ResumeContract.ResumeContractPresenter presenter;
    private final int[] drawableIds = {R.drawable.resume_yellow, R.drawable.resume_blue, R.drawable.resume_green};
    private View backButton;
    private TextView titleText;

    private List<View> views = new ArrayList<>();
    /**
     * Record bound to the sections; null while an empty slot is selected, which makes onClick open
     * the editor without data and makes submitNextStep refuse.
     */
    private ResumeBean.Record currentRecord;
    /**
     * Gallery position of the selected card. It can point past the last record, because the
     * gallery carries three placeholder slots after the records, and onActivityResult treats such
     * an index as a new resume.
     */
    private int selectedIndex;
    GalleryAdapter galleryAdapter;
    /**
     * Set by showRecords, or created empty in onActivityResult when an edit returns before any
     * load succeeded.
     */
    private List<ResumeBean.Record> records;
    private OfferBusPresenter2 offerBusPresenter;
    private int pageType;//0:不显示下一步;1:显示下一步
    /**
     * Gallery labels. onCreate adds three placeholders and showRecords inserts one label per
     * record in front of them, so the list holds the records' labels followed by three placeholder
     * slots.
     */
    private List<String> titles = new ArrayList<>();
    private View selfInfoLayout;
    //期望工作
    private View nonWorkInfoLayout;
    private View workInfoLayout;

    //学校信息
    private View nonSchoolInfoLayout;
    private View schoolInfoLayout;

    //自我展示
    private View nonSelfInfoLayout;

    //实习经历
    private View nonPracticeInfoLayout;
    private View practiceInfoLayout;

    //专业项目
    private View nonProInfoLayout;
    private View proInfoLayout;

    private TextView selfInfoText;
    private TextView schoolInfoText;
    private TextView proInfoText;
    private TextView practiceInfoText;

    private View practiceEditButton;
    private View schoolEditButton;
    private View proEditButton;
    private View selfEditButton;
    private View workEditButton;

    private TextView cityText;
    private TextView workText;
    private TextView salaryText;
    private View loadFailView;
    private View nextView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_resume_online;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        pageType = intent.getIntExtra("pageType", 0);
        // The presenter field is assigned only in setPresenter, so loadResumes below relies on
        // this constructor calling setPresenter with itself.
        new ResumePresenter(this);
        if (TextUtils.isEmpty(title)) title = "在线简历";
        // Three placeholder labels give the gallery slots before any data arrives and remain as
        // slots for creating new resumes.
        titles.add("期望工作");
        titles.add("期望工作");
        titles.add("期望工作");
        backButton = findViewById(R.id.titlebar_back);
        titleText = (TextView) findViewById(R.id.titlebar_text);
        titleText.setText(title);
        galleryView = (GalleryView) findViewById(R.id.gallery);
        galleryAdapter = new GalleryAdapter();
        galleryView.setAdapter(galleryAdapter);
        galleryAdapter.setData(titles);

        // Views must be looked up before listeners are attached and before loading, since the load
        // callbacks and listeners touch these fields.
        initPageViews();
        initPageListeners();
        loadResumes();
    }

    private void initPageViews() {
        nonWorkInfoLayout = findViewById(R.id.ll_non_work_info);
        nonSchoolInfoLayout = findViewById(R.id.ll_non_school_info);
        nonSelfInfoLayout = findViewById(R.id.ll_non_self_info);
        nonPracticeInfoLayout = findViewById(R.id.ll_non_practice_info);
        nonProInfoLayout = findViewById(R.id.ll_non_pro_info);

        workInfoLayout = findViewById(R.id.ll_work_info);
        schoolInfoLayout = findViewById(R.id.ll_school_info);
        selfInfoLayout = findViewById(R.id.ll_self_info);
        practiceInfoLayout = findViewById(R.id.ll_practice_info);
        proInfoLayout = findViewById(R.id.ll_pro_info);

        practiceInfoText = (TextView) findViewById(R.id.practice_info);
        selfInfoText = (TextView) findViewById(R.id.self_info);
        proInfoText = (TextView) findViewById(R.id.pro_info);
        schoolInfoText = (TextView) findViewById(R.id.school_info);

        practiceEditButton = findViewById(R.id.btn_practice_edit);
        schoolEditButton = findViewById(R.id.btn_school_edit);
        proEditButton = findViewById(R.id.btn_pro_edit);
        selfEditButton = findViewById(R.id.btn_self_edit);
        workEditButton = findViewById(R.id.btn_work_edit);

        cityText = (TextView) findViewById(R.id.city_content);
        workText = (TextView) findViewById(R.id.work_content);
        salaryText = (TextView) findViewById(R.id.salary_content);
        loadFailView = findViewById(R.id.load_fail);
        nextView = findViewById(R.id.ll_next);
    }

    private void initPageListeners() {
        // Every selection change re-binds the sections for the new position, including placeholder
        // positions that show the empty state.
        galleryView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Logger.debug("-------posiiont: " + position);
                selectedIndex = position;
                refreshRecord();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // throttleFirst passes the first tap and drops further taps within 300 ms, so a double tap
        // cannot finish, reload or submit twice.
        RxView.clicks(backButton).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });
        RxView.clicks(loadFailView).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                loadResumes();
            }
        });
        RxView.clicks(nextView).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                submitNextStep();
            }
        });
        // The empty prompt and the edit button of a section share onClick, which maps both to the
        // same editor page.
        nonWorkInfoLayout.setOnClickListener(this);
        nonSchoolInfoLayout.setOnClickListener(this);
        nonProInfoLayout.setOnClickListener(this);
        nonSelfInfoLayout.setOnClickListener(this);
        nonPracticeInfoLayout.setOnClickListener(this);

        workEditButton.setOnClickListener(this);
        schoolEditButton.setOnClickListener(this);
        proEditButton.setOnClickListener(this);
        selfEditButton.setOnClickListener(this);
        practiceEditButton.setOnClickListener(this);
    }

    private void loadResumes() {
        // The loading indicator is hidden again by showRecords, showLoadError or showError.
        // loadFailView also calls this method as a retry.
        showLoading(true);
        presenter.start();
    }

    @Override
    public void setPresenter(ResumeContract.ResumeContractPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setOfferBusApi(OfferBusPresenter2 api) {
        this.offerBusPresenter = api;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoadError() {
        hideLoading();
        loadFailView.setVisibility(View.VISIBLE);
    }

    @Override
    public void submitNextStep() {
        // A missing record or one without an id has nothing to submit, so the user is asked to
        // complete the resume instead.
        if (currentRecord == null || TextUtils.isEmpty(currentRecord.getId())) {
            ToastUtils.show("请完善当前简历");
            return;
        }
        // Sends step "4" with the resume id as a JSON string. offerBusPresenter is set only
        // through setOfferBusApi, reached when refreshRecord builds an OfferBusPresenter2, which
        // happens only when pageType is 1.
        Map<String, String> params = new HashMap<String, String>();
        params.put("current_step", "4");
        params.put("resume_id", currentRecord.getId());
        offerBusPresenter.updateStep(JsonUtils.toJson(params));
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void showError(String error) {
        hideLoading();
        ToastUtils.show(error);
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void openUrl(String url) {
        ActivityRouter.open(this, url);
    }

    @Override
    public void showRecords(List<ResumeBean.Record> records) {
        this.records = records;
        if (records == null || records.size() <= 0) {
            showEmptyState();
        } else {
            // Inserts at index so each record's label lands ahead of the placeholders; a missing
            // prefer_work or an empty work name falls back to the default label. Example: records
            // A (work "Designer") and B (no prefer_work) give titles [Designer, default, then
            // three placeholders], five entries.
            for (int index = 0; index < records.size(); index++) {
                ResumeBean.PreferWork work = records.get(index).getPrefer_work();
                if (work != null) {
                    String workText = work.getWork();
                    if (TextUtils.isEmpty(workText)) {
                        titles.add(index, "期望工作");
                    } else {
                        titles.add(index, workText);
                    }
                } else {
                    titles.add(index, "期望工作");
                }
            }
            Logger.debug("-----title: " + titles);
            galleryAdapter.setData(titles);
            // Binds whatever position the gallery already has selected, which may be a
            // placeholder.
            refreshRecord();
        }
        // Runs for both the empty and non-empty branch, clearing the spinner and any earlier
        // failure view.
        hideLoading();
        loadFailView.setVisibility(View.GONE);
    }


    private void refreshRecord() {
        // A null list or an index at or past records.size() is an empty slot, so all sections show
        // their prompts and currentRecord is cleared.
        if (records == null) showEmptyState();
        else if (records.size() <= selectedIndex) showEmptyState();
        else {
            currentRecord = records.get(selectedIndex);
            bindPreferWork(false);
            bindPractice();
            bindSchool();
            bindSelfIntro();
            bindProject();
        }
        // On pageType 1 a new OfferBusPresenter2 is built on every refresh; this is what supplies
        // offerBusPresenter for submitNextStep.
        if (pageType == 1) {
            new OfferBusPresenter2(this);
            nextView.setVisibility(View.VISIBLE);
        } else {
            nextView.setVisibility(View.GONE);
        }
    }

    /**
     * 当前没有简历信息
     */
    private void showEmptyState() {
        currentRecord = null;
        nonWorkInfoLayout.setVisibility(View.VISIBLE);
        nonSchoolInfoLayout.setVisibility(View.VISIBLE);
        nonSelfInfoLayout.setVisibility(View.VISIBLE);
        nonPracticeInfoLayout.setVisibility(View.VISIBLE);
        nonProInfoLayout.setVisibility(View.VISIBLE);

        workInfoLayout.setVisibility(View.GONE);
        schoolInfoLayout.setVisibility(View.GONE);
        selfInfoLayout.setVisibility(View.GONE);
        practiceInfoLayout.setVisibility(View.GONE);
        proInfoLayout.setVisibility(View.GONE);
    }

    /**
     * Each bind method follows the same rule: a null or empty text shows the prompt layout,
     * otherwise the filled layout; the text is set either way.
     */
    private void bindSelfIntro() {
        String selfText = currentRecord.getSelf_introduce();
        nonSelfInfoLayout.setVisibility(isTextEmpty(selfText) ? View.VISIBLE : View.GONE);
        selfInfoLayout.setVisibility(isTextEmpty(selfText) ? View.GONE : View.VISIBLE);
        selfInfoText.setText(selfText);
    }

    private void bindPractice() {
        String practice = currentRecord.getPractice_experience();
        nonPracticeInfoLayout.setVisibility(isTextEmpty(practice) ? View.VISIBLE : View.GONE);
        practiceInfoLayout.setVisibility(isTextEmpty(practice) ? View.GONE : View.VISIBLE);
        practiceInfoText.setText(practice);

    }

    private void bindProject() {
        String project = currentRecord.getProject_experience();
        nonProInfoLayout.setVisibility(isTextEmpty(project) ? View.VISIBLE : View.GONE);
        proInfoLayout.setVisibility(isTextEmpty(project) ? View.GONE : View.VISIBLE);
        proInfoText.setText(project);
    }

    private void bindSchool() {
        String school = currentRecord.getSchool_experience();
        nonSchoolInfoLayout.setVisibility(isTextEmpty(school) ? View.VISIBLE : View.GONE);
        schoolInfoLayout.setVisibility(isTextEmpty(school) ? View.GONE : View.VISIBLE);
        schoolInfoText.setText(school);
    }

    /**
     * setTitle replaces the title at selectedIndex with workName. Only the
     * onActivityResult path passes true.
     */
    private void bindPreferWork(boolean setTitle) {
        ResumeBean.PreferWork work = currentRecord.getPrefer_work();
        // Unlike the other sections, the filled layout shows whenever the prefer_work object
        // exists, even if its city, work and money are empty.
        nonWorkInfoLayout.setVisibility(work == null ? View.VISIBLE : View.GONE);
        workInfoLayout.setVisibility(work == null ? View.GONE : View.VISIBLE);
        if (work != null) {
            String city = work.getCity();
            String workName = work.getWork();
            String salary = work.getMoney();

            workText.setText(workName);
            salaryText.setText(salary);
            cityText.setText(city);
            if (setTitle) {
                // set keeps titles the same size, so an appended record takes over a placeholder
                // label. Example: with 2 records and 5 titles, editing slot 4 appends at records
                // index 2 and then relabels titles[2], leaving two placeholders.
                titles.set(selectedIndex, workName);
                galleryAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Paired with onPageEnd in onPause so each visible period is reported under tag.
        MobclickAgent.onPageStart(tag);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(tag);
        super.onPause();
    }

    private boolean isTextEmpty(CharSequence text) {
        // True for null as well as zero-length text, so absent fields count as empty.
        return TextUtils.isEmpty(text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Needs a non-null result Intent carrying "info". records is created here if
            // showRecords delivered none.
            currentRecord = (ResumeBean.Record) data.getSerializableExtra("info");
            Logger.debug("=========info: " + currentRecord);
            if (records == null) records = new ArrayList<>();
            // Any slot past the last record appends and moves selectedIndex to the new record.
            // Example: with 2 records, index 2 or 3 appends and index 1 replaces.
            if (selectedIndex >= records.size()) {//创建新简历
                records.add(currentRecord);
                selectedIndex = records.size() - 1;
            } else {
                records.set(selectedIndex, currentRecord);
            }
            // requestCode is the section constant onClick passed to startActivityForResult, so
            // only the edited section is rebound; on a newly appended record the other sections
            // keep showing their prompts.
            switch (requestCode) {
                case EditResumeInfoActivity.PAGE_PREFER_WORK://期望工作
                    bindPreferWork(true);
                    break;
                case EditResumeInfoActivity.PAGE_SELF_INTRODUCE://自我展示
                    bindSelfIntro();
                    break;
                case EditResumeInfoActivity.PAGE_PROJECT_EXPERIENCE://专业项目
                    bindProject();
                    break;
                case EditResumeInfoActivity.PAGE_PRACTICE_EXPERIENCE://实习经历
                    bindPractice();
                    break;
                case EditResumeInfoActivity.PAGE_SCHOOL_EXPERIENCE://学校信息
                    bindSchool();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, EditResumeInfoActivity.class);
        // The local pageType shadows the field; it defaults to the preferred-work page for any id
        // not listed below.
        int pageType = EditResumeInfoActivity.PAGE_PREFER_WORK;
        switch (v.getId()) {
            case R.id.btn_work_edit:
            case R.id.ll_non_work_info:
                pageType = EditResumeInfoActivity.PAGE_PREFER_WORK;
                break;
            case R.id.btn_school_edit:
            case R.id.ll_non_school_info:
                pageType = EditResumeInfoActivity.PAGE_SCHOOL_EXPERIENCE;
                break;
            case R.id.btn_pro_edit:
            case R.id.ll_non_pro_info:
                pageType = EditResumeInfoActivity.PAGE_PROJECT_EXPERIENCE;
                break;
            case R.id.btn_practice_edit:
            case R.id.ll_non_practice_info:
                pageType = EditResumeInfoActivity.PAGE_PRACTICE_EXPERIENCE;
                break;
            case R.id.btn_self_edit:
            case R.id.ll_non_self_info:
                pageType = EditResumeInfoActivity.PAGE_SELF_INTRODUCE;
                break;
        }
        intent.putExtra("page_type", pageType);
        // On an empty slot no "info" extra is sent, and the editor starts without a record.
        if (currentRecord != null) {
            intent.putExtra("info", currentRecord);
        }
        // The section constant doubles as the request code that onActivityResult switches on.
        startActivityForResult(intent, pageType);
    }
}
