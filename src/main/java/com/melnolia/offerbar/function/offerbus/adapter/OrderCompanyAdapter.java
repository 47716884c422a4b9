/*
 * Shows a list of company records, each with its short name and a logo that Glide loads as a
 * bitmap, and reports row clicks to an optional listener. setRecords swaps the list and redraws
 * every row. onBindViewHolder starts one logo request per bind and keeps its target in the holder,
 * so the next bind of that holder can cancel it. Placeholder and error drawables go through
 * showDrawable, because the logo view is only ever set with setImageBitmap.
 */
package com.melnolia.offerbar.function.offerbus.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.BaseViewHolder;
import com.melnolia.offerbar.function.offerbus.orderwork.OrderCompanyInfo;
import com.melnolia.offerbar.widget.shadowimage.ShadowImageView;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;

public class OrderCompanyAdapter extends RecyclerView.Adapter<OrderCompanyAdapter.CompanyViewHolder> {

    private Context context;
    private List<OrderCompanyInfo.Record> records;
    private OnRecordClickListener listener;
    /**
     * Built once and applied to every logo request: the default logo serves as both placeholder
     * and error image, source data is disk-cached, and the image is center-cropped.
     */
    private RequestOptions requestOptions;

    public OrderCompanyAdapter(Context context) {
        this.context = context;
        requestOptions = new RequestOptions()
                .placeholder(R.drawable.default_logo)
                .error(R.drawable.default_logo)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .centerCrop();
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first setRecords, counts as zero rows.
        return records != null ? records.size() : 0;
    }

    @Override
    public CompanyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_order_company, parent, false);
        return new CompanyViewHolder(view);
    }

    /**
     * Binds name, logo and click handling for one row; holder views are reused across rows, so
     * every bind resets the logo request.
     */
    @Override
    public void onBindViewHolder(final CompanyViewHolder holder, int position) {
        final OrderCompanyInfo.Record record = records.get(position);

        holder.nameView.setText(record.getShort_name());

        // A recycled holder may still have a request from its earlier row; clearing it keeps that
        // logo from landing in this row.
        if (holder.logoTarget != null) {
            Glide.with(context).clear(holder.logoTarget);
        }
        holder.logoTarget = Glide.with(context)
                .asBitmap()
                .load(record.getLogo())
                .apply(requestOptions)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        showDrawable(holder.logoView, placeholder);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        showDrawable(holder.logoView, errorDrawable);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        showDrawable(holder.logoView, placeholder);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (holder.logoView != null) {
                            holder.logoView.setImageBitmap(resource);
                        }
                    }
                });

        // A new throttled click subscription is made on each bind; it captures the record bound
        // now and drops clicks within 300 ms of the last accepted one.
        RxView.clicks(holder.itemView)
                .throttleFirst(300L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (listener != null) {
                            listener.onRecordClick(record);
                        }
                    }
                });
    }

    /**
     * Keeps the given list by reference and asks for every row to be rebound.
     */
    public void setRecords(List<OrderCompanyInfo.Record> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    public void setOnRecordClickListener(OnRecordClickListener listener) {
        this.listener = listener;
    }

    /**
     * Draws a drawable into a new ARGB bitmap at its intrinsic size. Drawables with no intrinsic
     * size report -1, which Math.max raises to 1, giving a 1 by 1 bitmap. A null view or drawable
     * leaves the view unchanged.
     */
    private void showDrawable(ShadowImageView view, Drawable drawable) {
        if (view == null || drawable == null) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        view.setImageBitmap(bitmap);
    }

    public interface OnRecordClickListener {
        void onRecordClick(OrderCompanyInfo.Record record);
    }


    class CompanyViewHolder extends BaseViewHolder {

        TextView nameView;
        ShadowImageView logoView;
        /**
         * Target of this holder's latest logo request, cleared at the start of the next bind.
         */
        SimpleTarget<Bitmap> logoTarget;

        public CompanyViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            logoView = (ShadowImageView) itemView.findViewById(R.id.iv_logo);
        }
    }
}
