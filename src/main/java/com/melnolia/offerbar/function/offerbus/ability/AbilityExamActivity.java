/*
 * Runs a single-choice quiz one question at a time and then submits the chosen options. The
 * questions come from the launching intent's serialized "data" extra. Without that extra, they
 * come from the presenter's loadExam, and the result arrives in onExamLoaded. The shared index
 * selects the shown question, and selectedIds holds one chosen option id per question:
 * showQuestion reads it to restore the checked button, and the option group's listener writes it.
 * Prev and next clicks move index. Confirm calls submitAnswers, which builds the answer JSON
 * through buildAnswers, sends it through the presenter, and passes the reply to ActivityRouter.
 */
package com.melnolia.offerbar.function.offerbus.ability;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;

public class AbilityExamActivity extends BaseActivity implements OfferBusView {
    /**
     * Gets its value only through setPresenter; the presenter constructed in onCreate is not
     * stored here directly.
     */
    private OfferBusPresenter2 presenter;

    private String paperId;
    /**
     * Maps question id to checked option id, filled by the option listener alongside selectedIds;
     * buildAnswers reads selectedIds, not this map.
     */
    private Map<String, Integer> answerMap;
    private TextView questionNoView;
    private TextView questionView;
    private TextView progressView;
    private RadioGroup optionGroup;
    private View prevView;
    private View nextView;
    private View confirmView;
    /**
     * Zero-based position of the shown question; prevQuestion and nextQuestion keep it between 0
     * and the question count minus one.
     */
    private int index = 0;
    private Drawable checkboxDrawable;

    private final String TAG = AbilityExamActivity.class.getSimpleName();

    // 日期时间转化对象
    private SimpleDateFormat dateFormat;
    private Chronometer timer;

    private ExamListInfo examInfo;
    /**
     * Recreated on every buildAnswers call, so it only holds the entries of the latest attempt.
     */
    private ArrayList<Map> answerList;
    private List<ExamListInfo.Question> questions;
    // 存放各个问题选中的选项id
    private int[] selectedIds;
    private long startTime;

    @Override
    protected void onResume() {
        // Reports the page start to analytics under the simple class name; onPause ends the page
        // with the same tag.
        MobclickAgent.onPageStart(TAG);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(TAG);
        super.onPause();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ability_exam;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new OfferBusPresenter2(this);
        Intent intent = getIntent();
        // With a "data" extra, the exam is ready and the arrays are sized now. Otherwise questions
        // stays null until onExamLoaded, and the showQuestion call below only sets the "Q1" label.
        if (intent != null && intent.hasExtra("data")) {
            examInfo = (ExamListInfo) intent.getSerializableExtra("data");
            questions = examInfo.getData().getQuestion();
            paperId = examInfo.getData().getPaper_id();
            // One slot per question, all 0 at first; 0 stands for "no option chosen yet".
            selectedIds = new int[questions.size()];
        } else {
            // The loaded exam comes back through onExamLoaded, which sizes selectedIds and
            // redraws.
            presenter.loadExam("1");
        }

        answerMap = new HashMap<>();
        checkboxDrawable = getResources().getDrawable(R.drawable.selector_checkbox);

        // Views must be looked up before showQuestion and bindClicks, because both use the fields
        // directly.
        initPageViews();
        initUnused();
        showQuestion();
        bindClicks();
    }

    private void initUnused() {
    }

    private void initPageViews() {
        questionNoView = (TextView) findViewById(R.id.tv_no);
        questionView = (TextView) findViewById(R.id.tv_question);
        optionGroup = (RadioGroup) findViewById(R.id.radiogroup);
        prevView = findViewById(R.id.tv_pre);
        nextView = findViewById(R.id.tv_next);
        confirmView = findViewById(R.id.confirm);
        progressView = (TextView) findViewById(R.id.tv_progress);
        timer = (Chronometer) findViewById(R.id.chronometer);
        timer.start();
        timer.setFormat("%s");
        timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Ticks arrive about once a second, so once more than 60,000 ms have passed since
                // the base, every later tick logs the over-time line again.
                if (SystemClock.elapsedRealtime() - chronometer.getBase() > 1000 * 60) {
                    Logger.log("-------超过用时");
                }
            }
        });
    }

    private void bindClicks() {
        // Each button accepts at most one click per 300 ms window and drops the others, so a quick
        // double tap moves only one question.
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
     * Redraws the question at index and rebuilds its option buttons. The confirm view is visible
     * and clickable only on the last question: with 5 questions it appears at index 4, where the
     * progress text reads "5 | 5". When no questions are loaded, only the number label changes.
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
            // Removes the previous question's buttons so only the current options are in the
            // group.
            if (optionGroup.getChildCount() > 0) {
                optionGroup.removeAllViews();
            }
            for (ExamListInfo.Option item : options) {
                RadioButton radioButton = new RadioButton(this);
                bindOption(radioButton, item);
                Logger.log("------" + questionId + " aid: " + selectedId + "  id: " + radioButton.getId() + "  opId: " + item.getOption_id() + " check: " + (radioButton.getId() == selectedId));
                // Button ids equal option ids, so comparing them with the saved entry restores an
                // earlier choice; a saved 0 leaves every button unchecked.
                radioButton.setChecked(radioButton.getId() == selectedId);
                optionGroup.addView(radioButton);
                // The listener stores the checked id under this question's id, and in selectedIds
                // at whatever index is current when the check happens.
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
     * Uses the numeric option_id as the view id, which is how a checked id in the group maps back
     * to an option. Integer.valueOf throws NumberFormatException on a non-numeric id. Each button
     * is content-wide and 100 pixels high.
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
        // At the first question index stays at 0, and onEmptyResult shows the message as a toast.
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
        // At the last question index stays put and a toast is shown instead of moving on.
        if (index == questions.size() - 1) {
            onEmptyResult("最后一题");
        } else {
            index++;
            showQuestion();
        }

    }

    /**
     * Returns a JSON array of qid/aid entries in question order, or an empty string as soon as any
     * question still holds 0. Example: with selectedIds {12, 0, 7} the loop stops at i = 1 and
     * returns ""; with {12, 9, 7} it returns three entries. An option whose id is 0 therefore
     * reads as unanswered.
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
        return AbilityExamActivity.this;
    }

    @Override
    public void showLoading() {

    }

    /**
     * An empty string from buildAnswers means some question is unanswered, which leads to a toast
     * asking to finish every question. Otherwise the request carries current_step "6", the paper
     * id, and the answers value, which is the JSON text from buildAnswers stored as a string.
     */
    @Override
    public void submitAnswers() {
        String answer = buildAnswers();
        Logger.log("-------answer--" + answer);
        if (!TextUtils.isEmpty(answer)) {
            Map<String, String> map = new HashMap<>();
            map.put("current_step", "6");
            map.put("paper_id", paperId);
            map.put("answers", answer);
            Logger.log("-------request--" + JsonUtils.toJson(map));
            presenter.submit(JsonUtils.toJson(map));
        } else {
            ToastUtils.show("请做完全部试题");
        }
    }

    /**
     * Navigation after submitting is decided by ActivityRouter from the reply; this activity does
     * not finish itself here.
     */
    @Override
    public void onSubmitResult(String json) {
        Logger.log("-------json--" + json);
        ActivityRouter.route(AbilityExamActivity.this, json);
    }

    @Override
    public void onEmptyResult(String message) {
        ToastUtils.show(message);
    }

    /**
     * Parses the reply with Gson, replaces the paper id and questions, and resets selectedIds to
     * all 0 for the new list before redrawing.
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
