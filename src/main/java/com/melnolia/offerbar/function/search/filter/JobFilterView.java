/*
 * Shows a two-pane job-tag filter. Tag categories are listed in a vertical RecyclerView, and a
 * FlowLayout holds one label per Sort in the chosen category. setDatas must run first: it fills
 * the adapter and renders the labels for selectedIndex. Each category pick records that category's
 * key and re-renders the labels. Label taps update selectedSorts and the highlight list
 * selectedViews, in single- or multi-select mode. Confirm reports the key list and the sorts to an
 * OnFilterListener.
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
import com.melnolia.offerbar.function.search.dao.params.JobTag;
import com.melnolia.offerbar.function.search.dao.params.Sort;
import com.melnolia.offerbar.widget.FlowLayout;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class JobFilterView extends AutoLinearLayout {
    private OnFilterListener listener;
    private boolean multiSelect = false;
    /**
     * Index into jobTags of the category whose labels are shown. It starts at 0 and survives later
     * setDatas calls.
     */
    private int selectedIndex = 0;
    private JobTagFilterAdapter categoryAdapter;
    private RecyclerView leftRecycler;

    private FlowLayout flowLayout;
    private View rootView;
    private View resetButton;
    private View confirmButton;
    /**
     * The Sort entries picked so far. This same list object is passed to onConfirm.
     */
    private List<Sort> selectedSorts;
    /**
     * Replaced with a new one-item list holding the picked key on each category pick. It is not
     * created in the constructor, so it is null until the first pick, and onConfirm then receives
     * null for it.
     */
    private List<String> selectedKeys;
    /**
     * The highlighted label views. In single-select mode, a new pick replaces the view at index 0.
     */
    private List<View> selectedViews;
    private List<JobTag> jobTags;
    private LayoutInflater inflater;


    public JobFilterView(Context context) {
        this(context, null);
    }

    public JobFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JobFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_filter_job, this);

        leftRecycler = (RecyclerView) findViewById(R.id.left_recycler);
        categoryAdapter = new JobTagFilterAdapter();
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
                // The listener makes the root consume taps on empty space instead of letting them
                // through; it only logs.
                LogUtils.d(" : 点击空白区域");
            }
        });
        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset goes wholly to the listener when one is set; otherwise the view clears its
                // own selection.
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
                    // Both lists are passed live rather than copied, so later picks change what
                    // the listener holds.
                    listener.onConfirm(selectedKeys, selectedSorts);
                }
            }
        });
    }

    /**
     * jobTags must contain more than selectedIndex entries, because renderSorts calls
     * jobTags.get(selectedIndex) right away. An empty list throws IndexOutOfBoundsException.
     */
    public void setDatas(List<JobTag> jobTags) {
        this.jobTags = jobTags;
        categoryAdapter.setJobTags(jobTags);
        categoryAdapter.setOnJobTagSelectListener(new JobTagFilterAdapter.OnJobTagSelectListener() {
            @Override
            public void onJobTagSelected(int index, String key) {
                selectedIndex = index;
                // Keeps exactly one key: the key of the most recent category pick.
                selectedKeys = new ArrayList<>();
                selectedKeys.add(key);
                renderSorts();
            }
        });
        // Marks the stored index in the adapter, so re-supplying data keeps the category chosen
        // earlier.
        categoryAdapter.setSelectedPosition(selectedIndex);
        renderSorts();
    }

    private void renderSorts() {
        if (flowLayout.getChildCount() > 0) {
            flowLayout.removeAllViews();
        }
        // Labels come only from the chosen category. Existing entries in selectedSorts and
        // selectedViews are not cleared here.
        for (final Sort sort : jobTags.get(selectedIndex).getData()) {
            TextView textView = createSortView(sort);
            flowLayout.addView(textView);
        }
    }

    @NonNull
    private TextView createSortView(final Sort sort) {
        // Inflated against flowLayout without attaching, so the item layout's params apply once it
        // is added.
        final TextView textView = (TextView) inflater.inflate(R.layout.item_filter_sort, flowLayout, false);
        textView.setText(sort.getName());
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A highlighted label removes its Sort. An unhighlighted one is appended in
                // multi-select mode, unless already present, or replaces the whole list in
                // single-select mode. For example, with [A] picked in single-select mode, tapping
                // B gives [B].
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
                // The inverted state is passed so the view's highlight matches the list change
                // just made.
                updateSelection(v, !selected);
            }
        });
        return textView;
    }

    /**
     * Mirrors the highlights into selectedViews. A single-select pick unhighlights and removes the
     * view at index 0, then puts this view there. Multi-select appends. Deselecting removes the
     * view and turns off its highlight.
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

        void onConfirm(List<String> jobTags, List<Sort> sorts);
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * Only acts when some view is highlighted, and in that case it also empties selectedSorts.
     * selectedKeys is not touched.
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
