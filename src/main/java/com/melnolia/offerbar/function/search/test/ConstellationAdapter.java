/*
 * Adapts a list of strings into single TextView cells for an AdapterView and highlights one index
 * by text color. getView reuses recycled cell views by keeping their holder in the view tag, and
 * bindView sets each cell's text and color from selectedPosition. setSelectedPosition stores a new
 * index and redraws; the value -1 leaves every cell unselected.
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

public class ConstellationAdapter extends  BaseAdapter{

    private Context context;
    private List<String> constellations;
    /**
     * Starts at 0, so the first string is highlighted until setSelectedPosition runs; -1 clears
     * the highlight.
     */
    private int selectedPosition = 0;
    public ConstellationAdapter(Context context, List<String> constellations) {
        this.context = context;
        this.constellations = constellations;
    }
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // The list passed to the constructor must be non-null, since the count is read straight
        // from it.
        return constellations.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are not handed out through the adapter: this returns null for every position, and
        // the id is just the position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConstellationViewHolder constellationViewHolder;
        if(convertView!=null){
            // A recycled view already carries its holder in its tag, set when it was first
            // inflated below, so the lookup by id happens once per view.
            constellationViewHolder = (ConstellationViewHolder) convertView.getTag();
        }else{
            convertView = LayoutInflater.from(context).inflate(R.layout.item_constellation_layout,null);
            constellationViewHolder = new ConstellationViewHolder(convertView);
            convertView.setTag(constellationViewHolder);
        }
        bindView(position,constellationViewHolder);
        return convertView;
    }

    private void bindView(int position,ConstellationViewHolder holder){
        holder.textView.setText(constellations.get(position));
        // At -1 every cell is given the unselected color.
        if(selectedPosition!=-1){
            // With selectedPosition 2, cell 2 gets the selected color and every other cell the
            // unselected one, which also resets recycled cells.
            if(selectedPosition==position){
                holder.textView.setTextColor(context.getResources().getColor(R.color.drop_down_selected));
            }else{
                holder.textView.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
            }
        }else{
            holder.textView.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
        }
    }

    static class ConstellationViewHolder{
        TextView textView;
        ConstellationViewHolder(View itemView){
            // The holder keeps only the TextView with id text.
            textView =  itemView.findViewById(R.id.text);
        }
    }
}
