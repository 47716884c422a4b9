package com.melnolia.offerbar.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.widget.LoadingDialog;
import com.gyf.barlibrary.ImmersionBar;
import com.zhy.autolayout.utils.AutoUtils;

public abstract class BaseFragment extends Fragment {
    protected AppCompatActivity activity;
    protected View rootView;
    protected ImmersionBar statusBar;
    private LoadingDialog loadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (AppCompatActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    protected abstract int getLayoutId();

    protected void initViews() {

    }

    protected void initData() {
    }

    protected void initListeners() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AutoUtils.auto(view);
        initViews();
        initData();
        if (isStatusBarEnabled())
            initStatusBar();
        initListeners();
    }

    public void onDestroy() {
        super.onDestroy();
        hideLoadingDialog();
        if (statusBar != null) {
            statusBar.destroy();
        }
    }

    /**
     * 重新显示时恢复状态栏颜色
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
             if (statusBar != null) {
              statusBar.statusBarColor(R.color.white)
                .init();
        }
        }

    }

    protected boolean isStatusBarEnabled() {
        return true;
    }

    protected void initStatusBar() {
        statusBar = ImmersionBar.with(this);
        statusBar.keyboardEnable(true).navigationBarWithKitkatEnable(false).init();
    }

    /**
     * find view
     *
     * @param id resource id
     * @return T
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(@IdRes int id) {
        return (T) activity.findViewById(id);
    }

    protected void showLoading(boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(getContext(), cancelable);
            loadingDialog.setMessage(getString(R.string.load_ing));
            loadingDialog.setCancelable(cancelable);
            loadingDialog.show();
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

}
