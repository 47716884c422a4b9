package com.melnolia.offerbar.base.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnolia.offerbar.R;

/**
 * Makes the "no data" row a section shows when it has nothing to list.
 */
public class EmptyViewFactory {
    private static final EmptyViewFactory INSTANCE = new EmptyViewFactory();

    private EmptyViewFactory() {
    }

    public static EmptyViewFactory getInstance() {
        return INSTANCE;
    }

    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty_row, parent, false);
    }
}
