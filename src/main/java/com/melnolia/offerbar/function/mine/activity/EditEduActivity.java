/*
 * Edits one education entry of the user's profile, covering school, diploma, major category, major
 * and graduation year: it either adds a new entry or updates or deletes one passed in through the
 * intent. initPageData reads the mode and any existing entry, and loads the major tree and the
 * school list from JSON assets. onCreate then finds the views, draws every menu from the form
 * fields and wires throttled click handlers. Each menu opens a picker whose callback writes its
 * field and redraws that menu. The confirm handler validates, copies the fields into educationInfo
 * and a JSON map for the presenter, whose success callbacks set the result Intent and finish.
 * Diploma must be chosen before category, and category before major, because later pickers index
 * the major tree by diplomaKey and categoryIndex.
 */
package com.melnolia.offerbar.function.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.listeners.OnMoreItemPickListener;
import cn.addapp.pickers.listeners.OnMoreWheelListener;
import cn.addapp.pickers.picker.SinglePicker;

import cn.addapp.pickers.util.ConvertUtils;
import cn.addapp.pickers.util.LogUtils;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.util.JsonUtils;
import com.melnolia.offerbar.base.util.Logger;
import com.melnolia.offerbar.base.util.NetworkUtils;
import com.melnolia.offerbar.base.util.ToastUtils;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.base.Constants;
import com.melnolia.offerbar.function.mine.EducationPresenter;
import com.melnolia.offerbar.function.mine.EducationView;
import com.melnolia.offerbar.model.MajorBean;
import com.melnolia.offerbar.model.PersonBaseInfoBean;
import com.melnolia.offerbar.widget.MenuView;
import com.melnolia.offerbar.widget.picker.MajorCategoryPicker;
import com.melnolia.offerbar.widget.picker.OBYearPicker;
import com.melnolia.offerbar.widget.picker.SchoolPicker;
import com.melnolia.offerbar.widget.picker.SchoolSelectorBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class EditEduActivity extends BaseActivity implements EducationView {

    /**
     * These values double as the "type" extra and as the "option" result extra.
     */
    public static final int OPTION_ADD = 0;
    public static final int OPTION_UPDATE = 1;
    public static final int OPTION_DELETE = 2;
    /**
     * Second-level name chosen in the category picker, sent as "major_2"; when that level is "无"
     * the category name is stored instead.
     */
    private String majorName;
    private String[] diplomaNames;
    private int currentYear;
    /**
     * Category keys of the current diploma, rebuilt from scratch on every loadMajorCategories
     * call.
     */
    ArrayList<String> categoryKeys;
    private View backView;
    private TextView titleView;
    private MenuView graduatedMenu;
    private MenuView diplomaMenu;
    private MenuView majorMenu;
    private MenuView schoolMenu;
    private MenuView majorCategoryMenu;
    private View confirmView;
    private EducationPresenter presenter;
    private View deleteView;
    private View confirmButton;
    private View loadFailView;
    /**
     * Form state shown by the menus; an empty value means not chosen yet and makes the matching
     * refresh method show its grey placeholder.
     */
    private String graduatedAt;
    private String school;
    private String diploma;
    private String major;
    /**
     * Comes from the intent in update mode; in add mode it stays null until the first valid
     * confirm creates it. It is also the object put into the result Intent.
     */
    private PersonBaseInfoBean.EducationInfo educationInfo;
    /**
     * Only read from the intent in update mode; it stays 0 in add mode.
     */
    private int position;
    /**
     * Top-level category key, sent as "major_1" and matched against category keys in
     * loadMajorCategories.
     */
    private String majorCategory;

    /**
     * Puts OPTION_ADD, so the delete entry stays hidden and confirm goes to addEducation.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, EditEduActivity.class);
        intent.putExtra("type", OPTION_ADD);
        return intent;
    }

    /**
     * Puts OPTION_UPDATE. The position is returned unchanged in the result so the
     * caller can find the row it passed in.
     */
    public static Intent createEditIntent(Context context, int position, PersonBaseInfoBean.EducationInfo educationInfo) {
        Intent intent = new Intent(context, EditEduActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("edu", educationInfo);
        intent.putExtra("type", OPTION_UPDATE);
        return intent;
    }

    private final String TAG = "EditEduActivity";
    /**
     * Decides delete visibility and whether confirm adds or updates; read from the "type" extra.
     */
    private int type = OPTION_ADD;
    private List<MajorBean> majors = null;
    private List<SchoolSelectorBean> schools = null;
    /**
     * Index into diplomaNames, where values below 1 count as not chosen. The major tree is indexed
     * by diplomaKey - 1, so key 2 reads majors.get(1).
     */
    private int diplomaKey = -1;
    /**
     * Index of the chosen category inside the current diploma's sub list; -1 means none, and
     * changing the diploma resets it to -1.
     */
    private int categoryIndex = -1;
    /**
     * Index of the second-level entry inside the chosen category, which showMajorPicker uses to
     * find the list of final major names.
     */
    private int majorIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_edu;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the views are looked up so that refreshViews below can draw the values
        // copied from an existing entry.
        initPageData();
        backView = findViewById(R.id.titlebar_back);
        titleView = (TextView) findViewById(R.id.titlebar_text);
        titleView.setText("基本信息");
        graduatedMenu = (MenuView) findViewById(R.id.menu_year);
        diplomaMenu = (MenuView) findViewById(R.id.menu_diploma);
        majorMenu = (MenuView) findViewById(R.id.menu_major);
        schoolMenu = (MenuView) findViewById(R.id.menu_school);
        majorCategoryMenu = (MenuView) findViewById(R.id.menu_major_category);
        confirmView = findViewById(R.id.confirm);
        deleteView = findViewById(R.id.del);
        confirmButton = findViewById(R.id.btn_confirm);
        loadFailView = findViewById(R.id.load_fail);

        // The menus are drawn before the handlers are bound, so the first click already sees the
        // current state.
        refreshViews();
        bindClicks();
    }

    private void initPageData() {
        // The instance is not kept here; the presenter field is only assigned in setPresenter, and
        // the confirm and delete handlers depend on that having happened.
        new EducationPresenter(this);
        Intent intent = getIntent();
        // A missing extra counts as add mode, so position and educationInfo are only read for
        // updates.
        type = intent.getIntExtra("type", OPTION_ADD);
        if (type == OPTION_UPDATE) {
            position = intent.getIntExtra("position", 0);
            educationInfo = (PersonBaseInfoBean.EducationInfo) intent.getSerializableExtra("edu");
        }
        try {
            // Parses the diploma → category → major tree with Gson; on any failure it logs, shows
            // a toast and asks the activity to finish.
            String majorsStr = ConvertUtils.toString(getAssets().open("majors.json"));
            TypeToken<List<MajorBean>> token = new TypeToken<List<MajorBean>>() {
            };
            Gson gson = new Gson();
            majors = gson.fromJson(majorsStr, token.getType());
        } catch (Exception e) {
            Logger.error(e);
            ToastUtils.show("学历信息初始化失败!");
            finish();
        }
        try {
            // Same pattern for the school list that SchoolPicker shows.
            String majorsStr = ConvertUtils.toString(getAssets().open("school.json"));
            TypeToken<List<SchoolSelectorBean>> token = new TypeToken<List<SchoolSelectorBean>>() {
            };
            Gson gson = new Gson();
            schools = gson.fromJson(majorsStr, token.getType());
        } catch (Exception e) {
            Logger.error(e);
            ToastUtils.show("院校信息初始化失败!");
            finish();
        }
        // The calendar year read here is the default selection in the graduation picker and sets
        // its upper bound.
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        diplomaNames = Constants.DIPLOMAS;
        // Only in update mode. diplomaKey and majorCategory are copied before loadMajorCategories
        // runs, because that call needs both to restore categoryIndex and majorIndex.
        if (educationInfo != null) {
            graduatedAt = educationInfo.getGraduated_at();
            school = educationInfo.getSchool();
            diploma = educationInfo.getDiploma();
            major = educationInfo.getMajor();
            diplomaKey = educationInfo.getDiplomaKey();
            majorCategory = educationInfo.getMajor_1();
            majorName = educationInfo.getMajor_2();
            loadMajorCategories();
        }
    }

    private void refreshViews() {
        // Add mode hides the delete entry, so the delete handler is only reachable when an entry
        // was passed in.
        if (type == OPTION_ADD) {
            deleteView.setVisibility(View.GONE);
        } else {
            deleteView.setVisibility(View.VISIBLE);
        }
        refreshSchoolMenu();
        refreshMajorMenu();
        refreshMajorCategoryMenu();
        refreshGraduatedMenu();
        refreshDiplomaMenu();
    }

    /**
     * Every refresh method follows this pattern: an empty value shows a grey placeholder with the
     * non-edit icon, otherwise the value is shown in black with the edit icon.
     */
    private void refreshSchoolMenu() {
        if (TextUtils.isEmpty(school)) {
            schoolMenu.setIcon(R.drawable.icon_non_edit);
            schoolMenu.setContentColor(Color.GRAY);
            schoolMenu.setContent("毕业院校");
        } else {
            schoolMenu.setIcon(R.drawable.icon_edit);
            schoolMenu.setContentColor(Color.BLACK);
            schoolMenu.setContent(school);
        }
    }

    private void refreshMajorMenu() {
        if (TextUtils.isEmpty(major)) {
            majorMenu.setIcon(R.drawable.icon_non_edit);
            majorMenu.setContentColor(Color.GRAY);
            majorMenu.setContent("专业名称");
        } else {
            majorMenu.setIcon(R.drawable.icon_edit);
            majorMenu.setContentColor(Color.BLACK);
            majorMenu.setContent(major);
        }
    }

    private void refreshMajorCategoryMenu() {
        if (TextUtils.isEmpty(majorCategory)) {
            majorCategoryMenu.setIcon(R.drawable.icon_non_edit);
            majorCategoryMenu.setContentColor(Color.GRAY);
            majorCategoryMenu.setContent("专业类别");
        } else {
            majorCategoryMenu.setIcon(R.drawable.icon_edit);
            majorCategoryMenu.setContentColor(Color.BLACK);
            majorCategoryMenu.setContent(majorCategory);
        }
    }

    private void refreshGraduatedMenu() {
        if (TextUtils.isEmpty(graduatedAt)) {
            graduatedMenu.setIcon(R.drawable.icon_non_edit);
            graduatedMenu.setContentColor(Color.GRAY);
            graduatedMenu.setContent("毕业时间");
        } else {
            graduatedMenu.setIcon(R.drawable.icon_edit);
            graduatedMenu.setContentColor(Color.BLACK);
            // The stored year string is shown with the "年毕业" suffix appended.
            graduatedMenu.setContent(graduatedAt + "年毕业");
        }
    }

    private void refreshDiplomaMenu() {
        // A diploma counts as set only when it has both a name and a key of at least 1, the same
        // rule validateInput applies.
        if (TextUtils.isEmpty(diploma) || diplomaKey < 1) {
            diplomaMenu.setIcon(R.drawable.icon_non_edit);
            diplomaMenu.setContentColor(Color.GRAY);
            diplomaMenu.setContent("教育程度");
        } else {
            diplomaMenu.setIcon(R.drawable.icon_edit);
            diplomaMenu.setContentColor(Color.BLACK);
            diplomaMenu.setContent(diploma);
        }
    }

    private void bindClicks() {
        // throttleFirst passes the first click and drops any others within the next 300 ms, so a
        // double tap cannot send two requests. Every handler below uses the same window.
        RxView.clicks(confirmView)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Nothing is sent unless all required fields are present; validateInput
                        // shows a toast naming the first one that is missing.
                        if (validateInput()) {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("school", school);
                            params.put("major", major);
                            params.put("graduated_at", graduatedAt);
                            // The diploma is sent as its numeric key, not its name; for example,
                            // key 3 becomes "3".
                            params.put("diploma", diplomaKey + "");
                            params.put("major_1", majorCategory);
                            params.put("major_2", majorName);
                            // In add mode this is where educationInfo is first created, which
                            // onAddSuccess later relies on.
                            if (educationInfo == null) {
                                educationInfo = new PersonBaseInfoBean.EducationInfo();
                            }
                            educationInfo.setGraduated_at(graduatedAt);
                            educationInfo.setSchool(school);
                            educationInfo.setMajor(major);
                            educationInfo.setMajor_1(majorCategory);
                            educationInfo.setMajor_2(majorName);
                            // The local object also stores the key string as its diploma, so the
                            // entry returned to the caller carries the key rather than the display
                            // name.
                            educationInfo.setDiploma(diplomaKey + "");
                            // Only the update path adds the entry's "id" to the parameters; add
                            // sends the same map without it.
                            if (type == OPTION_ADD) {
                                presenter.addEducation(JsonUtils.toJson(params));
                            } else if (type == OPTION_UPDATE) {
                                params.put("id", educationInfo.getId());
                                presenter.updateEducation(JsonUtils.toJson(params));
                            }
                        }
                    }
                });
        RxView.clicks(deleteView)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Map<String, String> params = new HashMap<String, String>();
                        // The request carries only the id of the entry that was passed in through
                        // the intent.
                        params.put("id", educationInfo.getId());
                        presenter.deleteEducation(JsonUtils.toJson(params));
                    }
                });
        RxView.clicks(backView)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Back closes the screen without setting a result.
                        finish();
                    }
                });
        RxView.clicks(graduatedMenu)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        showGraduatedPicker();
                    }
                });
        RxView.clicks(schoolMenu)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        showSchoolPicker();
                    }
                });
        RxView.clicks(diplomaMenu)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        showDiplomaPicker();
                    }
                });
        RxView.clicks(majorCategoryMenu)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        showMajorCategoryPicker();
                    }
                });
        RxView.clicks(majorMenu)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        showMajorPicker();
                    }
                });
        RxView.clicks(confirmButton)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // This button only shows or hides the load-fail view according to the
                        // network state; it sends no request itself.
                        if (NetworkUtils.checkNetwork(EditEduActivity.this)) {
                            loadFailView.setVisibility(View.GONE);
                        } else {
                            loadFailView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * The checks run in a fixed order (school, major, graduation year, diploma) and only the first
     * missing field is reported. The major category is not checked, so a major alone passes.
     */
    private boolean validateInput() {
        boolean isValidate = false;
        if (TextUtils.isEmpty(school)) {
            ToastUtils.show("请输入学校");
        } else if (TextUtils.isEmpty(major)) {
            ToastUtils.show("请选择专业");
        } else if (TextUtils.isEmpty(graduatedAt)) {
            ToastUtils.show("请选择毕业时间");
        } else if (TextUtils.isEmpty(diploma) || diplomaKey < 1) {
            ToastUtils.show("请选择学历");
        } else {
            isValidate = true;
        }
        return isValidate;
    }

    public void showGraduatedPicker() {
        OBYearPicker picker = new OBYearPicker(this);
        picker.setCanLoop(false);
        picker.setWheelModeEnable(true);
        picker.setTitleTextSize(15);
        picker.setStartYear(1970);
        picker.setYearLabel("年毕业");
        picker.setTitleText("请选择毕业时间");
        picker.setSelectedTextColor(0xff279baa);
        picker.setUnSelectedTextColor(0xff999999);
        // The wheel covers 1970 through ten years after the current year and starts on the current
        // year.
        picker.setEndYear(currentYear + 10);
        picker.setSelectedYear(currentYear);
        picker.setWeightEnable(true);
        picker.setOnConfirmListener(new OBYearPicker.YearConfirmListener() {
            @Override
            public void onConfirm(String year) {
                Logger.debug(year);
                // The picked year string is stored unchanged and sent later as "graduated_at".
                graduatedAt = year;
                refreshGraduatedMenu();
            }
        });
        picker.show();
    }

    private void showSchoolPicker() {
        SchoolPicker picker = new SchoolPicker(this, schools);
        picker.setWeightEnable(true);
        picker.setTitleText("请选择院校");
        // Three columns weighted 0.5 : 0.5 : 1; the listener below receives the department, the
        // school name and the school id.
        picker.setColumnWeight(0.5f, 0.5f, 1f);
        picker.setWheelModeEnable(true);
        picker.setTextSize(14);
        picker.setTitleTextSize(15);
        picker.setSelectedTextColor(0xff279baa);
        picker.setUnSelectedTextColor(0xff999999);
        picker.setCanLoop(false);
        picker.setOnMoreItemPickListener(new OnMoreItemPickListener<String>() {
            @Override
            public void onItemPicked(String department, String school, String school_id) {
                // The listener parameter is also named school, so the qualified name is needed to
                // write the field. Only the name is kept; the department and id are ignored.
                EditEduActivity.this.school = school;
                refreshSchoolMenu();
            }
        });
        picker.show();
    }

    private void showDiplomaPicker() {
        SinglePicker picker = new SinglePicker<String>(this, diplomaNames);
        picker.setCanLoop(false);
        picker.setLineVisible(true);
        picker.setShadowVisible(true);
        picker.setTextSize(18);
        // The wheel opens on the current diploma index.
        picker.setSelectedIndex(diplomaKey);
        picker.setTitleText("请选择学历");
        picker.setWheelModeEnable(true);
        picker.setWeightEnable(true);
        picker.setTitleTextSize(15);
        picker.setSelectedTextColor(0xff279baa);
        picker.setUnSelectedTextColor(0xff999999);
        picker.setOnItemPickListener(new OnItemPickListener<String>() {

            @Override
            public void onItemPicked(int index, String item) {
                // Picking the same diploma again changes nothing. A different one clears the
                // category and major, because those belong to the previous diploma's branch of the
                // tree.
                if (index != diplomaKey) {
                    diplomaKey = index;
                    diploma = item;
                    categoryIndex = -1;
                    majorCategory = "";
                    major = "";
                    refreshDiplomaMenu();
                    refreshMajorCategoryMenu();
                    refreshMajorMenu();
                }
            }
        });
        picker.show();
    }

    public void showMajorPicker() {
        // A diploma must come first, because the major tree is indexed by diplomaKey - 1.
        if (diplomaKey <= 0) {
            ToastUtils.show("选择学历");
            return;
        }
        // categoryIndex stays -1 until a category is resolved, either by loadMajorCategories or by
        // the category picker's wheel callback.
        if (majorIndex < 0 || categoryIndex < 0) {
            ToastUtils.show("选择专业类别");
            return;
        }
        // Walks the tree as majors[diplomaKey - 1] → categories[categoryIndex] →
        // items[majorIndex]. For example, keys 1, 3 and 0 read
        // majors.get(0).getSub().get(3).getSub().get(0).getSub().
        List<MajorBean.MajorCategory> majorCategories = majors.get(diplomaKey - 1).getSub();
        List<MajorBean.Major> majorItems = majorCategories.get(categoryIndex).getSub();
        if (majorItems == null || majorItems.size() <= 0) {
            ToastUtils.show("选择专业类别");
            return;
        }
        // The third level holds the final major names offered in this picker; an empty level asks
        // the user to choose again.
        List majorSubItems = majorItems.get(majorIndex).getSub();
        if (majorSubItems == null || majorSubItems.size() <= 0) {
            ToastUtils.show("请重新选择");
            return;
        }
        SinglePicker picker = new SinglePicker<String>(this, majorSubItems);
        picker.setCanLoop(false);
        picker.setShadowVisible(true);
        picker.setTextSize(18);
        picker.setTitleText("请选择");
        picker.setWheelModeEnable(true);
        picker.setTitleTextSize(15);
        picker.setWeightEnable(true);
        picker.setSelectedTextColor(0xff279baa);
        picker.setUnSelectedTextColor(0xff999999);
        picker.setOnItemPickListener(new OnItemPickListener<String>() {

            @Override
            public void onItemPicked(int index, String item) {
                LogUtils.verbose("Wheeled---index=" + index + ", item=" + item);
                // Only the final major name is stored, and it becomes the "major" parameter.
                major = item;
                refreshMajorMenu();
            }
        });

        picker.show();
    }

    public void showMajorCategoryPicker() {
        if (diplomaKey <= 0) {
            ToastUtils.show("选择学历");
            return;
        }
        // Recomputes categoryIndex and majorIndex from the saved names, so the indices match the
        // current diploma before the picker opens.
        loadMajorCategories();
        List<MajorBean.MajorCategory> majorCategories = majors.get(diplomaKey - 1).getSub();
        if (majorCategories != null && majorCategories.size() > 0) {
            MajorCategoryPicker picker = new MajorCategoryPicker(this, majorCategories);
            picker.setWeightEnable(true);
            picker.setTitleText("请选择专业类别");
            picker.setColumnWeight(0.5f, 0.5f, 1f);
            picker.setWheelModeEnable(true);
            // Preselects the saved category and second-level name when a category was already
            // chosen.
            if (!TextUtils.isEmpty(majorCategory)) {
                picker.setSelectedItem(majorCategory, majorName);
            }
            picker.setTextSize(18);
            picker.setTitleTextSize(15);
            picker.setSelectedTextColor(0xff279baa);
            picker.setUnSelectedTextColor(0xff999999);
            picker.setCanLoop(false);
            picker.setOnMoreItemPickListener(new OnMoreItemPickListener<String>() {

                @Override
                public void onItemPicked(String category, String major2, String id) {
                    majorCategory = category;
                    // A "无" second level means the category has no sub-entry, so the category name
                    // is used as majorName.
                    majorName = "无".equals(major2) ? category : major2;
                    refreshMajorCategoryMenu();
                }
            });
            // These wheel callbacks are the only place the picker writes categoryIndex and
            // majorIndex, the two values showMajorPicker needs.
            picker.setOnMoreWheelListener(new OnMoreWheelListener() {
                @Override
                public void onFirstWheeled(int index, String category) {
                    majorCategory = category;
                    categoryIndex = index;
                }

                @Override
                public void onSecondWheeled(int index, String subItem) {
                    // Same "无" substitution as the confirm callback, using the category recorded
                    // by the first wheel.
                    majorName = "无".equals(subItem) ? majorCategory : subItem;
                    majorIndex = index;
                }

                @Override
                public void onThirdWheeled(int index, String category) {
                }
            });

            picker.show();
        } else {
            ToastUtils.show("请重新选择");
        }
    }

    // Collects the category keys of the selected diploma and restores the indices of the saved category and major
    @NonNull
    private ArrayList<String> loadMajorCategories() {
        // The key list is replaced on every call, even on the early returns below.
        categoryKeys = new ArrayList<>();
        // No diploma has been chosen, so there is no branch of the tree to search.
        if (diplomaKey < 1) {
            return null;
        }
        List<MajorBean.MajorCategory> majorCategories = majors.get(diplomaKey - 1).getSub();
        if (majorCategories != null && majorCategories.size() > 0) {
            for (int i = 0; i < majorCategories.size(); i++) {
                MajorBean.MajorCategory category = majorCategories.get(i);
                String tmpCategory = category.getKey();
                Logger.debug("----tmpCategory: " + tmpCategory);
                // The loop does not stop on a match, so the last matching key sets categoryIndex.
                // With no match, categoryIndex keeps its previous value.
                if (tmpCategory.equals(majorCategory)) {
                    categoryIndex = i;
                    Logger.debug("----categoryKey: " + categoryIndex);
                }
                categoryKeys.add(category.getKey());
            }
            Logger.debug("----categoryKey1: " + categoryIndex);
            // The second-level index is only restored once a category is known.
            if (categoryIndex > -1) {
                List<MajorBean.Major> mCategorySub = majorCategories.get(categoryIndex).getSub();
                Logger.debug("----sub: " + mCategorySub);
                if (mCategorySub != null) {
                    for (int i = 0; i < mCategorySub.size(); i++) {
                        String tmpCategory = mCategorySub.get(i).getKey();
                        Logger.debug("----sub tmpCategory: " + tmpCategory + "  mCategorySub: " + majorName);
                        // The first entry whose key equals majorName wins. With no match,
                        // majorIndex keeps its previous value.
                        if (tmpCategory.equals(majorName)) {
                            majorIndex = i;
                            Logger.debug("----sub tmpCategory: " + majorIndex);
                            break;
                        }
                    }
                }
            }
        } else {
            return null;
        }
        return categoryKeys;
    }

    @Override
    public void setPresenter(EducationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoadFail() {
        dismissLoading();
        loadFailView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDeleteSuccess(String notice) {
        ToastUtils.show("删除成功");
        loadFailView.setVisibility(View.GONE);
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("option", OPTION_DELETE);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onAddSuccess(String id) {
        dismissLoading();
        loadFailView.setVisibility(View.GONE);
        ToastUtils.show("添加成功");
        Logger.debug("-----update: " + educationInfo);
        // Both add and update mode reach this point with educationInfo set. In add mode it was
        // created in the confirm handler before addEducation ran.
        educationInfo.setId(id);
        Intent intent = new Intent();
        intent.putExtra("edu", educationInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onUpdateSuccess(String notice) {
        dismissLoading();
        loadFailView.setVisibility(View.GONE);
        ToastUtils.show("更新成功");
        Logger.debug("-----update: " + educationInfo);
        Intent intent = new Intent();
        intent.putExtra("edu", educationInfo);
        intent.putExtra("position", position);
        intent.putExtra("option", OPTION_UPDATE);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showError(String errorMsg) {
        dismissLoading();
        ToastUtils.show(errorMsg);
    }
}
