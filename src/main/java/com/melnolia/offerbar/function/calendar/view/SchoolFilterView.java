/*
 * Shows a two-column school filter: cities on the left, the chosen city's schools on the right,
 * with reset and confirm buttons that report to an outside listener. The selection lives in a
 * presenter built in the constructor; the view calls into it, and it calls back to refresh the
 * right list or show the limit tip. setDatas must be called before the lists show anything and
 * before a city can be picked.
 */
package com.melnolia.offerbar.function.calendar.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.apkfuns.logutils.LogUtils;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.util.ToastUtils;
import com.melnolia.offerbar.function.calendar.adapter.CityFilterAdapter;
import com.melnolia.offerbar.function.calendar.adapter.SchoolFilterAdapter;
import com.melnolia.offerbar.function.calendar.dao.SchoolFilterBean;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;

public class SchoolFilterView extends AutoLinearLayout implements FilterContract.FilterView2 {

    /**
     * The same cap is passed to the presenter and shown in the tip, so the limit and the message
     * agree.
     */
    private static final int MAX_SELECTED = 10;
    private RecyclerView leftRecycler;
    private RecyclerView rightRecycler;
    private View rootView;
    private View resetButton;
    private View confirmButton;
    private LayoutInflater inflater;
    /**
     * Assigned through setPresenter, which the presenter's constructor calls.
     */
    FilterContract.Presenter presenter;
    private CityFilterAdapter leftAdapter;
    private SchoolFilterAdapter rightAdapter;
    private List<SchoolFilterBean> filterDatas;
    private FilterListener filterListener;

    public SchoolFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SchoolFilterView(Context context) {
        this(context, null);
    }

    public SchoolFilterView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_filter_school, this);
        leftRecycler = (RecyclerView) findViewById(R.id.left_recycler);
        rightRecycler = (RecyclerView) findViewById(R.id.right_recycler);
        rootView = findViewById(R.id.root);
        resetButton = findViewById(R.id.btn_reset);
        confirmButton = findViewById(R.id.btn_confirm);
        inflater = LayoutInflater.from(context);

        // The presenter is not stored here; its constructor calls setPresenter on this view, which
        // fills the presenter field before the right adapter below is given it.
        new SchoolFilterPresenter(this, MAX_SELECTED);
        leftAdapter = new CityFilterAdapter();
        leftRecycler.setAdapter(leftAdapter);
        leftRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rightAdapter = new SchoolFilterAdapter(presenter);

        rightRecycler.setAdapter(rightAdapter);
        rightRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        initListeners();
    }

    /**
     * 初始化各种监听器
     */
    private void initListeners() {
        // Having a click listener makes the root clickable, so taps on empty space are taken here
        // and only logged.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.d(" : 点击空白区域");
            }
        });
        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The outside listener hears of the reset before the selection is cleared.
                if (filterListener != null) {
                    filterListener.onReset();
                }
                resetSelection();
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filterListener != null) {
                    // Passes a copy of the selection as it stands at the moment of the click.
                    filterListener.onConfirm(presenter.getSelected());
                }
            }
        });
    }

    /**
     * 设置数据源
     */
    public void setDatas(final List<SchoolFilterBean> datas) {
        filterDatas = datas;
        leftAdapter.setCities(datas);
        // The first city starts selected and its schools fill the right list, so datas must hold
        // at least one entry.
        leftAdapter.setSelectedPosition(0);
        leftAdapter.setListener(new CityFilterAdapter.CityFilterListener() {
            @Override
            public void onCitySelected(int position) {
                // Switching cities drops any schools picked under the previous city before loading
                // the new city's list.
                presenter.clearSelection();
                rightAdapter.setSchools(datas.get(position).getData());
            }
        });
        rightAdapter.setSchools(datas.get(0).getData());
    }


    public void setOnFilterListener(FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    public void resetSelection() {
        presenter.clearSelection();
    }

    @Override
    public void setPresenter(FilterContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void refreshList() {
        // The null check covers a refresh that arrives before the constructor has created the
        // right adapter.
        if (rightAdapter != null) {
            rightAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showMaxTip() {
        ToastUtils.show("最大可选" + MAX_SELECTED + "个学校");
    }

    @Override
    public void dismiss() {

    }

    public interface FilterListener {
        void onReset();

        void onConfirm(List<String> selected);
    }
}
