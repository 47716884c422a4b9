/*
 * Screen whose toolbar fades out as the content scrolls: MyScrollView computes the alpha, and this
 * activity, registered as its listener, applies it to the toolbar.
 */
package com.melnolia.offerbar.function.palette;

import android.support.v7.widget.Toolbar;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.ui.BaseActivity;

public class ScrollActivity extends BaseActivity implements TranslucentListener {
    private Toolbar toolbar;
    private MyScrollView scrollView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scrll;
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        statusBar.titleBar(toolbar).navigationBarColor(R.color.colorPrimary).statusBarColor(R.color.
                colorPrimary).statusBarDarkFont(true).init();
    }

    @Override
    protected void initData() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        scrollView = (MyScrollView) findViewById(R.id.scrollView);
    }


    @Override
    protected void initListeners() {
        super.initListeners();
        scrollView.setTranslucentListener(this);
    }


    @Override
    public void onAlphaChanged(float alpha) {
        // 1 shows the toolbar fully and 0 hides it; the values come from MyScrollView's
        // one-third-screen fade.
        toolbar.setAlpha(alpha);
    }
}
