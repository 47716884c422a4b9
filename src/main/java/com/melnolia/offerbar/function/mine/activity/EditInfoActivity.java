/*
 * Lets the user edit a basic profile (name, sex, birth year, highest diploma, phone, email,
 * province and city) and saves it through a presenter. loadUserInfo copies a UserInfo from the
 * "userinfo" intent extra into per-field String state and draws each row. Text watchers and
 * pickers then overwrite that state, and the show* helpers keep each row's icon and text in step.
 * On confirm, submit validates the fields in a fixed order and sends a JSON map in which sex and
 * diploma are option indices. On success the state is written back into the UserInfo, stored on
 * the application and returned as the activity result.
 */
package com.melnolia.offerbar.function.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.picker.SinglePicker;
import cn.addapp.pickers.util.ConvertUtils;

import com.alibaba.fastjson.JSON;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.Constants;
import com.melnolia.offerbar.base.FreeTimeApplication;
import com.melnolia.offerbar.base.util.JsonUtils;
import com.melnolia.offerbar.base.util.Logger;
import com.melnolia.offerbar.base.util.ToastUtils;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.function.mine.UserInfoContract;
import com.melnolia.offerbar.function.mine.UserInfoPresenter;
import com.melnolia.offerbar.model.ItemBean;
import com.melnolia.offerbar.model.ProvinceBean;
import com.melnolia.offerbar.model.UserInfo;
import com.melnolia.offerbar.widget.MenuView;
import com.melnolia.offerbar.widget.picker.CityPicker;
import com.melnolia.offerbar.widget.picker.OBYearPicker;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class EditInfoActivity extends BaseActivity implements UserInfoContract.View {
    private UserInfo userInfo;
    private TextView titleText;
    private ImageView backButton;
    private ImageView phoneIcon, emailIcon, nameIcon;
    private EditText phoneEdit, emailEdit, nameEdit;
    private TextView confirmButton;
    private MenuView birthdayMenu;
    private MenuView cityMenu;
    private MenuView diplomaMenu;
    private MenuView sexMenu;
    /**
     * Assigned only in setPresenter; submit calls saveUserInfo on it, so setPresenter must have
     * run before the confirm button is used.
     */
    UserInfoContract.Presenter presenter;
    /**
     * Working copies of the profile fields. Edits change these and not userInfo until
     * onSaveSuccess writes them back, so leaving with the back button does not modify the
     * passed-in UserInfo.
     */
    private String name, sex, diploma, city, province, birthday, phone, email;
    private int currentYear, currentDay, currentMonth;
    private String[] sexOptions, diplomaOptions;

    private final String TAG = "EditInfoActivity";
    public static final String EMAIL_REGEX = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
    @Override
    protected void onResume() {
        // Page start and end analytics, keyed by TAG, are paired across onResume and onPause.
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
        return R.layout.activity_edit_info;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sexOptions = Constants.SEX_OPTIONS;
        diplomaOptions = Constants.DIPLOMA_OPTIONS;

        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1.
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        birthdayMenu = (MenuView) findViewById(R.id.menu_birthday);
        cityMenu = (MenuView) findViewById(R.id.menu_city);
        sexMenu = (MenuView) findViewById(R.id.menu_sex);
        diplomaMenu = (MenuView) findViewById(R.id.menu_diploma);
        nameIcon = (ImageView) findViewById(R.id.icon_name);
        phoneIcon = (ImageView) findViewById(R.id.icon_phone);
        emailIcon = (ImageView) findViewById(R.id.icon_email);
        nameEdit = (EditText) findViewById(R.id.name);
        phoneEdit = (EditText) findViewById(R.id.phone);
        emailEdit = (EditText) findViewById(R.id.email);
        confirmButton = (TextView) findViewById(R.id.confirm);

        backButton = (ImageView) findViewById(R.id.titlebar_back);
        titleText = (TextView) findViewById(R.id.titlebar_text);
        titleText.setText("基本信息");
        // The views must be looked up before loadUserInfo, because its show* calls write into
        // them. Listeners are attached afterwards, so the initial setText calls do not pass
        // through the text watchers.
        loadUserInfo();
        initPageViews();
        setListeners();
    }

    private void loadUserInfo() {
        // The new presenter is not kept here; the presenter field is filled only through
        // setPresenter.
        new UserInfoPresenter(this);
        userInfo = (UserInfo) getIntent().getSerializableExtra("userinfo");

        // A missing extra yields a fresh UserInfo, so the getters below and onSaveSuccess still
        // have an object to work on.
        if (userInfo == null) {
            userInfo = new UserInfo();
        }

        name = userInfo.getName();
        sex = userInfo.getSex();
        email = userInfo.getEmail();
        diploma = userInfo.getHighest_diploma();
        phone = userInfo.getPhone();
        city = userInfo.getCity();
        birthday = userInfo.getBirthday();
        province = userInfo.getProvince();
        // Recovers the picker index of the stored diploma text. When nothing matches (for example,
        // diploma is null), diplomaIndex keeps its default of 0, which submit then rejects.
        for(int i=0;i<Constants.DIPLOMA_OPTIONS.length;i++){
            if(Constants.DIPLOMA_OPTIONS[i].equals(diploma)){
                diplomaIndex = i;
                break;
            }
        }

        // Same lookup for sex. With no match, sexIndex stays 0, and that 0 is what submit sends.
        for(int i=0;i<Constants.SEX_OPTIONS.length;i++){
            if(Constants.SEX_OPTIONS[i].equals(sex)){
                sexIndex = i;
                break;
            }
        }

        showName(name);
        showSex(sex);
        showEmail(email);
        showPhone(phone);
        showDiploma(diploma);
        showCity(city);
        showBirthday(birthday);

    }


    private void initPageViews() {

    }

    private void setListeners() {
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int i, int i1, int i2) {
                // Keeps name in step with every keystroke, because submit reads this field and not
                // the EditText. Clearing the box sets name to "", which submit treats as missing.
                name = cs.toString();
                if(TextUtils.isEmpty(cs.toString())){
                    nameIcon.setImageResource(R.drawable.icon_non_edit);
                }else{
                    nameIcon.setImageResource(R.drawable.icon_edit);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int i, int i1, int i2) {
                // As for name. The length check in submit counts exactly this string.
                phone = cs.toString();
                if(TextUtils.isEmpty(cs.toString())){
                    phoneIcon.setImageResource(R.drawable.icon_non_edit);
                }else{
                    phoneIcon.setImageResource(R.drawable.icon_edit);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int i, int i1, int i2) {
                // Same as name; the email regex is applied only at submit time.
                email = cs.toString();
                if(TextUtils.isEmpty(cs.toString())){
                    emailIcon.setImageResource(R.drawable.icon_non_edit);
                }else{
                    emailIcon.setImageResource(R.drawable.icon_edit);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        /*
        * 选择出生年份
        * */
        RxView.clicks(birthdayMenu)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // throttleFirst passes the first click and drops any others within 300 ms,
                        // so a quick double tap opens one picker.
                        showBirthdayPicker();
                    }
                });

        /*
        * 选择城市
        * */
        RxView.clicks(cityMenu)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        showCityPicker();
                    }
                });
        /*
        *
        * 选择性别
        * */
        RxView.clicks(sexMenu)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        showSexPicker();
                    }
                });


        /*
        * 选择学历
        * */
        RxView.clicks(diplomaMenu)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        showDiplomaPicker();
                    }
                });

        RxView.clicks(backButton)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Finishes without a result, so the caller keeps its own copy of the
                        // profile.
                        EditInfoActivity.this.finish();
                    }
                });

        RxView.clicks(confirmButton)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The same throttle keeps a double tap from sending two save requests
                        // within 300 ms.
                        submit();
                    }
                });
    }

    private void submit() {
        // Checks run in this order and only the first failure is shown. For example, an empty name
        // together with a bad email reports only the name.
        if(TextUtils.isEmpty(name)){
            ToastUtils.show("请填写姓名");
        }else if(TextUtils.isEmpty(sex)){
            ToastUtils.show("请选择性别");
        }else if(TextUtils.isEmpty(birthday)){
            ToastUtils.show("请选择出生年份");
        }else if(TextUtils.isEmpty(diploma)){
            ToastUtils.show("请填写最后学历");
        }else if(diplomaIndex == 0){
            ToastUtils.show("请填写最后学历");
        }else if(TextUtils.isEmpty(phone)){
            ToastUtils.show("请填写联系电话");
        }else if(phone.length()!=11){
            ToastUtils.show("清输入正确的手机号码");
        }else if(TextUtils.isEmpty(email)){
            ToastUtils.show("请填写邮箱");
        }else if(!Pattern.matches(EMAIL_REGEX, email)){
            ToastUtils.show("请填写正确邮箱");
        }else if(TextUtils.isEmpty(city)){
            ToastUtils.show("请选择城市");
        }else{
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("name", name);
            // Sex and diploma go out as option indices (the second sex option becomes "1"), while
            // onSaveSuccess stores their display text in UserInfo.
            paramsMap.put("sex", "" + sexIndex);
            paramsMap.put("birthday", birthday);
            paramsMap.put("city", city);
            paramsMap.put("province", province);
            paramsMap.put("email", email);
            paramsMap.put("phone", phone);
            paramsMap.put("highest_diploma", "" + diplomaIndex);
            // No state changes here; the outcome arrives through onSaveSuccess, onSaveFailed or
            // onError.
            presenter.saveUserInfo(JsonUtils.toJson(paramsMap));
        }
    }


    /**
     * 展示城市选择器
     */
    private void showCityPicker() {
        try {
            ArrayList<ProvinceBean> list = new ArrayList<>();
            // The province and city list is read from the app assets and parsed each time the
            // picker opens. Any failure in reading, parsing or building the picker lands in the
            // catch and is logged, and no picker appears.
            InputStream inputStream = getAssets().open("city.json");
            String json = ConvertUtils.toString(inputStream);
            list.addAll(JSON.parseArray(json, ProvinceBean.class));
            CityPicker cityPicker = new CityPicker(this, list);
            cityPicker.setCanLoop(false);
            cityPicker.setWheelModeEnable(true);
            // Always opens on this fixed province and city pair, not on the user's current city.
            cityPicker.setSelectedItem("北京", "北京");
            cityPicker.setOnSelectListener(new CityPicker.OnSelectListener() {
                @Override
                public void onSelect(ProvinceBean prov, ItemBean city) {
                    // Province and city are set together from one selection, but only the city
                    // name is displayed.
                    EditInfoActivity.this.province = prov.getAreaName();
                    EditInfoActivity.this.city = city.getAreaName();
                    Logger.d("province : " + prov.getAreaName() + ", city: " + city.getAreaName());
                    showCity(city.getAreaName());
                }
            });
            cityPicker.show();
        } catch (Exception e) {
            Logger.e(e.toString());
            Logger.e(e);
        }
    }


    /*
    * 性别选择
    * */
    private int sexIndex;

    private void showSexPicker() {
        // Options come from Constants.SEX_OPTIONS; the picked position becomes sexIndex.
        SinglePicker<String> picker = new SinglePicker<>(this, sexOptions);
        picker.setCanLoop(true);
        picker.setTitleText("请选择");
        picker.setSelectedIndex(7);
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int i, String s) {
                // Text and index are updated together, so the displayed sex and the submitted
                // index agree.
                EditInfoActivity.this.sex = s;
                sexIndex = i;
                showSex(s);
            }
        });
        picker.show();
    }

    /*
    * 学历选择
    * */
    private int diplomaIndex;
    private void showDiplomaPicker() {
        SinglePicker<String> picker = new SinglePicker<>(this, diplomaOptions);
        picker.setCanLoop(true);
        picker.setTitleText("请选择");
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int i, String s) {
                // Same pairing for diploma. Picking option 0 still leaves submit rejecting it.
                EditInfoActivity.this.diplomaIndex = i;
                EditInfoActivity.this.diploma = s;
                showDiploma(s);
            }
        });
        picker.show();
    }

    /*
    * 出生年份选择
    * */

    public void showBirthdayPicker() {
        OBYearPicker picker = new OBYearPicker(this);
        picker.setCanLoop(false);
        picker.setWheelModeEnable(true);
        picker.setTitleTextSize(15);
        // Offers years from 1970 up to the currentYear read in onCreate, opening on 1990.
        picker.setStartYear(1970);
        picker.setEndYear(currentYear);
        picker.setSelectedYear(1990);
        picker.setWeightEnable(true);
        picker.setOnConfirmListener(new OBYearPicker.YearConfirmListener() {
            @Override
            public void onConfirm(String s) {
                Logger.d(s);
                // The confirmed year string is stored as is and sent as birthday.
                EditInfoActivity.this.birthday = s;
                showBirthday(s);
            }
        });
        picker.show();
    }

    private void showName(String name) {
        // An empty value leaves the EditText as laid out and only switches to the unedited icon.
        // Email and phone below follow the same pattern.
        if(TextUtils.isEmpty(name)){
            nameIcon.setImageResource(R.drawable.icon_non_edit);
        }else{
            nameIcon.setImageResource(R.drawable.icon_edit);
            nameEdit.setText(name);
        }
    }

    private void showEmail(String email) {
        if(TextUtils.isEmpty(email)){
            emailIcon.setImageResource(R.drawable.icon_non_edit);
            // Email alone also gets a hint when empty.
            emailEdit.setHint("请输入邮箱");
        }else{
            emailIcon.setImageResource(R.drawable.icon_edit);
            emailEdit.setText(email);
        }
    }

    private void showPhone(String phone) {
        if(TextUtils.isEmpty(phone)){
            phoneIcon.setImageResource(R.drawable.icon_non_edit);
        }else{
            phoneIcon.setImageResource(R.drawable.icon_edit);
            phoneEdit.setText(phone);
        }
    }

    private void showBirthday(String birthday) {
        // Menu rows show grey prompt text and the unedited icon when unset, and black value text
        // with the edit icon otherwise.
        if (TextUtils.isEmpty(birthday)) {
            birthdayMenu.setIcon(R.drawable.icon_non_edit);
            birthdayMenu.setContentColor(Color.GRAY);
            birthdayMenu.setContent("请选择出生年份");
        } else {
            birthdayMenu.setIcon(R.drawable.icon_edit);
            birthdayMenu.setContentColor(Color.BLACK);
            birthdayMenu.setContent(birthday);
        }
    }

    private void showSex(String sex){
        if(TextUtils.isEmpty(sex)){
            sexMenu.setIcon(R.drawable.icon_non_edit);
            sexMenu.setContentColor(Color.GRAY);
            sexMenu.setContent("请选择性别");
        }else {
            sexMenu.setIcon(R.drawable.icon_edit);
            sexMenu.setContentColor(Color.BLACK);
            sexMenu.setContent(sex);
        }
    }

    private void showDiploma(String diploma) {
        if(TextUtils.isEmpty(diploma)){
            diplomaMenu.setIcon(R.drawable.icon_non_edit);
            diplomaMenu.setContentColor(Color.GRAY);
            diplomaMenu.setContent("请选择学历");
        }else{
            diplomaMenu.setIcon(R.drawable.icon_edit);
            diplomaMenu.setContentColor(Color.BLACK);
            diplomaMenu.setContent(diploma);
        }
    }

    private void showCity(String city) {
        if(TextUtils.isEmpty(city)){
            cityMenu.setContentColor(Color.GRAY);
            cityMenu.setContent("请选择城市");
            cityMenu.setIcon(R.drawable.icon_non_edit);
        }else{
            cityMenu.setIcon(R.drawable.icon_edit);
            cityMenu.setContentColor(Color.BLACK);
            cityMenu.setContent(city);
        }
    }

    @Override
    public void setPresenter(UserInfoContract.Presenter presenter) {
        // Stores the presenter that submit sends saves through.
        this.presenter = presenter;
    }

    @Override
    public Context getContext() {
        // The activity serves as its own Context for the contract.
        return this;
    }

    @Override
    public void onSaveFailed() {
        // Only clears loading and shows a toast. The edited fields stay, so the user can correct
        // them and confirm again.
        hideLoading();
        ToastUtils.show("操作失败");
    }

    @Override
    public void onSaveSuccess(String msg) {
        ToastUtils.show(msg);
        // Writes the working copies back into the same UserInfo that came in, then publishes it to
        // the application and to the caller through the "userinfo" result extra before closing.
        userInfo.setName(name);
        userInfo.setSex(sex);
        userInfo.setBirthday(birthday);
        userInfo.setCity(city);
        userInfo.setProvince(province);
        userInfo.setEmail(email);
        userInfo.setPhone(phone);
        userInfo.setHighest_diploma(diploma);
        FreeTimeApplication.getInstance().setUserInfo(userInfo);
        Intent intent = new Intent();
        intent.putExtra("userinfo", userInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onError(String s) {
        hideLoading();
        ToastUtils.show(s);
    }
}
