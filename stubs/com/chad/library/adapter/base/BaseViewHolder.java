// Stand-in for the BaseRecyclerViewAdapterHelper library (not served here): only the members this app calls.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/** ViewHolder with chained setters for views found by id inside the row. */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View view) {
        super(view);
    }

    /** Sets the text of the TextView with id {@code viewId} in this row. */
    public BaseViewHolder setText(int viewId, CharSequence value) {
        View view = findView(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setText(value);
        } else if (view == null) {
            throw new IllegalArgumentException("No view with id " + viewId + " in this row");
        } else {
            throw new IllegalArgumentException("View with id " + viewId + " is not a TextView");
        }
        return this;
    }

    private View findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            if (view != null) {
                views.put(viewId, view);
            }
        }
        return view;
    }
}
