/*
 * Renders a list footer in one of four states (loading, end, load more or error) from one inflated
 * layout that holds a progress bar and two text views. createView only inflates the layout.
 * bindView must run next, because it caches the child views in fields that every show method uses,
 * and then it picks a state from footerType. Each state uses the matching text inherited from
 * FooterState, or a string resource when that text is empty. The fields hold the most recently
 * bound view, so one instance drives one footer view at a time.
 */
package com.melnolia.offerbar.widget.recyclerviewrefresh;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnolia.offerbar.R;

public class FooterLoadingView extends FooterState {

    private RelativeLayout rootView;
    private TextView endText;
    private TextView loadingTextView;
    private ProgressBar progressBar;
    private Context context;


    @Override
    public View createView(ViewGroup parent, int footerType, final RetryListener retryListener) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing false returns the view unattached, and the parent only supplies layout params.
        return inflater.inflate(R.layout.rv_with_footer_loading, parent, false);
    }

    @Override
    public void bindView(View view, int footerType, final RetryListener retryListener) {
        // bind views //
        progressBar = (ProgressBar) view.findViewById(R.id.rv_with_footer_loading_progress);
        endText = (TextView) view.findViewById(R.id.rv_with_footer_loading_end);
        loadingTextView = (TextView) view.findViewById(R.id.rv_with_footer_loading_load);
        // The root of the layout must be a RelativeLayout, or this cast throws ClassCastException.
        rootView = (RelativeLayout) view;

        // set config text //
        if (footerType == 1) { // loading
            if (TextUtils.isEmpty(loadingText)) {
                showLoading(view.getContext().getResources().getString(R.string.loading));
            } else {
                showLoading(loadingText);
            }
        } else if (footerType == 0) { // the end
            if (TextUtils.isEmpty(emptyText)) {
                showEnd(view.getContext().getString(R.string.rv_with_footer_empty));
            } else {
                showEnd(emptyText);
            }
        } else if (footerType == 4) { // load more
            if (TextUtils.isEmpty(loadMoreText)) {
                showLoadMore(view.getContext().getResources().getString(R.string.rv_with_footer_pull_load_more));
            } else {
                showLoadMore(loadMoreText);
            }
        } else if (footerType == 5) { // error
            if (TextUtils.isEmpty(errorText)) {
                showError(view.getContext().getResources().getString(R.string.rv_with_footer_net_error), retryListener, view.getContext());
            } else {
                showError(errorText, retryListener, view.getContext());
            }
        }
    }

    /**
     * Load-more reuses the end state's views and also clears the click listener, so a tap does
     * nothing.
     */
    public void showLoadMore(CharSequence loadMore) {
        showEnd(loadMore);
    }

    public void showLoading(CharSequence loadingText) {
        endText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(loadingText)) {
            loadingTextView.setVisibility(View.VISIBLE);
            loadingTextView.setText(loadingText);
        } else {
            loadingTextView.setVisibility(View.GONE);
        }
        // Clearing the listener stops a tap from starting another retry while loading.
        rootView.setOnClickListener(null);
        rootView.postInvalidate();
    }

    public void showEnd(CharSequence endText) {
        this.endText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        loadingTextView.setVisibility(View.GONE);
        // An empty text keeps whatever the end text view showed before.
        if (!TextUtils.isEmpty(endText)) {
            this.endText.setText(endText);
        }
        rootView.setOnClickListener(null);
        rootView.postInvalidate();
    }

    public void showError(CharSequence errorText, final RetryListener retryListener, Context context) {
        // Kept so the click listener can still look up the loading string after this call returns.
        this.context = context;
        endText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        loadingTextView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(errorText)) {
            endText.setText(errorText);
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener a tap does nothing. Otherwise the footer switches to
                // loading before onRetry runs, and that switch also removes this click listener.
                if (retryListener != null) {
                    if (TextUtils.isEmpty(loadingText)) {
                        showLoading(FooterLoadingView.this.context.getResources().getString(R.string.loading));
                    } else {
                        showLoading(loadingText);
                    }
                    retryListener.onRetry();
                }
            }
        });
        rootView.postInvalidate();
    }
}
