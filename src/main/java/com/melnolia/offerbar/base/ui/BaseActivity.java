package com.melnolia.offerbar.base.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.FreeTimeApplication;
import com.melnolia.offerbar.widget.LoadingDialog;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public abstract class BaseActivity extends AutoBaseActivity {
    private LoadingDialog loadingDialog;
    protected ImmersionBar statusBar;

    public void setFullScreen() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FreeTimeApplication.removeActivity(this);
        inputMethodManager = null;
        hideLoadingDialog();
        if (statusBar != null) {
            statusBar.destroy();
        }
    }

    protected abstract int getLayoutId();

    /**
     * 初始化状态栏
     */
    protected void initStatusBar() {
        // 在BaseActivity里初始化
        statusBar = ImmersionBar.with(this);
        statusBar.statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    public void finish() {
        super.finish();
        hideKeyboard();
    }

    private InputMethodManager inputMethodManager;

    public void hideKeyboard() {
        View v = getCurrentFocus();
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (v != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void initViews() {
    }

    protected void applyImmersiveUi() {
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }else if(Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    protected void initData() {
    }

    protected void initListeners() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FreeTimeApplication.pushActivity(this);
        PushAgent.getInstance(this).onAppStart();
        if (getLayoutId() != 0)
            setContentView(getLayoutId());
        initViews();
        initData();
        if (isStatusBarEnabled())
            initStatusBar();
        initListeners();
    }

    protected boolean isStatusBarEnabled() {
        return true;
    }

    protected void showLoading(boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this, cancelable).setMessage(getString(R.string.load_ing));
            loadingDialog.setCancelable(cancelable);

            if (isFinishing()) {
                loadingDialog = null;
            } else {
                loadingDialog.show();
            }
        } else {
            if (isFinishing()) {
                loadingDialog = null;
            } else {
                loadingDialog.show();
            }
        }
    }

    protected void hideLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    /** Loading with a message of its own (string resource). */
    protected void showLoading(boolean cancelable, int messageRes) {
        showLoading(cancelable);
        if (loadingDialog != null) {
            loadingDialog.setMessage(getString(messageRes));
        }
    }

    protected void showProgress(boolean cancelable) {
        showLoading(cancelable);
    }

    /** Ends the loading dialog (same as hideLoadingDialog, under the names the screens call). */
    public void dismissLoading() {
        hideLoadingDialog();
    }

    public void hideLoading() {
        hideLoadingDialog();
    }

    public void hideProgress() {
        hideLoadingDialog();
    }

    public void dismissProgress() {
        hideLoadingDialog();
    }
}
