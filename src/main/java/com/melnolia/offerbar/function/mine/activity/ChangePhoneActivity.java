/*
 * Lets the user replace their bound phone number. It shows the current number masked, takes a new
 * number, asks the presenter to send a code, and runs a 60-second countdown on the "get code"
 * text. Confirm sends the number and the typed code as JSON to the presenter. The presenter
 * reports back through the VerifyView callbacks. A bind response with Code 0 stores the returned
 * cookie and hands the new number back as the activity result before closing.
 */
package com.melnolia.offerbar.function.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.FreeTimeApplication;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.base.util.CodeCountDownTimer;
import com.melnolia.offerbar.base.util.JsonUtils;
import com.melnolia.offerbar.base.util.Logger;
import com.melnolia.offerbar.base.util.PrefsUtil;
import com.melnolia.offerbar.base.util.ToastUtils;
import com.melnolia.offerbar.function.login.ChangePhoneContract;
import com.melnolia.offerbar.function.login.ChangePhonePresenter;
import com.melnolia.offerbar.widget.ClearEditText;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneActivity extends BaseActivity implements ChangePhoneContract.VerifyView {

    private View confirmButton;
    private View codeLine, phoneLine, verifyLine;
    private ImageView backImage;
    private TextView tipsText, getCodeText;
    private ClearEditText phoneEdit, codeEdit;
    private CodeCountDownTimer countDownTimer;
    /**
     * Filled only through setPresenter; every request goes through this field.
     */
    private ChangePhoneContract.Presenter presenter;
    private String oldPhone;
    /**
     * Holds the trimmed number captured by hasPhone when a code was requested; confirm sends this
     * value, not the field's current text.
     */
    private String phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_phone;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        codeLine = findViewById(R.id.v_code);
        phoneLine = findViewById(R.id.v_phone);
        verifyLine = findViewById(R.id.v_verify);
        // An empty or missing "phone" extra falls back to the number in the application's user
        // info.
        oldPhone = getIntent().getStringExtra("phone");
        if (TextUtils.isEmpty(oldPhone)) {
            oldPhone = FreeTimeApplication.getInstance().getUserInfo().getPhone();
        }

        backImage = (ImageView) findViewById(R.id.titlebar_back);
        backImage.setImageResource(R.drawable.icon_back1);
        RxView.clicks(backImage).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });
        tipsText = (TextView) findViewById(R.id.phone_tips);
        // Mask the middle digits of the current phone number
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(oldPhone);
        // Indices 3 to 6 become asterisks, e.g. "13812345678" becomes "138****5678". This needs
        // oldPhone to have at least 7 characters.
        builder.replace(3, 7, "****");
        // The four-for-four replacement keeps the length at oldPhone.length(), so the span colours
        // exactly the masked number. The exclusive end means the appended tip keeps the default
        // colour.
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_normal_selected)), 0, oldPhone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(" 更换后可用新手机号登录");
        tipsText.setText(builder);
        phoneEdit = (ClearEditText) findViewById(R.id.et_phone);
        phoneEdit.setOnInputCallBack(new ClearEditText.InputCallBack() {
            @Override
            public void onClearIconVisibilityChanged(boolean hasfocus) {
                // Both the phone and code underlines follow the phone field's flag, dark when true
                // and grey when false.
                codeLine.setBackgroundDrawable(getLineBackground(hasfocus));
                phoneLine.setBackgroundDrawable(getLineBackground(hasfocus));
            }
        });

        codeEdit = (ClearEditText) findViewById(R.id.et_code);
        codeEdit.setOnInputCallBack(new ClearEditText.InputCallBack() {
            @Override
            public void onClearIconVisibilityChanged(boolean hasfocus) {
                // Confirm is usable only while the code field reports true; it starts unclickable
                // below.
                verifyLine.setBackgroundDrawable(getLineBackground(hasfocus));
                confirmButton.setSelected(hasfocus);
                confirmButton.setClickable(hasfocus);
            }
        });
        getCodeText = (TextView) findViewById(R.id.get_code);
        RxView.clicks(getCodeText).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // hasPhone only rejects an empty entry and, as a side effect, stores the number
                // that confirm will later send.
                if (hasPhone()) {
                    requestCode();
                    // The countdown starts as soon as the request is made, without waiting for the
                    // send result: 60000 ms in 1000 ms ticks.
                    startCountDown(60000L);
                } else {
                    ToastUtils.showTip("请输入新的手机号");
                }
            }
        });
        confirmButton = findViewById(R.id.confirm);
        confirmButton.setClickable(false);
        RxView.clicks(confirmButton).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Serialised by JsonUtils as an object with "phone" and "code" keys for bindPhone.
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("phone", phone);
                params.put("code", codeEdit.getText().toString());
                presenter.bindPhone(JsonUtils.toJson(params));
            }
        });

        new ChangePhonePresenter(this);
    }

    private boolean hasPhone() {
        phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            return false;
        } else {
            return true;
        }
    }

    private void requestCode() {
        presenter.sendCode(phone);
    }

    private Drawable getLineBackground(boolean hasfocus) {
        return getResources().getDrawable(hasfocus ? R.color.text_normal_black : R.color.text_normal_gray);
    }

    private void startCountDown(long millisInFuture) {
        // Each call builds a new timer and overwrites the field, so onDestroy cancels only the
        // most recent one.
        countDownTimer = new CodeCountDownTimer(this, millisInFuture, 1000, getCodeText);
        countDownTimer.start();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further ticks from writing to the text view of a destroyed screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }


    @Override
    public void setPresenter(ChangePhoneContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onRequestComplete() {
        dismissLoading();
    }

    @Override
    public void showError(String errorMsg) {
        dismissLoading();
        ToastUtils.showTip(errorMsg);
    }

    /**
     * Shows the server's "Msg"; when the body cannot be parsed or has no "Msg", only a stack trace
     * is printed and no toast appears.
     */
    @Override
    public void onSendCodeSuccess(String s) {
        String msg = "";
        try {
            JSONObject jsonObject = new JSONObject(s);
            msg = jsonObject.getString("Msg");
            ToastUtils.showToast(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Code > 0 shows Msg as a tip, and Code < 0 goes through showError. Code 0 reads Data.cookie,
     * e.g. {"Code":0,"Msg":"ok","Data":{"cookie":"c"}} stores "c" under "Cookie", then returns the
     * new number under "phone" with RESULT_OK.
     */
    @Override
    public void onBindSuccess(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            String msg = jsonObject.getString("Msg");
            int code = jsonObject.getInt("Code");
            if (code > 0) {
                ToastUtils.showTip(msg);
            } else if (code < 0) {
                showError(msg);
            } else {
                JSONObject data = jsonObject.getJSONObject("Data");
                String cookie = data.getString("cookie");
                Logger.log("--------cookie-----");
                PrefsUtil.putString("Cookie", cookie);
                Intent result = new Intent();
                result.putExtra("phone", phone);
                setResult(RESULT_OK, result);
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
