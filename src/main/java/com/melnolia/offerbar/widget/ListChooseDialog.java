/*
 * Wraps a plain ListView in an untitled dialog pinned to the bottom of its window, backed by one
 * ArrayAdapter of strings that setData refills. Only each ListBean's text is kept, so a click
 * listener gets just the position and must map it back to the list it passed in.
 */
package com.melnolia.offerbar.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melnolia.offerbar.model.ListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of choices shown at the bottom of the screen; a tap goes to the item-click listener.
 */
public class ListChooseDialog extends Dialog {
    private final ListView listView;
    private final ArrayAdapter<String> adapter;

    public ListChooseDialog(Context context) {
        super(context);
        // requestWindowFeature has to run before setContentView, which fixes the order of these
        // calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        listView = new ListView(context);
        listView.setBackgroundColor(0xffffffff);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        setContentView(listView);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * The adapter is cleared before adding, so each call replaces the rows instead of appending.
     * An empty list leaves the dialog with no rows.
     */
    public void setData(List<ListBean> data) {
        adapter.clear();
        for (ListBean bean : data) {
            adapter.add(bean.getText());
        }
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }
}
