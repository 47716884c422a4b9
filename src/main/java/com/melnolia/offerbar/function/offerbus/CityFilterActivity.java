/*
 * Lets the user pick intended cities from a grid and returns them to the caller as a string list.
 * The incoming "list" extra seeds both the chip row (FluidLayout) and a FilterSelectorImpl. That
 * selector registers itself through setFilterSelector and is then shared by the grid adapter and
 * the chip-removal listener. FilterPresenter loads the city items and answers with showCityItems
 * or showLoadFail. The updateCities, refreshAdapter and showMaxCountTip callbacks redraw the chips
 * and grid or warn about the limit.
 */
package com.melnolia.offerbar.function.offerbus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.base.util.ToastUtils;
import com.melnolia.offerbar.function.calendar.FilterContract;
import com.melnolia.offerbar.function.calendar.FilterPresenter;
import com.melnolia.offerbar.function.calendar.adapter.CityAdapter;
import com.melnolia.offerbar.function.calendar.filter.FilterListView;
import com.melnolia.offerbar.function.calendar.filter.FilterSelector;
import com.melnolia.offerbar.function.calendar.filter.FilterSelectorImpl;
import com.melnolia.offerbar.function.calendar.model.SchoolFilterBean;
import com.melnolia.offerbar.widget.FluidLayout;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;

public class CityFilterActivity extends BaseActivity implements FilterListView,
      FilterContract.FilterContractView {

    /** 最大每行的个数 */
    private final int spanCount = 5;

    private FilterPresenter presenter;

    private TextView resetButton;
    private TextView commitButton;

    private RecyclerView cityRecycler;
    private GridLayoutManager layoutManager;
    private CityAdapter cityAdapter;
    private View loadFailView;
    /**
     * Holds the list received from the caller, or a new empty one; commit() returns this same
     * field.
     */
    private ArrayList<String> selectedCities;
    private FluidLayout fluidLayout;

    private FilterSelector filterSelector;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_city_filter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // the presenter registers itself through setPresenter()
        new FilterPresenter(this);
        Intent i = getIntent();
        if(i!=null){
            selectedCities = i.getStringArrayListExtra("list");
        }
        // A missing extra or a missing intent both leave an empty list, so the chip row and the
        // selector never receive null.
        if(selectedCities == null){
            selectedCities = new ArrayList<>();
        }
        fluidLayout = (FluidLayout) findViewById(R.id.fluid_layout);
        fluidLayout.setDatas(selectedCities);
        fluidLayout.setOnItemRemovedListener(new FluidLayout.OnItemRemovedListener() {
            @Override
            public void onItemRemoved(int index) {
                // A removed chip is forwarded to the selector by position; filterSelector is read
                // at removal time, after FilterSelectorImpl has registered itself.
                filterSelector.removeCity(index);
            }
        });
        // the selector registers itself through setFilterSelector()
        new FilterSelectorImpl(this,selectedCities);


        cityRecycler = (RecyclerView) findViewById(R.id.city_recycler);
        // The adapter takes filterSelector as it is at this moment, so FilterSelectorImpl must be
        // constructed above first; reversing the order would give the adapter null.
        cityAdapter = new CityAdapter(filterSelector);

        layoutManager = new GridLayoutManager(this, spanCount);
        // Header items fill a whole row of spanCount (5) columns. Every other item takes one
        // column.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override public int getSpanSize(int position) {
                switch (cityAdapter.getItemViewType(position)) {
                    case CityAdapter.TYPE_HEADER:
                        return spanCount;
                    default:
                        return 1;
                }
            }
        });
        cityRecycler.setLayoutManager(layoutManager);
        cityRecycler.setAdapter(cityAdapter);

        resetButton = (TextView) findViewById(R.id.reset);

        loadFailView = findViewById(R.id.load_fail);

        commitButton = (TextView) findViewById(R.id.commit);

        RxView.clicks(commitButton).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override public void accept(Object o) throws Exception {
                commit();
            }
        });
        RxView.clicks(resetButton).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override public void accept(Object o) throws Exception {
                reset();
            }
        });

        // Loading starts only after the adapter and the fail view exist, because the presenter's
        // callbacks write to them.
        presenter.start();
    }


    @Override public void setPresenter(FilterContract.FilterContractPresenter presenter) {
        // The cast expects the contract presenter to be a FilterPresenter, which is what onCreate
        // constructs.
        this.presenter = (FilterPresenter) presenter;
    }

    @Override public Context getContext() {
        return this;
    }

    @Override public void setFilterSelector(FilterSelector filterSelector) {
        this.filterSelector = filterSelector;
    }

    @Override public void updateCities(List<String> citys) {
        // The chips are redrawn from the given list first, then the grid is notified so that its
        // selected states match.
        fluidLayout.setDatas(citys);
        refreshAdapter();
    }

    @Override public void refreshAdapter() {
        // cityAdapter is still null while the selector is being constructed, so a refresh in that
        // window is skipped.
        if (cityAdapter != null) {
            cityAdapter.notifyDataSetChanged();
        }
    }

    @Override public void showMaxCountTip() {
        ToastUtils.show("最多可选5个城市");
    }

    @Override public void onCitiesLoaded(List<SchoolFilterBean.Record> records) {
    }

    @Override public void showLoadFail() {
        loadFailView.setVisibility(View.VISIBLE);
        // Tapping the failure view reruns the load; this handler does not hide the view itself.
        RxView.clicks(loadFailView).subscribe(new Consumer<Object>() {
            @Override public void accept(Object o)
                  throws Exception {
                presenter.start();
            }
        });
    }

    @Override public void showCityItems(List<Object> cityItems) {
        cityAdapter.setItems(cityItems);
    }
    public void reset() {
        filterSelector.reset();
    }

    /** 返回选中的城市列表 */
    public void commit() {
        Intent intent = new Intent();
        // Both branches return the list, and only "type" differs: "0" with at least one city,
        // empty otherwise.
        if (selectedCities != null && selectedCities.size() > 0) {
            intent.putStringArrayListExtra("list", selectedCities);
            intent.putExtra("type", "0");
        } else {
            intent.putStringArrayListExtra("list", selectedCities);
            intent.putExtra("type","");
        }
        // RESULT_OK is set even for an empty list, so CityCETActivity accepts it and resets its
        // city row to the placeholder.
        setResult(RESULT_OK,intent);
        finish();
    }
}
