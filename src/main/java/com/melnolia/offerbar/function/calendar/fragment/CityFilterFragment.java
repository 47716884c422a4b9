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

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's city tab: a list of talk cities; tapping one returns it to FilterActivity's caller
 * as type "0" with the city in "list".
 */
public class CityFilterFragment extends BaseFragment {
    private final List<Object> cities = new ArrayList<>();
    private RecyclerView.Adapter<BaseViewHolder> adapter;

    public static CityFilterFragment newInstance(Bundle args) {
        CityFilterFragment fragment = new CityFilterFragment();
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
                final String city = String.valueOf(cities.get(position));
                ((TextView) holder.itemView.findViewById(R.id.city_name)).setText(city);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> list = new ArrayList<>();
                        list.add(city);
                        Intent intent = new Intent();
                        intent.putExtra("type", "0");
                        intent.putStringArrayListExtra("list", list);
                        ((FilterActivity) getActivity()).finishWithResult(intent);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return cities.size();
            }
        };
        recycler.setAdapter(adapter);
    }

    public void setData(List<Object> data) {
        cities.clear();
        if (data != null) {
            cities.addAll(data);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
