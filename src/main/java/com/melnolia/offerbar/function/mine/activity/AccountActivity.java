/*
 * Shows the signed-in user's account screen, filling the phone row from the user info held by the
 * application object, or loading it when none is held yet. The back arrow closes the screen. A
 * returned result carrying a "phone" extra, such as the one ChangePhoneActivity sets, replaces the
 * shown number.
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
import com.melnolia.offerbar.model.UserInfo;
import com.melnolia.offerbar.widget.MenuView;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class AccountActivity extends BaseActivity {
    private View backView;
    private TextView titleText;
    private MenuView phoneMenu, wechatMenu;
    private UserInfo userInfo;
    String phone;

    private final int minLength = 8;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cached user info is tried first and loadUserInfo is the fallback; the phone field is
        // filled only when the cached copy exists.
        userInfo = FreeTimeApplication.getInstance().getUserInfo();
        if (userInfo == null) {
            userInfo = FreeTimeApplication.getInstance().loadUserInfo();
        } else {
            phone = userInfo.getPhone();
        }
        backView = findViewById(R.id.titlebar_back);
        titleText = (TextView) findViewById(R.id.titlebar_text);
        titleText.setText("我的账号");
        phoneMenu = (MenuView) findViewById(R.id.ll_phone);
        // The phone row is display-only, so its arrow is hidden.
        phoneMenu.setValue(userInfo.getPhone());
        phoneMenu.hideArrow();
        wechatMenu = (MenuView) findViewById(R.id.ll_wechat);
        // throttleFirst lets only the first click in each 300 ms window through, so a fast double
        // tap calls finish once.
        RxView.clicks(backView).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK updates the row, and its data is expected to carry the new number under
        // "phone".
        if (resultCode == RESULT_OK) {
            String phone = data.getStringExtra("phone");
            phoneMenu.setValue(phone);
        }
    }
}
