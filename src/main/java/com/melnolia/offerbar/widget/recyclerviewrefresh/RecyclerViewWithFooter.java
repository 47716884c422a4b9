/*
 * Wraps whatever adapter the screen sets in a private FooterAdapter. That wrapper appends a footer
 * row drawn from the shared state field, or replaces all rows with one empty row when emptyEnabled
 * is on and the inner adapter has no rows. Every change the inner adapter reports is passed on as
 * a full data-set change, because the inner count decides both the mode and where the footer sits.
 * The wrapper observes the inner adapter only while the view is attached, and setAdapter stops the
 * old wrapper's observing first. Footer state changes redraw only the last position, and each
 * scroll event re-checks whether the footer has been reached.
 */
package com.melnolia.offerbar.widget.recyclerviewrefresh;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView that adds one footer row after the screen's rows: loading, the end or load more
 * (FooterState, by default FooterLoadingView). When told the list is empty and the screen's
 * adapter has no rows, it shows the empty row (BaseFooter) instead. With a load-more listener
 * set, scrolling to the footer in the load-more state switches it to loading and calls the
 * listener.
 */
public class RecyclerViewWithFooter extends RecyclerView {
    /**
     * State codes handed to the footer item on create and bind; in checkLoadMore only STATE_END
     * stops a request, so the loading state still lets the first reach of the footer ask.
     */
    private static final int STATE_END = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_LOAD_MORE = 4;

    /**
     * Reserved view types; an inner adapter returning either value would have its rows built and
     * bound as footer or empty rows.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    private static final int TYPE_EMPTY = Integer.MIN_VALUE + 2;

    /**
     * Starts as loading, so a fresh list's footer shows the spinner and, once rows exist, the
     * first scroll to it asks the listener.
     */
    private int state = STATE_LOADING;
    /**
     * Off until setEmpty; while off, an adapter with no rows still shows the footer alone.
     */
    private boolean emptyEnabled;
    private FooterState footItem = new FooterLoadingView();
    /**
     * setEmptyContent writes into whichever empty item is current, so content set before
     * setEmptyItem is not carried over to the new item.
     */
    private BaseFooter emptyItem = new EmptyFooter();
    /**
     * Kept as a RetryListener because the footer item also receives it in createView and bindView;
     * an OnLoadMoreListener is wrapped into one.
     */
    private RetryListener loadMoreListener;
    /** The listener was asked for more and no state has been set since. */
    private boolean asked;
    private FooterAdapter footerAdapter;

    public RecyclerViewWithFooter(Context context) {
        this(context, null);
    }

    public RecyclerViewWithFooter(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewWithFooter(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        SafeLayoutManagers.applyLinear(this);
        // Every scroll event, however small, re-runs checkLoadMore; the asked flag is what keeps a
        // run of events from calling the listener repeatedly.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregisters the old wrapper's observer before it is dropped, so changes in the previous
        // inner adapter no longer refresh this view.
        if (footerAdapter != null) {
            footerAdapter.listen(false);
        }
        // The new wrapper registers itself in its constructor even before attach; listen ignores a
        // repeated call, so a later attach does not register twice.
        footerAdapter = adapter == null ? null : new FooterAdapter(adapter);
        super.setAdapter(footerAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (footerAdapter != null) {
            footerAdapter.listen(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops observing while off-window, so the inner adapter's observer list does not hold
        // this view.
        if (footerAdapter != null) {
            footerAdapter.listen(false);
        }
        super.onDetachedFromWindow();
    }

    // ---- load more ----

    public void setOnLoadMoreListener(RetryListener listener) {
        loadMoreListener = listener;
    }

    /**
     * Both listener kinds end up in one field; null clears it.
     */
    public void setOnLoadMoreListener(final OnLoadMoreListener listener) {
        setOnLoadMoreListener(listener == null ? null : new RetryListener() {
            @Override
            public void onRetry() {
                listener.onLoadMore();
            }
        });
    }

    // ---- footer states ----

    /** The footer shows the spinner; reaching it with rows above asks the listener for more once. */
    public void setLoading() {
        setState(STATE_LOADING);
    }

    /** More rows may follow: reaching the footer asks the listener for them. */
    public void setLoadMore() {
        setState(STATE_LOAD_MORE);
    }

    /**
     * setCanLoadMore and loadMoreComplete are other names for setLoadMore.
     */
    public void setCanLoadMore() {
        setLoadMore();
    }

    public void loadMoreComplete() {
        setLoadMore();
    }

    /** No more rows: the footer says so and asks for nothing. */
    public void setEnd() {
        setState(STATE_END);
    }

    /**
     * setNoMore, setNoMoreData and endLoadMore all call setEnd.
     */
    public void setNoMore() {
        setEnd();
    }

    public void setNoMoreData() {
        setEnd();
    }

    public void endLoadMore() {
        setEnd();
    }

    public void setFootItem(FooterState footItem) {
        this.footItem = footItem;
        refresh();
    }

    // ---- empty state ----

    public void setEmptyItem(BaseFooter emptyItem) {
        this.emptyItem = emptyItem;
        refresh();
    }

    /** The text and icon of the empty row, without showing it. */
    public void setEmptyContent(CharSequence text, int iconRes) {
        // Changes the current empty item in place; for the default EmptyFooter an iconRes of -1
        // keeps the layout's icon, and an empty text falls back to the no-data string.
        emptyItem.text = text;
        emptyItem.viewType = iconRes;
        refresh();
    }

    /** From now on, an adapter without rows shows the empty row. */
    public void setEmpty() {
        // Never switched back off here; once rows arrive, isEmptyShown turns false because the
        // inner count is no longer zero, and the footer returns.
        emptyEnabled = true;
        refresh();
    }

    public void setEmpty(CharSequence text, int iconRes) {
        setEmptyContent(text, iconRes);
        setEmpty();
    }

    /**
     * setEmptyView and showEmptyView are other names for setEmpty, with and without content.
     */
    public void setEmptyView(CharSequence text, int iconRes) {
        setEmpty(text, iconRes);
    }

    public void showEmptyView() {
        setEmpty();
    }

    private void setState(int newState) {
        // Cleared even when the state is unchanged, so calling setLoading again after a page
        // arrives lets the next reach of the footer ask again.
        asked = false;
        if (state == newState) {
            return;
        }
        state = newState;
        // Skipped while the empty row is shown, because the last position would then be the empty
        // row instead of the footer.
        if (footerAdapter != null && !footerAdapter.isEmptyShown()) {
            final int position = footerAdapter.getItemCount() - 1;
            // RecyclerView rejects change notices during a layout pass, so the notice is posted;
            // position is captured now and refers to the footer as counted at this moment.
            if (isComputingLayout()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        footerAdapter.notifyItemChanged(position);
                    }
                });
            } else {
                footerAdapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * A full data-set change, used whenever the footer item, the empty item, its content or
     * emptyEnabled changes, since the row count itself may change.
     */
    private void refresh() {
        if (footerAdapter != null) {
            footerAdapter.notifyDataSetChanged();
        }
    }

    private void checkLoadMore() {
        // Leaves unless there is a listener, no pending request, a state other than end, no empty
        // row, at least one inner row (count 2 means one row plus the footer) and laid-out
        // children.
        if (loadMoreListener == null || asked || state == STATE_END || footerAdapter == null
                || footerAdapter.isEmptyShown() || footerAdapter.getItemCount() < 2 || getChildCount() == 0) {
            return;
        }
        // The last attached child is taken as the last visible row. With 5 inner rows the count is
        // 6 and the footer is position 5, so it matches when that child maps to 5. NO_POSITION
        // (-1) never matches, because the count is at least 2.
        int lastVisible = getChildAdapterPosition(getChildAt(getChildCount() - 1));
        if (lastVisible == footerAdapter.getItemCount() - 1) {
            // setLoading must come before asked = true, because setState clears asked; reversed,
            // the flag would be lost and the next scroll event would call the listener again.
            setLoading();
            asked = true;
            loadMoreListener.onRetry();
        }
    }

    /**
     * Holder type for footer and empty rows; onViewRecycled uses it to keep them away from the
     * inner adapter.
     */
    private static class FooterHolder extends ViewHolder {
        FooterHolder(View itemView) {
            super(itemView);
        }
    }

    /** The screen's adapter plus the footer or empty row. */
    @SuppressWarnings("unchecked")
    private class FooterAdapter extends Adapter<ViewHolder> {
        /**
         * Raw type, hence the class's unchecked suppression; holders the inner adapter creates go
         * back to it as they are.
         */
        private final Adapter inner;
        private final AdapterDataObserver observer;
        private boolean listening;

        FooterAdapter(Adapter inner) {
            this.inner = inner;
            // A ranged notice is widened to a full change, because a single inner insert or
            // removal can switch between the empty row and the normal rows and moves the footer.
            observer = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            };
            listen(true);
        }

        void listen(boolean on) {
            // Idempotent, so setAdapter, attach and detach can each call it without tracking
            // registrations.
            if (on == listening) {
                return;
            }
            listening = on;
            if (on) {
                inner.registerAdapterDataObserver(observer);
                // A full refresh after re-registering picks up changes the inner adapter made
                // while nobody was observing.
                notifyDataSetChanged();
            } else {
                inner.unregisterAdapterDataObserver(observer);
            }
        }

        boolean isEmptyShown() {
            // Computed on every count and type query, so it follows emptyEnabled and the inner
            // count without extra bookkeeping.
            return emptyEnabled && inner.getItemCount() == 0;
        }

        @Override
        public int getItemCount() {
            // Example: 3 inner rows give 4, with the footer at 3; 0 inner rows give 1, which is
            // the empty row if enabled and the footer otherwise.
            return isEmptyShown() ? 1 : inner.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (isEmptyShown()) {
                return TYPE_EMPTY;
            }
            // A position equal to the inner count is one past the inner adapter's last row, which
            // is the footer.
            if (position == inner.getItemCount()) {
                return TYPE_FOOTER;
            }
            return inner.getItemViewType(position);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                // Created and bound with the current state and listener, so a state change shows
                // once setState's change notice rebinds this row.
                return new FooterHolder(footItem.createView(parent, state, loadMoreListener));
            }
            if (viewType == TYPE_EMPTY) {
                return new FooterHolder(emptyItem.createView(parent));
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Dispatches on the holder's type, not the position, matching what onCreateViewHolder
            // built.
            int type = holder.getItemViewType();
            if (type == TYPE_FOOTER) {
                footItem.bindView(holder.itemView, state, loadMoreListener);
            } else if (type == TYPE_EMPTY) {
                emptyItem.bindView(holder.itemView);
            } else {
                inner.onBindViewHolder(holder, position);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position,
                                     @NonNull List<Object> payloads) {
            int type = holder.getItemViewType();
            // Payloads are ignored for the wrapper's own rows and passed through for inner rows.
            if (type == TYPE_FOOTER || type == TYPE_EMPTY) {
                onBindViewHolder(holder, position);
            } else {
                inner.onBindViewHolder(holder, position, payloads);
            }
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            // Only holders the inner adapter created are handed back to it.
            if (!(holder instanceof FooterHolder)) {
                inner.onViewRecycled(holder);
            }
        }
    }
}
