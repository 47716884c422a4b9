/*
 * Shows search suggestions in a RecyclerView, each row holding a title with the search keyword
 * colored and an optional row of flag labels. setData stores the keyword and list and refreshes
 * the rows. onCreateViewHolder inflates a row and keeps the LayoutInflater that addFlags later
 * reuses. onBindViewHolder fills the row through bindSuggestion, and a throttled tap goes to the
 * registered listener with the row's position and title.
 */
package com.melnolia.offerbar.function.search;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.BaseViewHolder;
import com.melnolia.offerbar.function.search.dao.SuggestBean;
import com.melnolia.offerbar.utils.ColorUtils;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SuggestAdapter extends RecyclerView.Adapter<SuggestAdapter.SuggestViewHolder> {

  /**
   * Null until setData is called; getItemCount then reports zero rows.
   */
  private List<SuggestBean.Content> suggestions;
  private String keyword;
  /**
   * Set by inflateViewHolder and reused by addFlags, so a row must be created before its flags are
   * bound.
   */
  private LayoutInflater inflater;
  private OnItemClickListener listener;

  @Override
  @SuppressLint("CheckResult")
  public void onBindViewHolder(SuggestViewHolder holder, int position) {
    bindSuggestion(holder, position);
  }

  @Override
  public SuggestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return inflateViewHolder(parent, viewType);
  }

  public SuggestViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
    inflater = LayoutInflater.from(parent.getContext());
    return new SuggestViewHolder(
        inflater.inflate(R.layout.item_search_suggest, parent, false)
    );
  }

  @Override
  public int getItemCount() {
    return suggestions == null ? 0 : suggestions.size();
  }

  /**
   * Colors only the first occurrence of keyword: for title "java dev" and keyword "dev", start is
   * 5 and end is 8 (exclusive), so only "dev" is colored. Without a match the plain string is
   * returned unchanged.
   */
  private CharSequence highlightKeyword(String orig) {
    int start = orig.indexOf(keyword);
    if (start < 0) {
      return orig;
    }

    int end = start + keyword.length();

    SpannableStringBuilder style = new SpannableStringBuilder(orig);

    ForegroundColorSpan what =
        new ForegroundColorSpan(ColorUtils.getColor(R.color.text_normal_gray));

    // Exclusive at both ends, so text inserted right before or after the match is not colored.
    int where = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
    style.setSpan(what, start, end, where);
    return style;
  }

  public void setData(String keyword, List<SuggestBean.Content> suggestions) {
    this.keyword = keyword;
    this.suggestions = suggestions;
    notifyDataSetChanged();
  }

  @SuppressLint("CheckResult")
  public void bindSuggestion(SuggestViewHolder holder, final int position) {
    // Position and title are captured at bind time and passed unchanged to the listener.
    final String title = suggestions.get(position).getTitle();

    holder.label.setText(highlightKeyword(title));
    // Ignore repeated clicks within 400 ms
    RxView.clicks(holder.itemView).throttleFirst(400L, TimeUnit.MILLISECONDS)
        .subscribe(new Consumer<Object>() {
      @Override
      public void accept(Object o) throws Exception {
        if (listener != null) {
          listener.onItemClick(position, title);
        }
      }
    });

    List<String> flags = suggestions.get(position).getTag();
    // A null or empty tag list hides the flag row instead of leaving labels from a recycled row
    // visible.
    if (flags != null && flags.size() > 0) {
      addFlags(holder.flagLayout, flags);
      holder.flagLayout.setVisibility(View.VISIBLE);
    } else {
      holder.flagLayout.setVisibility(View.GONE);
    }
  }

  private void addFlags(LinearLayout flagLayout, List<String> flags) {

    // Rows are recycled, so old labels are removed before the new ones are added.
    if (flagLayout.getChildCount() > 0) {
      flagLayout.removeAllViews();
    }

    LinearLayout.LayoutParams layoutParams =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);

    for (int i = 0; i < flags.size(); i++) {
      // Inflated with no parent, so the layout's own params are not applied. One shared params
      // object gives each label wrap-content size and a 30-pixel right margin.
      TextView v = (TextView) inflater.inflate(R.layout.item_flag_text, null, false);
      layoutParams.rightMargin = 30;
      v.setLayoutParams(layoutParams);
      v.setText(flags.get(i));
      flagLayout.addView(v);
    }
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    this.listener = listener;
  }

  class SuggestViewHolder extends BaseViewHolder {

    TextView label;
    LinearLayout flagLayout;

    public SuggestViewHolder(View itemView) {
      super(itemView);
      label = (TextView) itemView.findViewById(R.id.tv_label);
      flagLayout = (LinearLayout) itemView.findViewById(R.id.ll_flag);
    }
  }

  public interface OnItemClickListener {
    void onItemClick(int position, String title);
  }

}
