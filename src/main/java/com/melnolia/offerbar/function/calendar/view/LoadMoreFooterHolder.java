/*
 * Renders a list footer in one of four states chosen by a numeric view type, plus an optional row
 * of three buttons whose clicks go to a listener. createView only inflates the layout; bindView
 * looks up the text and root views, wires the buttons and picks the state. The show methods use
 * the views stored by bindView, so they can only run after it. Each branch uses an inherited text
 * field when that is non-empty, else a string resource.
 */
package com.melnolia.offerbar.function.calendar.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.widget.recyclerviewrefresh.FooterState;
import com.melnolia.offerbar.widget.recyclerviewrefresh.RetryListener;

/**
 * 页脚，加载更多
 */
public class LoadMoreFooterHolder extends FooterState {

    private TextView textView;
    private View leftButton;
    private View centerButton;
    private View rightButton;
    /**
     * Fixed at construction; decides on every bind whether the button row is shown and wired.
     */
    private boolean showButtons;
    /**
     * Read when a button is clicked, not when it is bound, so setting it after binding still takes
     * effect.
     */
    private FooterActionListener listener;
    private LinearLayout rootLayout;

    public LoadMoreFooterHolder(boolean showButtons) {
        this.showButtons = showButtons;
    }

    @Override
    public View createView(ViewGroup parent, int viewType, RetryListener retryListener) {
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return layoutInflater.inflate(R.layout.item_offer_foot_item, parent, false);
    }

    @Override
    public void bindView(View footer, int viewType, RetryListener retryListener) {

        View main = footer.findViewById(R.id.ll_calendar_footer);
        textView = (TextView) footer
                .findViewById(R.id.tv_loading_load);

        bindButtons(main);

        // The inflated footer root is cast to LinearLayout, so the layout's root element must be
        // one.
        rootLayout = (LinearLayout) footer;
        // 1: 加载中, 0: 空, 4: 加载更多, 5: 网络错误
        if (viewType == 1) {
            // Example: with loadingText unset or empty, the shared loading string resource is
            // shown; any non-empty value replaces it.
            if (TextUtils.isEmpty(loadingText)) {
                showLoading(main.getContext().getResources().
                        getString(R.string.loading));
            } else {
                showLoading(loadingText);
            }
        } else if (viewType == 0) {

            if (TextUtils.isEmpty(emptyText)) {
                showEmpty(main.getContext().getString(R.string.rv_with_footer_empty));
            } else {
                showEmpty(emptyText);
            }
        } else if (viewType == 4) {
            if (TextUtils.isEmpty(loadMoreText)) {
                showLoadMore(main.getContext().getResources().
                        getString(R.string.rv_with_footer_pull_load_more));
            } else {
                showLoadMore(loadMoreText);
            }
        } else if (viewType == 5) {
            if (TextUtils.isEmpty(errorText)) {
                showNetError(main.getContext().getResources().
                        getString(R.string.rv_with_footer_net_error), retryListener, main.getContext());
            } else {
                showNetError(errorText, retryListener, main.getContext());
            }
        }

    }

    /**
     * Load-more reuses the empty-state display: visible text and no click handler on the root.
     */
    public void showLoadMore(final CharSequence loadMoreText) {
        showEmpty(loadMoreText);
    }

    /**
     * Hides the text view entirely when given no text, unlike showEmpty.
     */
    public void showLoading(CharSequence loadingText) {
        textView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(loadingText)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(loadingText);
        } else {
            textView.setVisibility(View.GONE);
        }

        // Clears any click handler an earlier state left on the root view.
        rootLayout.setOnClickListener(null);
        rootLayout.postInvalidate();
    }

    public void showEmpty(CharSequence emptyText) {
        textView.setVisibility(View.VISIBLE);
        // With no text the previous text stays in place, so the view still shows what the last
        // state set.
        if (!TextUtils.isEmpty(emptyText)) {
            textView.setText(emptyText);
        }
        rootLayout.setOnClickListener(null);
        rootLayout.postInvalidate();
    }

    public void showNetError(final CharSequence errorText, final RetryListener listener, Context context) {
        rootLayout.postInvalidate();
    }

    public interface FooterActionListener {
        void onLeftClick();

        void onCenterClick();

        void onRightClick();
    }

    /**
     * The buttons are looked up inside the container passed in, and the whole container is hidden
     * when showButtons is false, in which case no lookups or listeners are made.
     */
    private void bindButtons(View footerContainer) {
        if (showButtons) {
            leftButton = footerContainer.findViewById(R.id.btn_left);
            centerButton = footerContainer.findViewById(R.id.btn_center);
            rightButton = footerContainer.findViewById(R.id.btn_right);

            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onLeftClick();
                    }
                }
            });
            centerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onCenterClick();
                    }
                }
            });
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onRightClick();
                    }
                }
            });

            footerContainer.setVisibility(View.VISIBLE);
        } else {
            footerContainer.setVisibility(View.GONE);
        }
    }

    public void setListener(FooterActionListener listener) {
        this.listener = listener;
    }

}
