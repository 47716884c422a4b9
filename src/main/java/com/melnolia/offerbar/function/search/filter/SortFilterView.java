/*
 * Shows one titled FlowLayout of Sort labels with reset and confirm buttons. showSorts fills the
 * labels and pre-selects the one whose name equals defaultLabel. The first tap clears
 * defaultLabel, so later showSorts calls do not pre-select the former default. Each tap toggles
 * the Sort in selectedSorts and its highlight through selectedViews. The buttons report to an
 * OnFilterListener.
 */
package com.melnolia.offerbar.function.search.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.function.search.dao.params.Sort;
import com.melnolia.offerbar.widget.FlowLayout;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class SortFilterView extends AutoLinearLayout {
    private OnFilterListener listener;
    private boolean multiSelect = false;
    private FlowLayout flowLayout;
    private View rootView;
    private TextView titleView;
    private View resetButton;
    private View confirmButton;
    private List<Sort> selectedSorts;
    private List<View> selectedViews;
    private String defaultLabel;


    public SortFilterView(Context context) {
        // Supplies a fixed default label and no attributes; the String constructor does the
        // inflation and the wiring.
        this(context, null, "默认");
    }

    /**
     * Only calls super. Views and listeners are set up by the String constructor, which chains
     * here first.
     */
    public SortFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SortFilterView(Context context, AttributeSet attrs, String defaultLabel) {
        this(context, attrs, 0);
        LayoutInflater.from(context).inflate(R.layout.layout_filter_sort, this);
        titleView = (TextView) findViewById(R.id.title);
        flowLayout = (FlowLayout) findViewById(R.id.flowlayout);
        rootView = findViewById(R.id.root);
        resetButton = findViewById(R.id.btn_reset);
        confirmButton = findViewById(R.id.btn_confirm);
        selectedSorts = new ArrayList<>();
        selectedViews = new ArrayList<>();
        setupListeners();
        // showSorts calls defaultLabel.equals, so the label passed in must be non-null before
        // showSorts runs.
        this.defaultLabel = defaultLabel;
    }

    private void setupListeners() {
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d(" : 点击空白区域");
            }
        });
        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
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
                    listener.onConfirm(selectedSorts);
                }
            }
        });
    }


    /**
     * Sets the title and replaces every label with one per Sort. selectedSorts and selectedViews
     * are not cleared, so entries from an earlier call remain in them.
     */
    public void showSorts(String title, List<Sort> sorts) {
        titleView.setText(title);
        if (flowLayout.getChildCount() > 0) {
            flowLayout.removeAllViews();
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final Sort sort : sorts) {
            TextView textView = (TextView) inflater.inflate(R.layout.item_filter_sort, flowLayout, false);
            textView.setText(sort.getName());
            if (defaultLabel.equals(sort.getName())) {
                // Uses the same toggle as a tap, so the default Sort is already in selectedSorts
                // and highlighted before its view is added.
                toggleSort(textView, sort);
            }
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the default label on the first tap, so later showSorts calls no
                    // longer pre-select it by name.
                    defaultLabel = "";
                    toggleSort(v, sort);
                }
            });
            flowLayout.addView(textView);
        }

    }

    private void toggleSort(View view, Sort sort) {
        // A highlighted view removes its Sort. An unhighlighted one adds its Sort, replacing the
        // list in single-select mode. In multi-select mode the Sort is appended without a
        // duplicate check.
        boolean selected = view.isSelected();
        if (selected) {
            selectedSorts.remove(sort);
        } else {
            if (multiSelect) {
                selectedSorts.add(sort);
            } else {
                selectedSorts.clear();
                selectedSorts.add(sort);
            }
        }
        // Passes the inverted state so the highlight follows the list change.
        updateSelection(view, !selected);
    }

    /**
     * Keeps selectedViews matching the highlights. A single-select pick unhighlights and removes
     * the view at index 0, then inserts this view at the front. Multi-select appends. Deselecting
     * removes the view and clears its highlight.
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

    public void clearSelection() {
        // Skips everything when nothing is highlighted, so selectedSorts is emptied only together
        // with at least one highlighted view.
        if (selectedViews.size() > 0) {
            for (View selectedView : selectedViews) {
                selectedView.setSelected(false);
            }
            selectedViews.clear();
            selectedSorts.clear();
        }
    }
}
