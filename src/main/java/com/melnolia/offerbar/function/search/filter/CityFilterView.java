/*
 * Shows a two-pane city filter. A vertical RecyclerView lists city groups on the left, and a
 * FlowLayout on the right holds one tappable label for each Sort in the chosen group. setDatas
 * must run first: it hands the groups to the adapter and renders the labels for selectedIndex, and
 * a later group click re-renders the right pane. Tapping a label updates selectedSorts while
 * selectedViews tracks the highlighted views, in single- or multi-select mode. Reset and confirm
 * report to an OnFilterListener.
 */
package com.melnolia.offerbar.function.search.filter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.function.search.dao.params.City;
import com.melnolia.offerbar.function.search.dao.params.Sort;
import com.melnolia.offerbar.widget.FlowLayout;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class CityFilterView extends AutoLinearLayout {
    private OnFilterListener listener;
    private boolean multiSelect = false;
    /**
     * Index into cities of the group whose labels are shown. It starts at 0 and is kept across
     * setDatas calls.
     */
    private int selectedIndex = 0;
    private CityFilterAdapter categoryAdapter;
    private RecyclerView leftRecycler;

    private FlowLayout flowLayout;
    private View rootView;
    private View resetButton;
    private View confirmButton;
    /**
     * The Sort entries picked so far. This same list object is what onConfirm receives.
     */
    private List<Sort> selectedSorts;
    /**
     * The currently highlighted label views. In single-select mode, a new pick replaces the view
     * held at index 0.
     */
    private List<View> selectedViews;
    private List<City> cities;
    private LayoutInflater inflater;


    public CityFilterView(Context context) {
        this(context, null);
    }

    public CityFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CityFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_filter_list, this);

        leftRecycler = (RecyclerView) findViewById(R.id.left_recycler);
        categoryAdapter = new CityFilterAdapter();
        leftRecycler.setAdapter(categoryAdapter);
        leftRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayout.VERTICAL, false));


        flowLayout = (FlowLayout) findViewById(R.id.flowlayout);
        rootView = findViewById(R.id.root);
        resetButton = findViewById(R.id.btn_reset);
        confirmButton = findViewById(R.id.btn_confirm);
        selectedSorts = new ArrayList<>();
        selectedViews = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        setupListeners();
    }

    private void setupListeners() {
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Giving the root a click listener makes it consume taps on empty space, so they
                // do not pass to views behind it. The handler itself only logs.
                LogUtils.d(" : 点击空白区域");
            }
        });
        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, reset is left entirely to it; the view clears its own
                // selection only when no listener is set.
                if (listener != null) {
                    listener.onReset();
                } else {
                    clearSelection();
                }
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Hands over the live selectedSorts list, so taps made after confirm change
                    // what the listener holds.
                    listener.onConfirm(selectedSorts);
                }
            }
        });
    }

    /**
     * cities must hold more than selectedIndex groups, because renderSorts reads
     * cities.get(selectedIndex). An empty list throws IndexOutOfBoundsException.
     */
    public void setDatas(List<City> cities) {
        this.cities = cities;
        categoryAdapter.setCities(cities);
        categoryAdapter.setOnCityClickListener(new CityFilterAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(int index) {
                selectedIndex = index;
                renderSorts();
            }
        });
        // Marks the stored index in the adapter, so a repeated setDatas keeps the group chosen
        // earlier.
        categoryAdapter.setSelectedPosition(selectedIndex);
        renderSorts();
    }

    private void renderSorts() {
        if (flowLayout.getChildCount() > 0) {
            flowLayout.removeAllViews();
        }
        // Builds labels only for the chosen group. selectedSorts and selectedViews are left as
        // they are, so picks from another group remain in them.
        for (final Sort sort : cities.get(selectedIndex).getData()) {
            TextView textView = createSortView(sort);
            flowLayout.addView(textView);
        }
    }

    @NonNull
    private TextView createSortView(final Sort sort) {
        // Inflated with flowLayout as parent but not attached, so the layout params from
        // item_filter_sort apply when the label is added.
        final TextView textView = (TextView) inflater.inflate(R.layout.item_filter_sort, flowLayout, false);
        textView.setText(sort.getName());
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the highlight before changing it. A highlighted label drops its Sort.
                // Otherwise, single-select replaces the list with this Sort, and multi-select
                // appends it unless it is already present. Example: in single-select with [A]
                // picked, tapping B gives [B].
                boolean selected = textView.isSelected();
                if (selected) {
                    selectedSorts.remove(sort);
                } else {
                    if (multiSelect) {
                        if (!selectedSorts.contains(sort)) {
                            selectedSorts.add(sort);
                        }
                    } else {
                        selectedSorts.clear();
                        selectedSorts.add(sort);
                    }
                }
                // Passes the opposite of the state read above, so the highlight follows the list
                // change.
                updateSelection(v, !selected);
            }
        });
        return textView;
    }

    /**
     * Keeps selectedViews in step with the highlights. When selecting in single-select mode, it
     * unhighlights and drops the view at index 0, then inserts this view there. Multi-select
     * appends instead. Deselecting removes the view and clears its highlight.
     */
    private void updateSelection(View view, boolean selected) {
        if (selected) {
            if (selectedViews.contains(view)) {
                view.setSelected(!selected);
                selectedViews.remove(view);
            } else {
                if (!multiSelect) {
                    if (selectedViews.size() > 0) {
                        if (null != selectedViews.get(0)) {
                            selectedViews.get(0).setSelected(false);
                            selectedViews.remove(0);
                        }
                    }
                    view.setSelected(selected);
                    selectedViews.add(0, view);
                    return;
                }
                view.setSelected(selected);
                selectedViews.add(view);
            }
        } else {//去除选中状态
            selectedViews.remove(view);
            view.setSelected(selected);
        }
    }

    public void setOnFilterListener(OnFilterListener listener) {
        this.listener = listener;
    }

    public interface OnFilterListener {
        void onReset();

        void onConfirm(List<Sort> sorts);
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * Does nothing when no view is highlighted, so selectedSorts is cleared only when at least one
     * view is also highlighted.
     */
    public void clearSelection() {
        if (selectedViews.size() > 0) {
            for (View selectedView : selectedViews) {
                selectedView.setSelected(false);
            }
            selectedViews.clear();
            selectedSorts.clear();
        }
    }
}
