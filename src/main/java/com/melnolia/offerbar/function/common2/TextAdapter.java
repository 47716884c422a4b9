/*
 * Shows an array of strings as a RecyclerView list of item_test rows, one label per entry, and
 * reports taps by position to an optional listener. Both generic adapter methods delegate to typed
 * ones. Every holder created is a TextViewHolder, so the cast in onBindViewHolder holds.
 */
package com.melnolia.offerbar.function.common2;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.BaseViewHolder;
import com.melnolia.offerbar.base.Constants;

public class TextAdapter extends RecyclerView.Adapter {
    /**
     * Defaults to Constants.DEITY_TITLES; the String[] constructor replaces it.
     */
    String[] texts = Constants.DEITY_TITLES;
    private OnItemClickListener itemClickListener = null;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindTextViewHolder((TextViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateTextViewHolder(parent, viewType);
    }

    public TextAdapter() {
        texts = Constants.DEITY_TITLES;
    }

    /**
     * The array must not be null, since getItemCount reads its length.
     */
    public TextAdapter(String[] texts) {
        this.texts = texts;
    }

    public TextViewHolder onCreateTextViewHolder(ViewGroup parent, int viewType) {
        return new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_test, parent, false));
    }

    public void onBindTextViewHolder(TextViewHolder holder, final int position) {
        holder.label.setText(texts[position]);
        // The position is captured at bind time and passed unchanged to the listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a listener is set.
                if(itemClickListener != null){
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    public int getItemCount() {
        return texts.length;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class TextViewHolder extends BaseViewHolder{
        private TextView label;

        public TextViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.text);
        }

    }
}
