/*
 * Shows EventInfo entries as rows of a rounded image and a title, using the item_discovery_event
 * layout and ImageTextViewHolder. setData replaces the whole list and redraws every row. Tapping a
 * row opens the entry's activity link through CompanyNavigator with TYPE_CODE_4.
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
import com.melnolia.offerbar.function.discovery.dao.EventInfo;
import com.melnolia.offerbar.utils.CompanyNavigator;
import com.melnolia.offerbar.widget.transformer.CornersTransform;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 活动
 */
public class EventAdapter extends RecyclerView.Adapter {
    /**
     * The list is held by reference from setData and stays null until it is first set.
     */
    private List<EventInfo.Content.Data> items;
    private Context context;

    public EventAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Every view type gets the same holder and layout.
     */
    public ImageTextViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ImageTextViewHolder(LayoutInflater.from(context).
                inflate(R.layout.item_discovery_event, parent, false));
    }


    @Override
    @SuppressLint("CheckResult")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ImageTextViewHolder) holder, position);
    }

    @SuppressLint("CheckResult")
    public void bindViewHolder(ImageTextViewHolder holder, int position) {
        final EventInfo.Content.Data item = items.get(position);
        // throttleFirst passes the first tap and drops any further taps within the next 400 ms, so
        // one quick double tap opens the link once.
        RxView.clicks(holder.itemView).
                throttleFirst(400, TimeUnit.MILLISECONDS).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        CompanyNavigator.navigate(context, Constants.TYPE_CODE_4, item.getActivity_link());
                    }
                });
        //使用Glide自带的load()方法
        Glide.with(context).
                asBitmap().
                load(item.getActivity_img()). //设置url地址
                apply(new RequestOptions().
                        placeholder(R.drawable.image_default).
                        diskCacheStrategy(DiskCacheStrategy.NONE).
                        transform(new CornersTransform(context, 8f))).
                into(holder.icon); //将图片设置的imageview上
        holder.title.setText(item.getActivity_title());
    }



    @Override
    public int getItemCount() {
        // With no data yet, the adapter reports no rows.
        return items == null ? 0 : items.size();
    }

    public void setData(List<EventInfo.Content.Data> data) {
        this.items = data;
        // All rows are rebound at once, because no finer change is reported.
        notifyDataSetChanged();
    }
}
