/*
 * Shows a splash screen, then after a one-second delay opens GuideActivity on first launch or
 * MainActivity otherwise, and finishes itself. On API 23 and above, initViews checks the
 * phone-state and storage permissions and requests both if either is missing. navigateNext reads
 * the start_guide flag in first_pref off the main thread, then switches back to the main thread to
 * start the next screen. It clears the flag before opening the guide, so later launches go
 * straight to MainActivity.
 */
package com.melnolia.offerbar.function.welcome;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.melnolia.offerbar.MainActivity;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class WelcomeActivity extends BaseActivity {

    /**
     * 1 << 5 equals 32; this code is passed with the permission request.
     */
    public static int PERMISSION_REQUEST_CODE = 1 << 5;

    private TextView skipButton;

    private CountDownTimer countDownTimer;

    @Override
    protected void initViews() {
        if (Build.VERSION.SDK_INT >= 23) {
            int checkPhonePermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            int checkStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Both permissions must be granted; if either is missing, both are requested together.
            boolean hasPermission = checkPhonePermission == PackageManager.PERMISSION_GRANTED
                    && checkStoragePermission == PackageManager.PERMISSION_GRANTED;
            if (!hasPermission) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            } else {
                onPermissionsGranted();
            }
        }
    }

    @Override
    protected void initData() {
        skipButton = (TextView) findViewById(R.id.btn_skip);
        skipButton.setText("跳过");
        // hideSkipButton replaces the text set just above with its formatted string and keeps the
        // button gone.
        hideSkipButton();
        navigateNext();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome_test;
    }

    private void hideSkipButton() {
        // Fills the skip_button resource's placeholder with 1.
        String text = String.format(getString(R.string.skip_button), 1);
        skipButton.setText(text);
        skipButton.setVisibility(View.GONE);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initListeners() {
        RxView.clicks(skipButton)
                .throttleFirst(400, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        countDownTimer.cancel();
                        navigateNext();
                    }
                });
    }

    /**
     * 一秒后根据是否首次启动进入引导页或主页
     */
    @SuppressLint("CheckResult")
    private void navigateNext() {
        // The timer fires after one second; observeOn(io) moves the preference read off the main
        // thread, and the default of true makes a fresh install with no stored key count as a
        // first launch.
        Observable.timer(1, TimeUnit.SECONDS)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<Long, Boolean>() {
                    @Override
                    public Boolean apply(@NonNull Long tick) throws Exception {
                        return getSharedPreferences("first_pref", MODE_PRIVATE).getBoolean("start_guide", true);
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean isFirstLaunch) throws Exception {
                        if (isFirstLaunch) {
                            // Writes the same two keys as GuideActivity.enterMain; because the
                            // flag is cleared here, later launches go to MainActivity even if the
                            // guide is left early.
                            SharedPreferences.Editor editor = getSharedPreferences("first_pref", MODE_PRIVATE).edit();
                            editor.putBoolean("start_guide", false);
                            editor.putInt("versionCode", 6);
                            editor.apply();
                            startActivity(GuideActivity.createIntent(WelcomeActivity.this));
                        } else {
                            startActivity(MainActivity.createIntent(WelcomeActivity.this));
                        }
                        // Runs after either branch, so back does not return to the splash screen.
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Errors are only logged; no next screen is started, and this activity
                        // stays open.
                        LogUtils.e(throwable);
                    }
                });
    }

    private void onPermissionsGranted() {
        LogUtils.i("授权成功");
    }
}
