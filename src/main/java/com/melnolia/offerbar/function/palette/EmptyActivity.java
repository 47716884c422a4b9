/*
 * Reports layout id 0 to BaseActivity and loads no data in initData.
 */
package com.melnolia.offerbar.function.palette;

import com.melnolia.offerbar.base.ui.BaseActivity;

public class EmptyActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData() {
    }

}
