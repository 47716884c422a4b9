/*
 * Shows an ability-info screen whose confirm button opens ExamWebActivity and whose back key opens
 * OfferBusActivity instead of simply closing. The presenter is created in onCreate and hands
 * itself back through setPresenter. submit() raises submitPending and then calls onSubmitSuccess
 * with an empty response. The permission callbacks repeat that step only while submitPending is
 * true, so a grant that arrives before any confirm tap does not navigate. Permission results
 * travel from onRequestPermissionsResult through EasyPermissions into onPermissionsGranted or
 * onPermissionsDenied.
 */
package com.melnolia.offerbar.function.offerbus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.base.util.Logger;
import com.melnolia.offerbar.base.util.PermissionUtil;
import com.melnolia.offerbar.base.util.ToastUtils;
import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class AbilityInfoActivity extends BaseActivity implements OfferBusView,
        EasyPermissions.PermissionCallbacks {

    /**
     * Page name reported to Umeng analytics; onResume and onPause both use this value, so each
     * page start is matched by an end.
     */
    private final String tag = "AbilityInfoActivity";
    OfferBusPresenter2 presenter;
    /**
     * Set only by submit(); the permission paths navigate only when it is true, so a permission
     * result before a confirm tap leaves the screen in place.
     */
    boolean submitPending = false;
    /**
     * Request code for the app-settings dialog; the runtime permission request in checkPermissions
     * uses 100 instead, so the two can be told apart.
     */
    public static final int PERMISSION_REQUEST_CODE = 101;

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
        return R.layout.activity_ability_info;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // the presenter registers itself through setPresenter()
        new OfferBusPresenter2(this);

        // throttleFirst keeps the first click and drops any others within 300 ms, so a double tap
        // cannot finish or submit twice.
        RxView.clicks(findViewById(R.id.titlebar_back)).throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                });

        RxView.clicks(findViewById(R.id.confirm)).throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        submit();
                    }
                });
    }

    private void checkPermissions() {

        // An empty array means nothing is left to ask for, so a pending submit can go ahead at
        // once without a request.
        String[] perms = PermissionUtil.getDeniedPermissions(this);
        if (perms.length == 0) {
            if (submitPending) {
                onSubmitSuccess("");
            }
            return;
        }
        ActivityCompat.requestPermissions(this, perms, 100);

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
        // The flag is raised before navigating so that any later permission callback knows a
        // submit was requested.
        submitPending = true;
        onSubmitSuccess("");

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
        // Every call made within this class passes an empty string, for which Gson returns null,
        // so in those cases the "data" extra is null.
        Gson gson = new Gson();
        ExamListInfo data = gson.fromJson(response, ExamListInfo.class);
        Intent intent = new Intent(AbilityInfoActivity.this, ExamWebActivity
                .class);
        intent.putExtra("data", data);
        intent.putExtra("type", 1);
        startActivity(intent);
        // Finishing removes this screen, so leaving the exam page does not come back here.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 将结果转发给EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    /**
     * 权限申请成功回调
     *
     * @param requestCode
     * @param perms
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Toast.makeText(this, "执行onPermissionsGranted()...", Toast.LENGTH_SHORT).show();
        if (submitPending) {
            onSubmitSuccess("");
        }
    }

    /**
     * 权限申请失败回调
     *
     * @param requestCode
     * @param perms
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(this, "执行onPermissionsDenied()...", Toast.LENGTH_SHORT).show();

        // If EasyPermissions reports any of the refused permissions as denied, the settings dialog
        // opens with PERMISSION_REQUEST_CODE; otherwise a pending submit proceeds as if granted.
        if (EasyPermissions.somePermissionDenied(this, perms.toArray(new String[perms.size()]))) {
            new AppSettingsDialog.Builder(this)
                    .setRationale("当前App需要申请camera权限,需要打开设置页面么?")
                    .setTitle("权限申请")
                    .setPositiveButton("确认")
                    .setNegativeButton("取消")
                    .setRequestCode(PERMISSION_REQUEST_CODE).build()
                    .show();
        } else {
            Logger.debug("-------权限都给了，跳转");
            if (submitPending) {
                onSubmitSuccess("");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called; navigateToOfferBus finishes this screen.
        navigateToOfferBus();
    }

    private void navigateToOfferBus() {
        // type 1 is the same value onSubmitSuccess gives ExamWebActivity.
        Intent i = new Intent(AbilityInfoActivity.this, OfferBusActivity.class);
        i.putExtra("type", 1);
        startActivity(i);
        finish();

    }
}
