/*
 * Shows up to three education entries in fixed slots, each either a placeholder that starts adding
 * an entry or a filled card with an edit button. The list comes from the "edus" intent extra;
 * assignEducations copies its first three items into the slot fields and showEducations draws
 * them. Adding and editing run EditEduActivity for a result. onActivityResult applies the returned
 * entry to the list, saves the whole list through the application, then sorts, reassigns and
 * redraws.
 */
package com.melnolia.offerbar.function.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.FreeTimeApplication;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.model.PersonBaseInfoBean.EducationInfo;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ShowEduListActivity extends BaseActivity {
    private View backButton;

    private TextView titleText;

    private View nonInfoLayout1, nonInfoLayout2, nonInfoLayout3;
    private View infoLayout1, infoLayout2, infoLayout3;
    private View editButton1, editButton2, editButton3;

    private TextView yearText1, yearText2, yearText3;
    private TextView diplomaText1, diplomaText2, diplomaText3;
    private TextView schoolText1, schoolText2, schoolText3;
    private TextView majorText1, majorText2, majorText3;

    private List<EducationInfo> educations;
    private EducationInfo firstEducation, secondEducation, thirdEducation;
    private final String TAG = "ShowEduListActivity";
    /**
     * These request codes tell onActivityResult which launch returned: 22 for add, 44 for edit.
     */
    private final int ADD_REQUEST_CODE = 22;
    private final int EDIT_REQUEST_CODE = 44;
    /**
     * Appended after the graduation year on each card.
     */
    private final String graduatedSuffix = "年毕业";

    @Override
    protected void onResume() {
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
        return R.layout.activity_show_edu;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives an empty list, so later add and remove calls still have a list to
        // change.
        educations = (List<EducationInfo>) getIntent().getSerializableExtra("edus");
        if (educations == null) {
            educations = new ArrayList<>(3);
        }
        // Slots are assigned before the views exist and are drawn only by showEducations after the
        // lookups below. The starting list is shown in its incoming order, since sorting happens
        // only in refreshEducations.
        assignEducations();
        backButton = findViewById(R.id.titlebar_back);
        titleText = (TextView) findViewById(R.id.titlebar_text);
        titleText.setText("教育经历");
        RxView.clicks(backButton)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ShowEduListActivity.this.finish();
                    }
                });
        nonInfoLayout1 = findViewById(R.id.ll_non_info1);
        nonInfoLayout2 = findViewById(R.id.ll_non_info2);
        nonInfoLayout3 = findViewById(R.id.ll_non_info3);

        infoLayout1 = findViewById(R.id.ll_info_1);
        infoLayout2 = findViewById(R.id.ll_info_2);
        infoLayout3 = findViewById(R.id.ll_info_3);

        yearText1 = (TextView) findViewById(R.id.year1);
        yearText2 = (TextView) findViewById(R.id.year2);
        yearText3 = (TextView) findViewById(R.id.year3);

        diplomaText1 = (TextView) findViewById(R.id.diploma1);
        diplomaText2 = (TextView) findViewById(R.id.diploma2);
        diplomaText3 = (TextView) findViewById(R.id.diploma3);

        schoolText1 = (TextView) findViewById(R.id.school1);
        schoolText2 = (TextView) findViewById(R.id.school2);
        schoolText3 = (TextView) findViewById(R.id.school3);

        majorText1 = (TextView) findViewById(R.id.major1);
        majorText2 = (TextView) findViewById(R.id.major2);
        majorText3 = (TextView) findViewById(R.id.major3);

        editButton1 = findViewById(R.id.btn_info_edit1);
        editButton2 = findViewById(R.id.btn_info_edit2);
        editButton3 = findViewById(R.id.btn_info_edit3);
        showEducations();


        setClickListeners();
    }


    private void setClickListeners() {
        RxView.clicks(editButton1)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Edit button n edits list index n-1, matching the slot that
                        // assignEducations filled from that index.
                        startEditEducation(0);
                    }
                });

        RxView.clicks(editButton2)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        startEditEducation(1);
                    }
                });

        RxView.clicks(editButton3)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        startEditEducation(2);
                    }
                });
        RxView.clicks(nonInfoLayout1)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // All three placeholders start the same add flow. The new entry is
                        // appended and then sorted, so where it lands does not depend on which
                        // placeholder was tapped.
                        startAddEducation();
                    }
                });

        RxView.clicks(nonInfoLayout2)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        startAddEducation();
                    }
                });

        RxView.clicks(nonInfoLayout3)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        startAddEducation();
                    }
                });
    }

    private void startAddEducation() {
        startActivityForResult(EditEduActivity.createIntent(ShowEduListActivity.this), ADD_REQUEST_CODE);
    }

    private void startEditEducation(int index) {
        // The index and the entry go to the editor, which hands the position back so
        // onActivityResult knows which item to replace or remove.
        startActivityForResult(EditEduActivity.createEditIntent(ShowEduListActivity.this, index, educations.get(index)), EDIT_REQUEST_CODE);
    }

    private void refreshEducations() {
        // Sorting is skipped for zero or one entries; the order comes from
        // EducationInfo.compareTo.
        if (educations.size() > 1) {
            sortEducations();
        }
        assignEducations();
        showEducations();
    }

    private void assignEducations() {
        // Slots are cleared first so a removed entry does not linger. Going from two entries to
        // one leaves secondEducation null, and slot 2 shows its placeholder.
        firstEducation = null;
        secondEducation = null;
        thirdEducation = null;
        if (educations != null && educations.size() > 0) {
            // Only indices 0 to 2 are used. A fourth item stays in the list and in the saved data
            // but is never shown.
            for (int i = 0; i < educations.size(); i++) {
                if (i == 0) {
                    firstEducation = educations.get(0);
                } else if (i == 1) {
                    secondEducation = educations.get(1);
                } else if (i == 2) {
                    thirdEducation = educations.get(2);
                }
            }
        }
    }

    void showEducations() {
        // Each slot toggles between placeholder and card. A filled card shows the graduation year,
        // for example "2015", with graduatedSuffix appended.
        if (firstEducation == null) {
            nonInfoLayout1.setVisibility(View.VISIBLE);
            infoLayout1.setVisibility(View.GONE);
        } else {
            nonInfoLayout1.setVisibility(View.GONE);
            infoLayout1.setVisibility(View.VISIBLE);
            yearText1.setText(firstEducation.getGraduated_at() + graduatedSuffix);
            diplomaText1.setText(firstEducation.getDiploma());
            majorText1.setText(firstEducation.getMajor());
            schoolText1.setText(firstEducation.getSchool());
        }

        if (secondEducation == null) {
            nonInfoLayout2.setVisibility(View.VISIBLE);
            infoLayout2.setVisibility(View.GONE);
        } else {
            nonInfoLayout2.setVisibility(View.GONE);
            infoLayout2.setVisibility(View.VISIBLE);
            yearText2.setText(secondEducation.getGraduated_at() + graduatedSuffix);
            diplomaText2.setText(secondEducation.getDiploma());
            majorText2.setText(secondEducation.getMajor());
            schoolText2.setText(secondEducation.getSchool());
        }

        if (thirdEducation == null) {
            nonInfoLayout3.setVisibility(View.VISIBLE);
            infoLayout3.setVisibility(View.GONE);
        } else {
            nonInfoLayout3.setVisibility(View.GONE);
            infoLayout3.setVisibility(View.VISIBLE);
            yearText3.setText(thirdEducation.getGraduated_at() + graduatedSuffix);
            diplomaText3.setText(thirdEducation.getDiploma());
            majorText3.setText(thirdEducation.getMajor());
            schoolText3.setText(thirdEducation.getSchool());
        }
    }

    void sortEducations() {
        // The raw Comparator casts both sides to EducationInfo and defers to its compareTo.
        // Collections.sort is stable, so equal entries keep their relative order.
        Collections.sort(educations, new Comparator() {
            @Override
            public int compare(Object o, Object t1) {
                return compareInfo((EducationInfo) o, (EducationInfo) t1);
            }

            public int compareInfo(EducationInfo info1, EducationInfo info2) {
                return info1.compareTo(info2);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing.
        if (resultCode == RESULT_OK) {
            EducationInfo edu = (EducationInfo) data.getSerializableExtra("edu");
            if (requestCode == EDIT_REQUEST_CODE) {
                // Missing extras default to -1. An edit result whose position is -1 is treated as
                // a new entry and appended.
                int position = data.getIntExtra("position", -1);
                int option = data.getIntExtra("option", -1);//1 编辑，2 删除
                if (position >= 0) {
                    // Any option other than update or delete, with a valid position, leaves the
                    // list unchanged but still saves and refreshes.
                    if (option == EditEduActivity.OPTION_UPDATE) {//编辑信息
                        educations.set(position, edu);
                    } else if (option == EditEduActivity.OPTION_DELETE) {//删除
                        educations.remove(position);
                    }
                } else {//新增
                    educations.add(edu);
                }
            } else if (requestCode == ADD_REQUEST_CODE) {
                educations.add(edu);
            }
            // The list is saved in its current order, with any new entry still at the end, before
            // refreshEducations sorts it.
            FreeTimeApplication.getInstance().saveEducationInfo(educations);
            refreshEducations();
        }
    }
}
