package com.melnolia.offerbar.function.calendar.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.melnolia.offerbar.function.calendar.model.SchoolFilterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's school tab: a list of schools; tapping one returns its id to FilterActivity's
 * caller as type "1" with the id in "list".
 */
public class SchoolFilterFragment extends BaseFragment {
    private final List<SchoolFilterBean.Record> schools = new ArrayList<>();
    private RecyclerView.Adapter<BaseViewHolder> adapter;

    public static SchoolFilterFragment newInstance(Bundle args) {
        SchoolFilterFragment fragment = new SchoolFilterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_filter_list;
    }

    @Override
    protected void initViews() {
        RecyclerView recycler = rootView.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerView.Adapter<BaseViewHolder>() {
            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new BaseViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_filter_list_text, parent, false));
            }

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                final SchoolFilterBean.Record school = schools.get(position);
                ((TextView) holder.itemView.findViewById(R.id.city_name)).setText(school.getFull_name());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> list = new ArrayList<>();
                        list.add(school.getSchool_id());
                        Intent intent = new Intent();
                        intent.putExtra("type", "1");
                        intent.putStringArrayListExtra("list", list);
                        ((FilterActivity) getActivity()).finishWithResult(intent);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return schools.size();
            }
        };
        recycler.setAdapter(adapter);
    }

    public void setData(List<SchoolFilterBean.Record> data) {
        schools.clear();
        if (data != null) {
            schools.addAll(data);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
