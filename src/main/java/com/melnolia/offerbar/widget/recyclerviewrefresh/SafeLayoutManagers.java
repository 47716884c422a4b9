/*
 * Installs one of three vertical, non-reversed layout managers on a RecyclerView. Each one
 * overrides onLayoutChildren to catch any exception the standard layout pass throws. An
 * IndexOutOfBoundsException is logged as a warning and any other exception as an error. Neither
 * reaches the caller, so that layout pass just ends early. Each call replaces whatever layout
 * manager the RecyclerView had before.
 */
package com.melnolia.offerbar.widget.recyclerviewrefresh;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

class SafeLayoutManagers {

    /**
     * One-column list built with the RecyclerView's own context.
     */
    public static void applyLinear(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                // Only the superclass call is guarded; after a catch the method returns without
                // attempting the layout again.
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    com.apkfuns.logutils.LogUtils.w("meet an IndexOutOfBoundsException in RecyclerView");
                } catch (Exception e) {
                    com.apkfuns.logutils.LogUtils.e(e);
                }
            }
        });
    }

    /**
     * Grid with spanCount columns; the grid manager rejects values below 1 with
     * IllegalArgumentException.
     */
    public static void applyGrid(RecyclerView recyclerView, int spanCount) {
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), spanCount, GridLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    com.apkfuns.logutils.LogUtils.w("meet an IndexOutOfBoundsException in RecyclerView");
                } catch (Exception e) {
                    com.apkfuns.logutils.LogUtils.e(e);
                }

            }
        });
    }

    public static void applyStaggered(RecyclerView recyclerView, int spanCount) {
        // Staggered grid with spanCount columns whose items may differ in height; this constructor
        // needs no context.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, GridLayoutManager.VERTICAL) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    com.apkfuns.logutils.LogUtils.w("meet an IndexOutOfBoundsException in RecyclerView");
                } catch (Exception e) {
                    com.apkfuns.logutils.LogUtils.e(e);
                }
            }
        });
    }

}
