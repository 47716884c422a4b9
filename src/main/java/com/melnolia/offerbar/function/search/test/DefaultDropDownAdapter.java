/*
 * Adapts a list of strings into drop-down rows that mark one selected index with both text color
 * and background. getView inflates a row only when no recycled view is offered and otherwise reads
 * the holder back from the view's tag. bindView then gives the row at selectedPosition the
 * selected color on a red background and every other row the unselected color on white.
 * setSelectedPosition stores the index and redraws all rows; -1 marks none.
 */
package com.melnolia.offerbar.function.search.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnolia.offerbar.R;

import java.util.List;

public class DefaultDropDownAdapter extends  BaseAdapter{

    private Context context;
    private List<String> items;
    /**
     * 0 highlights the first row initially; -1 means no row is highlighted.
     */
    private int selectedPosition = 0;

    public DefaultDropDownAdapter(Context context,List<String> items) {
        this.context = context;
        this.items = items;
    }
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list given to the constructor must be non-null, because its size is read directly.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // The adapter exposes no item objects: null for every position, with the position itself
        // as the id.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DefaultDropDownViewHolder defaultDropDownViewHolder;
        if(convertView!=null){
            // Recycled rows reuse the holder stored in their tag, so views are looked up by id
            // only at inflation.
            defaultDropDownViewHolder = (DefaultDropDownViewHolder) convertView.getTag();
        }else{
            convertView = LayoutInflater.from(context).inflate(R.layout.item_default_drop_down,null);
            defaultDropDownViewHolder = new DefaultDropDownViewHolder(convertView);
            convertView.setTag(defaultDropDownViewHolder);
        }
        bindView(position,defaultDropDownViewHolder);
        return convertView;
    }
    private void bindView(int position,DefaultDropDownViewHolder holder){
        holder.textView.setText(items.get(position));
        // At -1 every row is given the unselected color and background.
        if(selectedPosition!=-1){
            // With selectedPosition 1, row 1 turns red with the selected color, and the other rows
            // are set back to white, clearing any red a recycled row still had.
            if(selectedPosition==position){
                holder.textView.setTextColor(context.getResources().getColor(R.color.drop_down_selected));
                holder.textView.setBackgroundResource(R.color.red);
            }else{
                holder.textView.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
                holder.textView.setBackgroundResource(R.color.white);
            }
        }else{
            holder.textView.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
            holder.textView.setBackgroundResource(R.color.white);
        }
    }

    static class DefaultDropDownViewHolder{
        TextView textView;
        /**
         * Holds the row's only bound view, the TextView with id text.
         */
        DefaultDropDownViewHolder(View contentView){
           textView =  contentView.findViewById(R.id.text);
        }
    }
}
