/*
 * Presents single-choice questions one at a time, remembers the chosen option for each, and
 * submits them all together. The exam comes from the intent's serialized "data" extra or, failing
 * that, from the presenter's loadExam, answered in onExamLoaded. The shared index picks the shown
 * question, and selectedIds holds one option id per question: showQuestion reads it and the option
 * group's listener writes it. Confirm builds the answer JSON through buildAnswers and sends it
 * through the presenter. onSubmitResult then routes on with ActivityRouter and closes this screen.
 */
package com.melnolia.offerbar.function.offerbus.nature;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.base.util.JsonUtils;
import com.melnolia.offerbar.base.util.Logger;
import com.melnolia.offerbar.base.util.ToastUtils;
import com.melnolia.offerbar.function.offerbus.ActivityRouter;
import com.melnolia.offerbar.function.offerbus.ExamListInfo;
import com.melnolia.offerbar.function.offerbus.OfferBusPresenter2;
import com.melnolia.offerbar.function.offerbus.OfferBusView;
import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;

public class NatureExamActivity extends BaseActivity implements OfferBusView {
    /**
     * Set only through setPresenter; the presenter constructed in onCreate is not kept here
     * directly.
     */
    private OfferBusPresenter2 presenter;

    private String paperId;
    private Map<String, Integer> answerMap;
    private TextView questionNoView;
    private TextView questionView;
    private TextView progressView;
    private RadioGroup optionGroup;
    private View prevView;
    private View nextView;
    private View confirmView;
    /**
     * Zero-based position of the shown question, kept between 0 and the question count minus one
     * by the navigation methods.
     */
    private int index = 0;
    private Drawable checkboxDrawable;

    private final String TAG = NatureExamActivity.class.getSimpleName();

    private ExamListInfo examInfo;
    private ArrayList<Map> answerList;
    private List<ExamListInfo.Question> questions;
    // 存放各个问题选中的选项id
    private int[] selectedIds;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Calls super first, then starts the analytics page; onPause does the reverse, ending the
        // page before super.
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(TAG);
        super.onPause();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nature_exam;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new OfferBusPresenter2(this);
        Intent intent = getIntent();
        // Tests the extra's value rather than its key, so a key holding null also falls through to
        // loadExam.
        if (intent != null && intent.getSerializableExtra("data") != null) {
            examInfo = (ExamListInfo) intent.getSerializableExtra("data");
            questions = examInfo.getData().getQuestion();
            paperId = examInfo.getData().getPaper_id();
            // One slot per question, all 0 at first, where 0 means no choice yet.
            selectedIds = new int[questions.size()];
        } else {
            // Until the reply reaches onExamLoaded, questions stays null and showQuestion only
            // sets the "Q1" label.
            presenter.loadExam("1");
        }

        answerMap = new HashMap<>();
        checkboxDrawable = getResources().getDrawable(R.drawable.selector_checkbox);

        // Views are looked up first, because showQuestion and bindClicks use the fields directly.
        initPageViews();
        showQuestion();
        bindClicks();
    }

    private void initPageViews() {
        questionNoView = (TextView) findViewById(R.id.tv_no);
        questionView = (TextView) findViewById(R.id.tv_question);
        optionGroup = (RadioGroup) findViewById(R.id.radiogroup);
        prevView = findViewById(R.id.tv_pre);
        nextView = findViewById(R.id.tv_next);
        confirmView = findViewById(R.id.confirm);
        progressView = (TextView) findViewById(R.id.tv_progress);
    }

    private void bindClicks() {
        // Each button keeps only the first click in any 300 ms window, so a double tap moves one
        // question at most.
        RxView.clicks(nextView)
                .throttleFirst(300L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        nextQuestion();
                    }
                });

        RxView.clicks(prevView)
                .throttleFirst(300L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        prevQuestion();
                    }
                });

        RxView.clicks(confirmView)
                .throttleFirst(300L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        submitAnswers();
                    }
                });
    }

    /**
     * Redraws the current question and rebuilds its option buttons. Confirm is visible and
     * clickable only on the last question: with 3 questions that is index 2, with progress "3 |
     * 3". Earlier indexes hide it and disable clicks.
     */
    private void showQuestion() {
        questionNoView.setText("Q" + (index + 1));
        if (questions != null && questions.size() > 0) {
            if (index + 1 == questions.size()) {
                confirmView.setVisibility(View.VISIBLE);
                confirmView.setClickable(true);
            } else {
                confirmView.setVisibility(View.INVISIBLE);
                confirmView.setClickable(false);
            }

            progressView.setText(index + 1 + " | " + questions.size());
            ExamListInfo.Question question = questions.get(index);
            questionView.setText(question.getQuestion() + getString(R.string.fold_str));

            final String questionId = question.getId();
            final int selectedId = selectedIds[index];
            List<ExamListInfo.Option> options = question.getOption();
            // Removes the previous question's buttons before adding the new ones.
            if (optionGroup.getChildCount() > 0) {
                optionGroup.removeAllViews();
            }
            for (ExamListInfo.Option item : options) {
                RadioButton radioButton = new RadioButton(this);
                bindOption(radioButton, item);
                Logger.log("------" + questionId + " aid: " + selectedId + "  id: " + radioButton.getId() + "  opId: " + item.getOption_id() + " check: " + (radioButton.getId() == selectedId));
                // Option ids double as button ids, so matching the saved id rechecks the earlier
                // choice; 0 checks nothing.
                radioButton.setChecked(radioButton.getId() == selectedId);
                optionGroup.addView(radioButton);
                // Records the checked id for this question id and in selectedIds at the index
                // current when the check happens.
                optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        answerMap.put(questionId, checkedId);
                        selectedIds[index] = checkedId;
                    }
                });
            }
        }
    }

    /**
     * Parses option_id as the button id so a checked id leads back to its option. A non-numeric id
     * makes Integer.valueOf throw. The height is a fixed 100 pixels.
     */
    private void bindOption(RadioButton button, ExamListInfo.Option item) {
        if (button != null) {
            button.setId(Integer.valueOf(item.getOption_id()));
            button.setText(item.getOption_content());
            button.setGravity(Gravity.CENTER);
            button.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, 100));
        }
    }

    /**
     * 前一题
     */
    private void prevQuestion() {
        // onEmptyResult here shows nothing, so a prev click at the first question has no visible
        // effect.
        if (index == 0) {
            onEmptyResult("第一题");
        } else {
            index--;
            showQuestion();
        }
    }

    /**
     * 下一题
     */
    private void nextQuestion() {
        // A next click at the last question likewise leaves index unchanged and shows nothing.
        if (index == questions.size() - 1) {
            onEmptyResult("最后一题");
        } else {
            index++;
            showQuestion();
        }
    }

    /**
     * Collects qid/aid pairs in question order into a JSON array, or returns an empty string at
     * the first 0 entry. Example: {4, 8} gives two entries, while {4, 0} returns "" at i = 1.
     */
    private String buildAnswers() {
        answerList = new ArrayList<>();
        int count = questions.size();
        for (int i = 0; i < count; i++) {
            int aid = selectedIds[i];
            if (aid != 0) {
                Map<String, String> item = new HashMap<>();
                item.put("qid", questions.get(i).getId());
                item.put("aid", "" + aid);
                answerList.add(item);
            } else {
                return "";
            }
        }
        return JsonUtils.toJson(answerList);
    }


    @Override
    public void setPresenter(OfferBusPresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getContext() {
        return NatureExamActivity.this;
    }

    @Override
    public void showLoading() {

    }

    /**
     * Empty answers lead to a toast asking to complete all questions. Otherwise the request is
     * sent with current_step "5", the paper id, and the answers JSON as a string value.
     */
    @Override
    public void submitAnswers() {
        String answer = buildAnswers();
        Logger.log("-------answer--" + answer);
        if (!TextUtils.isEmpty(answer)) {
            Map<String, String> map = new HashMap<>();
            map.put("current_step", "5");
            map.put("paper_id", paperId);
            map.put("answers", answer);
            Logger.log("-------request--" + JsonUtils.toJson(map));
            presenter.submit(JsonUtils.toJson(map));
        } else {
            ToastUtils.show("请做完全部试题");
        }
    }

    /**
     * After routing on the reply, calls finish so this quiz activity is closed.
     */
    @Override
    public void onSubmitResult(String json) {
        Logger.log("-------json--" + json);
        ActivityRouter.route(NatureExamActivity.this, json);
        finish();
    }

    /**
     * Discards every message, including those passed by prevQuestion and nextQuestion.
     */
    @Override
    public void onEmptyResult(String message) {

    }

    /**
     * Replaces the paper id and questions from the Gson-parsed reply and resets selectedIds to all
     * 0 before redrawing.
     */
    @Override
    public void onExamLoaded(String json) {
        examInfo = new Gson().fromJson(json, ExamListInfo.class);
        paperId = examInfo.getData().getPaper_id();
        questions = examInfo.getData().getQuestion();
        selectedIds = new int[questions.size()];
        showQuestion();
    }
}
