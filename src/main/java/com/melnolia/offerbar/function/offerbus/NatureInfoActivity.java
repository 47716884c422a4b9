/*
 * Shows an introduction screen for the character exam. Its confirm button asks the presenter for
 * the stage "1" exam. When onDataLoaded gets the response, it parses it into ExamListInfo, opens
 * ExamWebActivity with that object and type 0, and closes itself. Back instead returns to the
 * offer bus screen with type 1.
 */
package com.melnolia.offerbar.function.offerbus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.base.util.ToastUtils;
import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class NatureInfoActivity extends BaseActivity implements OfferBusView {
    private final String tag = "NatureInfoActivity";
    OfferBusPresenter2 presenter;

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart(tag);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(tag);
        super.onPause();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nature_info;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new OfferBusPresenter2(this);

        findViewById(R.id.titlebar_back).setVisibility(View.GONE);
        // throttleFirst keeps only the first tap in each 300 ms window, so a quick double tap does
        // not request the exam twice.
        RxView.clicks(findViewById(R.id.confirm))
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onConfirm();
                    }
                });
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
        dismissProgress();
    }

    @Override
    public void onConfirm() {
        // Always requests stage "1", the same stage that ExamWebActivity picks for type 0.
        presenter.loadExam("1");
    }

    @Override
    public void openNext(String json) {
        // Routes onward but, unlike onDataLoaded, leaves this screen open.
        ActivityRouter.route(this, json);
    }

    @Override
    public void showError(String msg) {
        dismissProgress();
        ToastUtils.show(msg);
    }

    @Override
    public void onDataLoaded(String json) {
        // A malformed response makes Gson throw here, so no exam screen is opened.
        Gson gson = new Gson();
        ExamListInfo examInfo = gson.fromJson(json, ExamListInfo.class);

        Intent intent = new Intent(this, ExamWebActivity.class);
        // An object can be put in the intent only because ExamListInfo is Serializable or
        // Parcelable; type 0 selects the character stage in ExamWebActivity.
        intent.putExtra("data", examInfo);
        intent.putExtra("type", 0);
        startActivity(intent);

        finish();

    }

    @Override
    public void onBackPressed() {
        // Back starts the offer bus screen with type 1 and closes this one, instead of returning
        // to whatever is below on the back stack.
        backToOfferBus();
    }

    private void backToOfferBus() {
        Intent intent = new Intent(this, OfferBusActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
        finish();
    }
}
