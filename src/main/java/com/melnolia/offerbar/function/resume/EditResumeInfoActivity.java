/*
 * Edits one section of a resume: school, internship or project experience, a self-introduction, or
 * the expected job. The page type and the current record arrive as Intent extras, and onCreate
 * copies the matching section out of the record before it finds the views, attaches listeners and
 * fills them. Text watchers keep the work and city values and a character counter in step with the
 * inputs, and a wheel picker sets the salary. submit checks the inputs, writes them into the local
 * record and sends a JSON map to the presenter. onUpdateSuccess or onAddSuccess then returns the
 * changed record to the caller as the "info" result.
 */
package com.melnolia.offerbar.function.resume;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.picker.SinglePicker;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.Constants;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.base.util.JsonUtils;
import com.melnolia.offerbar.base.util.Logger;
import com.melnolia.offerbar.base.util.ToastUtils;
import com.melnolia.offerbar.widget.MenuView;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class EditResumeInfoActivity extends BaseActivity implements EditResumeView {

    /**
     * Values of the "page_type" Intent extra; each one selects which record field is edited and
     * which presenter call submit makes.
     */
    public static final int PAGE_SCHOOL_EXPERIENCE = 0;
    public static final int PAGE_PRACTICE_EXPERIENCE = 1;
    public static final int PAGE_PROJECT_EXPERIENCE = 2;
    public static final int PAGE_SELF_INTRODUCE = 3;
    public static final int PAGE_PREFER_WORK = 4;

    private View backView;
    private EditText inputEdit;
    private TextView limitView;
    /**
     * Character limit for the main text box: 400 for the text sections, lowered to 200 for the
     * expected-job note.
     */
    private int maxLength = 400;
    private int pageType;
    private String pageTitle;
    private TextView titleView;
    private String content;
    private View confirmView;
    private TextView titleBarText;
    private EditResumePresenter presenter;
    private View workLayout;
    private EditText workEdit;
    private EditText cityEdit;
    private ImageView workIcon;
    private ImageView cityIcon;
    private String work;
    private String city;
    private String money;
    private MenuView salaryView;
    /**
     * Index of the chosen salary option. This index is sent as "salary" and stored in the record,
     * while money holds the text that is shown.
     */
    private int moneyKey;
    private String[] moneyOptions;
    /**
     * Null when the caller passed no "info" extra; submit then creates a new record and sends id
     * "0".
     */
    private ResumeBean.Record record;
    private ResumeBean.PreferWork preferWork;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_resume_info;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageType = getIntent().getIntExtra("page_type", -1);
        record = (ResumeBean.Record) getIntent().getSerializableExtra("info");
        // A section is copied into content only when a record was passed and the page type matches
        // it, so otherwise content stays null.
        switch (pageType) {
            case PAGE_SCHOOL_EXPERIENCE:
                pageTitle = "校园经历";
                if(record!=null)
                content = record.getSchool_experience();
                break;
            case PAGE_PRACTICE_EXPERIENCE:
                pageTitle = "实习经历";
                if(record!=null)
                content = record.getPractice_experience();
                break;
            case PAGE_PROJECT_EXPERIENCE:
                pageTitle = "项目经历";
                if(record!=null)
                content = record.getProject_experience();
                break;
            case PAGE_SELF_INTRODUCE:
                pageTitle = "自我介绍";
                if(record!=null)
                content = record.getSelf_introduce();
                break;
            case PAGE_PREFER_WORK:
            // Any page type not listed, including -1 when the extra is missing, takes this same
            // setup. initPageViews and submit, however, test for PAGE_PREFER_WORK exactly.
            default:
                pageTitle = "期望工作";
                maxLength = 200;
                moneyOptions = Constants.SALARY_OPTIONS;
                if(record!=null) {
                    preferWork = record.getPrefer_work();
                    if (preferWork != null) {
                        work = preferWork.getWork();
                        city = preferWork.getCity();
                        content = preferWork.getComment();
                        money = preferWork.getMoney();
                        // moneyKey comes from parsing the stored salary value, while money is the
                        // matching label from the salary options.
                        moneyKey = preferWork.getMoneyKey();
                    }
                }
                break;
        }

        backView = findViewById(R.id.titlebar_back);
        confirmView = findViewById(R.id.btn_confirm);
        titleBarText = findViewById(R.id.titlebar_text);
        inputEdit = findViewById(R.id.etInfo);
        inputEdit.setHint("添加" + pageTitle);
        limitView = findViewById(R.id.tv_limit);
        titleView = findViewById(R.id.et_title);
        workLayout = findViewById(R.id.ll_work);
        workIcon = findViewById(R.id.icon_work);
        cityIcon = findViewById(R.id.icon_city);
        cityEdit = findViewById(R.id.et_city);
        workEdit = findViewById(R.id.et_work);
        salaryView = findViewById(R.id.mv_salary);
        // The presenter field is set only through setPresenter, so submit relies on that having
        // happened before confirm is clicked.
        new EditResumePresenter(this);
        // Listeners are attached before the views are filled, so the setText calls in
        // initPageViews already run the watchers. As a result the counter shows the loaded text's
        // length, and the work and city values and icons follow the prefilled fields.
        initPageListeners();
        initPageViews();
    }

    private void initPageListeners() {
        inputEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence lastText;
            private boolean changed = true;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                lastText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = inputEdit.getSelectionStart();
                selectionEnd = inputEdit.getSelectionEnd();

                if (lastText.length() > maxLength){
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    inputEdit.setText(s);
                    inputEdit.setSelection(tempSelection);
                    ToastUtils.show("超出最大字数");
                }
                // Counter as current length over the limit; for example, 37 characters on the
                // expected-job page shows "37/200".
                limitView.setText(s.toString().length() + "/" + maxLength);
            }
        });
        workEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty input stores "" rather than the old value, so submit's emptiness check and
                // the icon follow the field; the city watcher below works the same way.
                if(TextUtils.isEmpty(s.toString())) {
                    work = "";
                    workIcon.setImageResource(R.drawable.icon_non_edit);
                } else {
                    work = s.toString();
                    workIcon.setImageResource(R.drawable.icon_edit);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(TextUtils.isEmpty(s.toString())) {
                    city = "";
                    cityIcon.setImageResource(R.drawable.icon_non_edit);
                } else {
                    city = s.toString();
                    cityIcon.setImageResource(R.drawable.icon_edit);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Each button ignores clicks within 300 ms of one it has already taken, so a double tap
        // does not submit twice or open two pickers.
        RxView.clicks(backView).throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                });
        RxView.clicks(confirmView).throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        submit();
                    }
                });
        RxView.clicks(salaryView).throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        showMoneyPicker();

                    }
                });
    }

    private void submit() {
        // The expected-job page needs work, city and a salary before anything is sent. Its
        // free-text note may be empty, and the next check allows that only for this page.
        if(pageType == PAGE_PREFER_WORK) {
            if(TextUtils.isEmpty(work)){
                ToastUtils.show("请填写期望工作");
                return;
            }
            if(TextUtils.isEmpty(city)) {
                ToastUtils.show("请填写期望城市");
                return;
            }
            if(TextUtils.isEmpty(money)) {
                ToastUtils.show("请选择期望月薪");
                return;
            }
        }
        String text = inputEdit.getText().toString();
        if(TextUtils.isEmpty(text) && pageType != PAGE_PREFER_WORK) {
            ToastUtils.show("信息不能为空");
        }  else {
            showLoading(true);
            Map<String, String> map = new HashMap<>();
            // A missing record is created here so the success callbacks have an object to fill and
            // return; in that case the server gets id "0".
            if(record != null) {
                map.put("id", record.getId());
            } else {
                map.put("id", "0");
                record = new ResumeBean.Record();
            }
            // The local record is changed before the request, so it already holds the new text
            // when a success callback returns it.
            switch (pageType) {
                case PAGE_SCHOOL_EXPERIENCE:
                    map.put("content", text);
                    record.setSchool_experience(text);
                    presenter.updateSchoolExperience(JsonUtils.toJson(map));
                    break;
                case PAGE_PRACTICE_EXPERIENCE:
                    map.put("content", text);
                    record.setPractice_experience(text);
                    presenter.updatePracticeExperience(JsonUtils.toJson(map));
                    break;
                case PAGE_PROJECT_EXPERIENCE:
                    map.put("content", text);
                    record.setProject_experience(text);
                    presenter.updateProjectExperience(JsonUtils.toJson(map));
                    break;
                case PAGE_SELF_INTRODUCE:
                    map.put("content", text);
                    record.setSelf_introduce(text);

                    presenter.updateSelfIntroduce(JsonUtils.toJson(map));
                    break;
                case PAGE_PREFER_WORK:
                default:
                    // salary is sent as the picker index, not the label; for example, choosing
                    // option 3 sends "3".
                    map.put("work", work);
                    map.put("city", city);
                    map.put("salary", moneyKey +"");
                    map.put("comment",text);

                    if(preferWork == null) {
                        preferWork = new ResumeBean.PreferWork();
                    }
                    preferWork.setCity(city);
                    // Stores the key, not the label; PreferWork.getMoney turns it back into the
                    // label by indexing the salary options.
                    preferWork.setMoney(moneyKey+"");
                    preferWork.setComment(text);
                    preferWork.setWork(work);
                    record.setPrefer_work(preferWork);
                    presenter.updatePreferWork(JsonUtils.toJson(map));
                    break;
            }


        }
    }

    /**
     * Text pages hide the work, city and salary block. They then either load the existing text or
     * use the page title as the hint, replacing the add-prefixed hint set in onCreate.
     */
    private void initPageViews() {
        titleBarText.setText(pageTitle);
        if(pageType == PAGE_PREFER_WORK) {
            initPreferWorkViews();
        } else {
            workLayout.setVisibility(View.GONE);
            titleView.setText(pageTitle);
            if(!TextUtils.isEmpty(content)) {
                inputEdit.setText(content);
            } else {
                inputEdit.setHint(pageTitle);
            }
        }
    }

    /**
     * Here the big text box becomes an optional note; the salary, city and work views are then
     * filled from the values loaded in onCreate.
     */
    private void initPreferWorkViews() {
        titleView.setText("补充说明(若有)");
        workLayout.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(content)) {
            inputEdit.setText(content);
        } else {
            inputEdit.setHint("编辑补充信息");
        }
        updateSalaryView();
        updateCityView();
        updateWorkView();
    }

    /**
     * Turns a null work into "" and writes into the field only when there is text, so an empty
     * field keeps its hint.
     */
    private void updateWorkView() {
        if (TextUtils.isEmpty(work)) {
            work = "";
            workIcon.setImageResource(R.drawable.icon_non_edit);
        } else {
            workIcon.setImageResource(R.drawable.icon_edit);
            workEdit.setText(work);
        }
    }

    /**
     * Same rule as updateWorkView, applied to city.
     */
    private void updateCityView() {
        if (TextUtils.isEmpty(city)) {
            city = "";
            cityIcon.setImageResource(R.drawable.icon_non_edit);
        } else {
            cityIcon.setImageResource(R.drawable.icon_edit);
            cityEdit.setText(city);
        }
    }

    /**
     * With no salary chosen it shows grey placeholder text and the non-edit icon; otherwise it
     * shows the label in black with the edit icon.
     */
    private void updateSalaryView() {
        if (TextUtils.isEmpty(money)) {
            money = "";
            salaryView.setIcon(R.drawable.icon_non_edit);
            salaryView.setTextColor(0xFF888888);
            salaryView.setText("期望月薪");
        } else {
            salaryView.setIcon(R.drawable.icon_edit);
            salaryView.setTextColor(0xFF000000);
            salaryView.setText(money);
        }
    }

    public void showMoneyPicker() {
        // The wheel lists moneyOptions, which onCreate fills only on the expected-job setup path.
        SinglePicker<String> picker = new SinglePicker<>(this, moneyOptions);
        picker.setCanLoop(true);
        picker.setTitleText("请选择");
        picker.setShadowVisible(true);
        picker.setWheelModeEnable(true);
        picker.setTitleTextSize(15);
        picker.setWeightEnable(true);
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                // Index 0 counts as no choice: money is cleared and moneyKey set to -1, so submit
                // refuses to send. Any other index, such as 2, sets moneyKey to 2 and money to
                // that option's text.
                if (index > 0) {
                    moneyKey = index;
                    money = item;
                } else {
                    money = "";
                    moneyKey = -1;
                }
                updateSalaryView();
            }
        });
        picker.show();
    }


    @Override
    public void setPresenter(EditResumePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showError() {
        hideLoading();
        ToastUtils.show("操作失败");
    }

    @Override
    public void showMessage(String message) {
        hideLoading();
        ToastUtils.show(message);
    }

    @Override
    public void onUpdateSuccess(String message) {
        hideLoading();
        ToastUtils.show("更新成功");
        returnResult();
    }

    /**
     * Hands the edited record back as the "info" extra with RESULT_OK, then closes the screen.
     */
    private void returnResult() {
        // 返回
        Intent intent = new Intent();
        intent.putExtra("info", record);
        setResult(RESULT_OK,intent);
        Logger.log("-------resume: "+ record);
        finish();
    }

    @Override
    public void onAddSuccess(String id) {
        hideLoading();
        ToastUtils.show("添加成功");
        record.setId(id);
        returnResult();

    }
}
