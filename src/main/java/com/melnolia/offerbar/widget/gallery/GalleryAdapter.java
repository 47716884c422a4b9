/*
 * Turns a list of titles into fixed-size text cards for a Gallery, reusing a recycled card when
 * one is passed in. The background is picked by position, so neighbouring cards differ.
 */
package com.melnolia.offerbar.widget.gallery;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.melnolia.offerbar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One card per resume title for a GalleryView, the cards cycling through three colours.
 */
public class GalleryAdapter extends BaseAdapter {
    private static final int[] BACKGROUNDS = {R.drawable.resume_yellow, R.drawable.resume_blue, R.drawable.resume_green};
    private List<String> data = new ArrayList<>();

    /**
     * Keeps the given list itself rather than a copy, and notifies the gallery so it rebuilds its
     * cards.
     */
    public void setData(List<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cards are restyled in full below, so no state from an earlier position carries
        // over.
        TextView card = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        float density = parent.getResources().getDisplayMetrics().density;
        // The card is 200 by 120 dp; at density 2 that is 400 by 240 pixels.
        card.setLayoutParams(new Gallery.LayoutParams((int) (200 * density), (int) (120 * density)));
        card.setGravity(Gravity.CENTER);
        card.setTextColor(0xff333333);
        // Cycles through the three backgrounds: position 4 gives 4 % 3 = 1, the blue card.
        card.setBackgroundResource(BACKGROUNDS[position % BACKGROUNDS.length]);
        card.setText(data.get(position));
        return card;
    }
}
