/*
 * Shows a list of strings, binding each item to the view with id text in one item_test row through
 * BaseQuickAdapter.
 */
package com.melnolia.offerbar.function.main.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnolia.offerbar.R;

public class TextItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public TextItemAdapter() {
        super(R.layout.item_test);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.text, item);
    }
}
