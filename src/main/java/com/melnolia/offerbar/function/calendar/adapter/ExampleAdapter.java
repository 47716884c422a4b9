/*
 * Displays the string array resource titles as one text row per entry. The array is loaded once in
 * the constructor. Each holder logs its position to the debug log when its row is clicked.
 */
package com.melnolia.offerbar.function.calendar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnolia.offerbar.R;

/**
 * The adapter displays data in a {@link RecyclerView}.
 */
public class ExampleAdapter extends RecyclerView.Adapter<ExampleAdapter.TitleViewHolder> {

  private final Context context;
  private final LayoutInflater inflater;
  private String[] titles;

  public ExampleAdapter(Context context) {
    // Titles are read once here; getItemCount returns 0 if the array is null.
    this.titles = context.getResources().getStringArray(R.array.titles);
    this.context = context;
    inflater = LayoutInflater.from(context);
  }

  @Override public TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new TitleViewHolder(inflater.inflate(R.layout.example_item, parent, false));
  }

  @Override public void onBindViewHolder(TitleViewHolder holder, int position) {
    holder.textView.setText(titles[position]);
  }

  @Override public int getItemCount() {
    return titles == null ? 0 : titles.length;
  }

  public static class TitleViewHolder extends RecyclerView.ViewHolder {

    TextView textView;

    TitleViewHolder(View itemView) {
      super(itemView);
      textView = (TextView) itemView.findViewById(R.id.text_view);
      // The listener is attached once per holder at creation, not on each bind. It reads the
      // holder's position at click time.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          Log.d("ViewHolder", "onClick--> position = " + getPosition());
        }
      });
    }
  }
}
