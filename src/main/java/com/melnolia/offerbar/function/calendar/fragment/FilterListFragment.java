/*
 * Base of the filter tabs: it shows rows of type T in a vertical RecyclerView, and the subclass
 * supplies each row's label and value. A tap builds a result Intent with the tab's type and a
 * one-item "list" holding the row's value. It then passes the Intent to the hosting activity's
 * finishWithResult after casting that activity to FilterActivity. setData may come before or after
 * initViews, because the rows live in the fragment and the adapter is told only once it exists.
 */
package com.melnolia.offerbar.function.calendar.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.BaseViewHolder;
import com.melnolia.offerbar.base.ui.BaseFragment;
import com.melnolia.offerbar.function.calendar.FilterActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the talk filter: a list of rows; tapping one returns its value to FilterActivity's
 * caller under the tab's type, with the value in "list".
 */
abstract class FilterListFragment<T> extends BaseFragment {
    /**
     * Owned here; setData copies the caller's elements into it, so later changes to the caller's
     * list do not reach the adapter.
     */
    private final List<T> rows = new ArrayList<>();
    private RecyclerView.Adapter<BaseViewHolder> adapter;

    /** The "type" the result carries. */
    protected abstract String type();

    protected abstract String label(T row);

    protected abstract String value(T row);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_filter_list;
    }

    @Override
    protected void initViews() {
        RecyclerView recycler = rootView.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Reads rows directly on each call, so it always shows the list's current contents.
        adapter = new RecyclerView.Adapter<BaseViewHolder>() {
            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new BaseViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_filter_list_text, parent, false));
            }

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                final T row = rows.get(position);
                ((TextView) holder.itemView.findViewById(R.id.city_name)).setText(label(row));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Always exactly one value, carried in a list.
                        ArrayList<String> list = new ArrayList<>();
                        list.add(value(row));
                        Intent intent = new Intent();
                        intent.putExtra("type", type());
                        intent.putStringArrayListExtra("list", list);
                        ((FilterActivity) getActivity()).finishWithResult(intent);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        };
        recycler.setAdapter(adapter);
    }

    public void setData(List<T> data) {
        rows.clear();
        // A null list just clears the rows.
        if (data != null) {
            rows.addAll(data);
        }
        // Before initViews there is no adapter; the stored rows are shown once it is created and
        // reads them.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
