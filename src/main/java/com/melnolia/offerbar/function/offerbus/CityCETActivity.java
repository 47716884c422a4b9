/*
 * Collects an English level and a set of intended cities, then submits them through
 * OfferBusPresenter2 with current_step set to "3". The level comes from an in-place wheel picker
 * that records both the label and its index. The cities come back from CityFilterActivity through
 * onActivityResult. Each change is mirrored into the two MenuView rows by refreshLevelView and
 * refreshCityView, which also keep the derived fields that submit() checks. A successful submit
 * hands the server response to ActivityRouter.route.
 */
package com.melnolia.offerbar.function.offerbus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;

public class CityCETActivity extends BaseActivity implements OfferBusView {

    private final String tag = "CityCETActivity";
    OfferBusPresenter2 presenter;
    private MenuView cityMenu;
    private MenuView cetMenu;

    private String[] pickerItems;
    private View backButton;
    private View confirmButton;
    /**
     * Server codes for the English level, looked up by picker index: index 2 sends "6". The picker
     * labels come from Constants.ENGLISH_LEVELS, so the two arrays must stay in the same order.
     */
    private String[] englishLevelCodes = new String[] {"0", "4","6","8"};

    /**
     * Stays -1 until the first pick. submit() checks selectedLevel before indexing, and both are
     * set together, so -1 is never used as an index.
     */
    private int selectedLevelIndex = -1;
    private String selectedLevel;
    private TextView titleText;

    /**
     * Null until CityFilterActivity returns a result. It is passed back to that screen as the
     * starting selection each time the filter opens.
     */
    private ArrayList<String> selectedCityList;
    /**
     * Comma-joined display text, written by refreshCityView() and cleared when the list is empty.
     * submit() uses it as the presence check but sends selectedCityList itself.
     */
    private String selectedCities;
    private View loadingView;
    private View submitView;
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start comes after super here and is paired with the page end that onPause sends
        // before super.
        MobclickAgent.onPageStart(tag);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(tag);
        super.onPause();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_city_english;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the presenter registers itself through setPresenter()
        new OfferBusPresenter2(this);
        pickerItems = Constants.ENGLISH_LEVELS;
        cityMenu = (MenuView) findViewById(R.id.menu_city);
        cetMenu = (MenuView) findViewById(R.id.menu_cet);
        backButton =  findViewById(R.id.titlebar_back);
        confirmButton =  findViewById(R.id.confirm);
        titleText = (TextView) findViewById(R.id.titlebar_text);

        titleText.setText("英语等级/意向城市");

        bindClicks();
    }

    void bindClicks(){
        RxView.clicks(cityMenu).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                openCityFilter();
            }
        });

        RxView.clicks(cetMenu).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                showLevelPicker();
            }
        });

        RxView.clicks(backButton).throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                });

        RxView.clicks(confirmButton).throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        submit();
                    }
                });
    }

    private void refreshLevelView(){
        // An empty level shows the grey placeholder with the non-edit icon; a chosen level shows
        // its label in black with the edit icon.
        if(TextUtils.isEmpty(selectedLevel)){
            cetMenu.setIcon(R.drawable.icon_non_edit);
            cetMenu.setTextColor(Color.GRAY);
            cetMenu.setText("英语等级");
        }else{
            cetMenu.setIcon(R.drawable.icon_edit);
            cetMenu.setTextColor(Color.BLACK);
            cetMenu.setText(selectedLevel);

        }
    }
    private void refreshCityView(){
        // Null and empty lists both take the placeholder branch, which also clears selectedCities,
        // so submit() rejects the form.
        if(selectedCityList!=null&&selectedCityList.size()>0){
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < selectedCityList.size(); i++) {
                stringBuilder.append(selectedCityList.get(i)).append(',');
            }
            // Every name is followed by a comma, so the last comma is always the trailing one:
            // ["A","B"] builds "A,B," and becomes "A,B".
            stringBuilder.deleteCharAt(stringBuilder.lastIndexOf(","));
            selectedCities = stringBuilder.toString();
            cityMenu.setIcon(R.drawable.icon_edit);
            cityMenu.setTextColor(Color.BLACK);
            cityMenu.setText(selectedCities);
        }else{
            selectedCities = null;
            cityMenu.setIcon(R.drawable.icon_non_edit);
            cityMenu.setTextColor(Color.GRAY);
            cityMenu.setText("意向城市");
        }
    }

    private void openCityFilter(){
        Intent intent = new Intent(this,CityFilterActivity.class);
        intent.putStringArrayListExtra("list",selectedCityList);
        // Request code 1; onActivityResult does not check it and acts on any RESULT_OK.
        startActivityForResult(intent,1);

    }


    private void showLevelPicker(){
        SinglePicker<String> picker = new SinglePicker<>(this, pickerItems);
        picker.setCanLoop(false);
        picker.setLineVisible(true);
        picker.setShadowVisible(true);
        picker.setTextSize(18);
        // Index 0 is preselected each time the picker opens, not the previous choice.
        picker.setSelectedIndex(0);
        picker.setTitleText("请选择学历");
        picker.setWheelModeEnable(true);
        picker.setWeightEnable(true);
        picker.setTitleTextSize(15);
        picker.setSelectedTextColor(0xff279baa);
        picker.setUnSelectedTextColor(0xff999999);
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                // Index and label are stored together: submit() maps the index through
                // englishLevelCodes, while the label only drives the display.
                selectedLevelIndex = index;
                selectedLevel = item;
                refreshLevelView();
            }
        });
        picker.show();
    }


    @Override
    public void setPresenter(OfferBusPresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void hideProgress() {
        dismissLoading();
    }

    @Override
    public void submit() {
        // The level is checked before the cities, so when both are missing only the level prompt
        // shows.
        if(TextUtils.isEmpty(selectedLevel)){
            ToastUtils.show("请选择英语等级");
            return;
        }
        if(TextUtils.isEmpty(selectedCities)){
            ToastUtils.show("请选择意向城市");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("current_step", "3");
        // A pick at index 1, for example, sends "4".
        map.put("english_level", englishLevelCodes[selectedLevelIndex]);
        // The city list is serialised to its own JSON string and then placed inside the outer map,
        // so it is sent as a string value rather than an array.
        map.put("interest_city", JsonUtils.toJson(selectedCityList));

        Logger.debug("-------request--"+JsonUtils.toJson(map));
        presenter.submit(JsonUtils.toJson(map));
    }

    @Override
    public void showMessage(String message) {
        ActivityRouter.showToast(this, message);
    }

    @Override
    public void showError(String error) {
        dismissLoading();
        ToastUtils.show(error);
    }

    @Override
    public void onSubmitSuccess(String response) {
        ActivityRouter.route(this, response);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled return keeps the previous selection. On RESULT_OK the returned list replaces
        // it, and an empty list resets the row to its placeholder.
        if(resultCode==RESULT_OK){
            selectedCityList = data.getStringArrayListExtra("list");
            Logger.debug("request: " + requestCode + " result: " + resultCode + " " +
                    "intent: " + data.getStringArrayListExtra("list"));
            refreshCityView();
        }
    }
}
