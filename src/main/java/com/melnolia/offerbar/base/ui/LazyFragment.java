package com.melnolia.offerbar.base.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gyf.barlibrary.ImmersionBar;

public abstract class LazyFragment extends Fragment {

    public void onDestroy() {
        super.onDestroy();
        if (statusBar != null) {
            statusBar.destroy();
        }
    }

    protected Activity activity;

    protected View rootView;
    /**
     * 是否对用户可见
     */
    protected boolean isVisible;

    /**
     * 标志位，View已经初始化完成。
     * 在setUserVisibleHint调用的时候有可能View并没有初始化
     */
    protected boolean isViewPrepared;

    /**
     * 是否还需要加载数据，加载一次后置为false，第二次就不再去请求数据了
     */
    protected boolean isPendingLoad;
    protected ImmersionBar statusBar;
    // ---------------------Life Cycle-----------------------

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container,false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        if (isLazyLoad()) {
            isPendingLoad = true;
            isViewPrepared = true;
            tryLazyLoad();
        } else {
            initData();
            if (isStatusBarEnabled())
                initStatusBar();
        }
        initListeners();
    }

    /**
     * 初始化状态栏
     */
    protected void initStatusBar() {
        statusBar = ImmersionBar.with(this);
        statusBar.keyboardEnable(true).navigationBarWithKitkatEnable(false).init();
    }

    /**
     * lazy load or not
     *
     * @return true
     */
    protected boolean isLazyLoad() {
        return true;
    }

    /**
     * statusBar or not
     *
     * @return true
     */
    protected boolean isStatusBarEnabled() {
        return true;
    }


    protected void initViews() {
    }

    protected abstract int getLayoutId();

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    protected void initListeners() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onInvisible() {

    }

    /**
     * 可见的时候
     */
    protected void onVisible() {
        tryLazyLoad();
    }
    /**
     * 去加载数据
     */
    private void tryLazyLoad() {
        if (isVisible && isPendingLoad) {
            isPendingLoad = false;
            initData();
        }
        if (isVisible && isViewPrepared && isStatusBarEnabled())
            initStatusBar();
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
}
