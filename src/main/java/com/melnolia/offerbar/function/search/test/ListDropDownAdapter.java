/*
 * Adapts a list of strings into drop-down rows that mark one selected index by text color. getView
 * recycles rows through a holder kept in each view's tag, and bindView sets text, then color from
 * selectedPosition. Unselected rows also have their compound drawables removed, while the selected
 * row's drawables are left as they are. setSelectedPosition stores the index and redraws; -1 marks
 * no row.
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

public class ListDropDownAdapter extends  BaseAdapter{

    private Context context;
    private List<String> items;
    /**
     * 0 highlights the first row at start; -1 leaves every row unselected.
     */
    private int selectedPosition = 0;

    public ListDropDownAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; the id is the position itself.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListDropDownViewHolder listDropDownViewHolder;
        if(convertView!=null){
            // The holder is read back from the tag set when the row was first inflated, which
            // avoids a new id lookup.
            listDropDownViewHolder = (ListDropDownViewHolder) convertView.getTag();
        }else{
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_drop_down,null);
            listDropDownViewHolder = new ListDropDownViewHolder(convertView);
            convertView.setTag(listDropDownViewHolder);
        }
        bindView(position,listDropDownViewHolder);
        return convertView;
    }

    private void bindView(int position,ListDropDownViewHolder holder){
        holder.textView.setText(items.get(position));
        // At -1 every row is given the unselected color.
        if(selectedPosition!=-1){
            // For the selected row only the text color changes; its compound drawables are not
            // touched here.
            if(selectedPosition==position){
                holder.textView.setTextColor(context.getResources().getColor(R.color.drop_down_selected));
            }else{
                holder.textView.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
                // Unselected rows lose all four compound drawables, so a recycled row does not
                // keep ones it had earlier.
                holder.textView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);

            }
        }else{
            // In the -1 case only the color is reset, and drawables stay as they were.
            holder.textView.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
        }
    }

    static class ListDropDownViewHolder{
        TextView textView;
        ListDropDownViewHolder(View contentView){
           textView =  contentView.findViewById(R.id.text);
        }
    }
}
