/*
 * Settings screen with a back button and a manual update check. Taps on either button pass through
 * a 400 ms throttleFirst, so repeated taps inside that window are dropped. An update tap builds a
 * fresh ToastCallback and registers it as both update and status listener on the UpdateDaemon
 * singleton. It then configures the daemon with a request URL and a JSON parser, applies
 * UpdateStrategy and calls checkUpdate. The parser turns the server's version reply into an Update
 * object.
 */
package com.melnolia.offerbar.function.setting;

import android.annotation.SuppressLint;
import android.view.View;

import com.apkfuns.logutils.LogUtils;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.function.version.ToastCallback;
import com.melnolia.offerbar.function.version.UpdateStrategy;
import com.melnolia.offerbar.net.retrofit.RetrofitClient;
import com.melnolia.offerbar.update.UpdateConfig;
import com.melnolia.offerbar.update.UpdateDaemon;
import com.melnolia.offerbar.update.callback.UpdateListener;
import com.melnolia.offerbar.update.callback.UpdateParser;
import com.melnolia.offerbar.update.callback.UpdateStatusListener;
import com.melnolia.offerbar.update.model.Update;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class SettingActivity2 extends BaseActivity {
    View leftButton;
    View updateButton;

    /**
     * Rebuilt on each update tap; holds the daemon returned by withConfig.
     */
    UpdateDaemon updateManager;
    /**
     * Handed to the daemon as both its UpdateListener and its UpdateStatusListener, so the casts
     * in createUpdateManager throw ClassCastException unless ToastCallback implements both.
     */
    ToastCallback toastCallback;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        statusBar.titleBar(findViewById(R.id.bar)).statusBarColor(R.color.white).init();
    }

    @Override
    protected void initData() {
        leftButton = findViewById(R.id.btn_left);
        updateButton = findViewById(R.id.btn_update);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initListeners() {
        // throttleFirst passes the first click and drops any others within 400 ms, so a double tap
        // cannot finish the screen twice.
        RxView.clicks(leftButton).throttleFirst(400, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });


        // The same 400 ms throttle keeps a double tap from starting two update checks at once.
        RxView.clicks(updateButton).throttleFirst(400, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                startUpdate();
            }
        });
    }


    private void startUpdate() {
        // Must be assigned before createUpdateManager runs, because that method registers this
        // object; with the order swapped, the first tap would register null.
        toastCallback = new ToastCallback(this);
        updateManager = createUpdateManager();
        // The strategy is applied to the daemon returned by withConfig: no automatic check,
        // automatic download, and a prompt for every update.
        updateManager.setUpdateCondition(new UpdateStrategy());
        updateManager.checkUpdate();
    }

    private UpdateDaemon createUpdateManager() {
        UpdateDaemon updateDaemon = UpdateDaemon.getInstance();
        updateDaemon.setUpdateListener((UpdateListener) toastCallback);
        updateDaemon.setUpdateStatusListener((UpdateStatusListener) toastCallback);
        return UpdateDaemon.withConfig(buildUpdateRequest());
    }

    private UpdateConfig buildUpdateRequest() {
        // The base address comes from the system property named by
        // RetrofitClient.BASE_URL_PROPERTY, falling back to the built-in host; the version path is
        // appended directly, so a base address set there needs a trailing slash.
        return UpdateConfig.create()
                .setUrl(System.getProperty(RetrofitClient.BASE_URL_PROPERTY, "http://api.app.example/") + "v100/version/get?type=1")
                .setParser(new UpdateParser() {
                    @Override
                    public Update parse(String response) throws Exception {
                        Update update;
                        LogUtils.d("----update: " + response);
                        JSONObject object = new JSONObject(response);
                        // A missing code reads as 0 and, like any code other than 200, yields an
                        // empty Update.
                        int res = object.optInt("code", 0);
                        if (res == 200) {
                            update = new Update();
                            // getJSONObject, unlike the opt calls, throws when content is absent,
                            // so a 200 reply without it fails parsing instead of returning an
                            // Update.
                            JSONObject jsonObject = object.getJSONObject("content");
                            update.setUpdateUrl(jsonObject.optString("address"));
                            update.setVersionCode(jsonObject.optInt("inner_version"));
                            update.setVersionName(jsonObject.optString("version"));
                            update.setUpdateContent(jsonObject.optString("content"));
                            // is_update 1 marks the update as forced; any other value, or a
                            // missing field read as 0, marks it ignorable, so exactly one of the
                            // two flags is set.
                            update.setForced(jsonObject.optInt("is_update", 0) == 1);
                            update.setIgnore(jsonObject.optInt("is_update", 0) != 1);
                        } else {
                            update = new Update();
                        }
                        return update;
                    }
                })
                ;
    }

}
