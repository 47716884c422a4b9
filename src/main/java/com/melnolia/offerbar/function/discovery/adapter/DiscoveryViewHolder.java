/*
 * Common base type for the discovery list rows; it adds nothing beyond BaseViewHolder.
 */
package com.melnolia.offerbar.function.discovery.adapter;

import android.view.View;

public class DiscoveryViewHolder extends com.melnolia.offerbar.base.BaseViewHolder {
    public DiscoveryViewHolder(View itemView) {
        super(itemView);
    }
}
