/*
 * Shows CollegeInfo entries as rows of a rounded image, a title and a brief, all inflated from
 * item_discovery_offer. setItems replaces the whole list and redraws every row. Tapping a row
 * opens the entry's link through CompanyNavigator with TYPE_CODE_3.
 */
package com.melnolia.offerbar.function.discovery.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.Constants;
import com.melnolia.offerbar.function.discovery.dao.CollegeInfo;
import com.melnolia.offerbar.utils.CompanyNavigator;
import com.melnolia.offerbar.widget.transformer.CornersTransform;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class CollegeAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<CollegeInfo.Content.Data> items;

    public CollegeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Every view type gets the same holder and layout.
     */
    public EventViewHolder createHolder(ViewGroup parent, int viewType) {
        return new EventViewHolder(LayoutInflater.from(context).
                inflate(R.layout.item_discovery_offer, parent, false));
    }

    @Override
    @SuppressLint("CheckResult")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((EventViewHolder) holder, position);
    }

    @SuppressLint("CheckResult")
    public void bindViewHolder(EventViewHolder holder, int position) {
        final CollegeInfo.Content.Data item = items.get(position);
        // The image is loaded as a bitmap with rounded corners and with no disk cache. The
        // placeholder shows until the load ends.
        Glide.with(context).
                asBitmap().
                load(item.getA_img()).
                apply(new RequestOptions().
                        placeholder(R.drawable.image_default).
                        diskCacheStrategy(DiskCacheStrategy.NONE).
                        transform(new CornersTransform(context))).
                into(holder.icon);
        // throttleFirst passes the first tap and drops any further taps within the next 400 ms,
        // which keeps a quick double tap from opening the link twice.
        RxView.clicks(holder.itemView).throttleFirst(400, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                CompanyNavigator.navigate(context, Constants.TYPE_CODE_3, item.getA_link());
            }
        });
        holder.content.setText(item.getA_brief());
        holder.title.setText(item.getA_title());
    }


    @Override
    public int getItemCount() {
        // Before setItems is first called, the list is null and the adapter reports no rows.
        return items == null ? 0 : items.size();
    }

    public void setItems(List<CollegeInfo.Content.Data> data) {
        // The list is held by reference, and notifyDataSetChanged rebinds all rows at once.
        this.items = data;
        notifyDataSetChanged();
    }
}
