/*
 * Lists focused career talks grouped under date headings, all held in one flat list. A String
 * entry is a date title, and every other entry is a talk item. getItemViewType picks the row type
 * from the entry's class, so the caller must place each title before its items. A title row
 * compares its text with today's date, formatted once as yyyy-MM-dd when the adapter is created,
 * to decide whether to show the today marker. Item rows report row taps and focus-button taps to a
 * FocusListener by adapter position.
 */
package com.melnolia.offerbar.function.calendar.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.BaseViewHolder;
import com.melnolia.offerbar.function.calendar.dao.CalendarFocusBean;
import com.melnolia.offerbar.utils.ColorUtils;
import com.melnolia.offerbar.widget.LogoView;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CalendarFocusAdapter extends RecyclerView.Adapter<BaseViewHolder> {

  public static final int TYPE_TITLE = 0;
  public static final int TYPE_ITEM = 1;
  /**
   * A mixed list of String titles and talk items; it starts empty so getItemCount and
   * getItemViewType work before setItems is called.
   */
  private List<Object> items = new ArrayList<>();
  private FocusListener listener;
  private Context context;
  /**
   * Computed once at construction, so a title matches only when its text uses this same format and
   * equals the date the adapter was created.
   */
  private String todayFormat = ColorUtils.formatNow("yyyy-MM-dd");

  @Override public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    context = parent.getContext();
    com.apkfuns.logutils.LogUtils.d("viewType: " + viewType);
    switch (viewType) {
      case TYPE_TITLE:
        View viewType0 = LayoutInflater.from(context)
            .inflate(R.layout.item_company_title, parent, false);
        CompanyTitleViewHolder focusTitleViewHolder = new CompanyTitleViewHolder(viewType0);
        return focusTitleViewHolder;
      case TYPE_ITEM:
      default:
        View viewItem = LayoutInflater.from(context)
            .inflate(R.layout.item_calendar_focus, parent, false);
        FocusItemViewHolder focusItemViewHolder = new FocusItemViewHolder(viewItem);
        return focusItemViewHolder;
    }
  }

  @Override
  public void onBindViewHolder(@NonNull BaseViewHolder holder, final int position) {
    switch (getItemViewType(position)) {
      case TYPE_TITLE:
        // The title text is the String entry itself.
        String dateTime = items.get(position).toString();
        CompanyTitleViewHolder titleHolder = (CompanyTitleViewHolder) holder;
        titleHolder.timeView.setText(dateTime);
        // A title equal to todayFormat gets the visible today label and the today indicator; any
        // other date gets the earlier-date indicator and no label.
        if (todayFormat.equals(dateTime)) {
          titleHolder.todayView.setVisibility(View.VISIBLE);
          titleHolder.indicator.setBackgroundResource(R.drawable.icon_focus_today);
        } else {
          titleHolder.todayView.setVisibility(View.GONE);
          titleHolder.indicator.setBackgroundResource(R.drawable.icon_focus_before);
        }
        break;
      case TYPE_ITEM:
        // Any non-String entry is cast to a talk item, so the list must hold only Strings and
        // these items.
        CalendarFocusBean.Content.Info.Item item
            = (CalendarFocusBean.Content.Info.Item) items.get(position);
        String companyName = item.getCompany_name();
        FocusItemViewHolder focusHolder = (FocusItemViewHolder) holder;
        focusHolder.nameView.setText(companyName);
        focusHolder.logoView.loadLogo(companyName, item.getCompany_logo());
        focusHolder.contentView.setText(
            ColorUtils.joinText(item.getCompany_tag(), item.getCompany_size()));
        String school = item.getCompany_career_talk_school();
        String address = item.getCompany_career_talk_address();
        // School and address are joined directly, with no separator between them.
        focusHolder.cityView.setText(school + address);
        // Every row in this list is a focused talk, so the button always shows the cancel icon.
        focusHolder.focusButton.setBackgroundResource(R.drawable.icon_talk_cancel);
        // A start time of 0 or less hides the time text instead of formatting it.
        if (item.getCompany_career_talk_start_time() > 0) {
          String timeLine =
              ColorUtils.formatTime("HH:mm", item.getCompany_career_talk_start_time());
          focusHolder.dateView.setText(timeLine);
          focusHolder.dateView.setVisibility(View.VISIBLE);
        } else {
          focusHolder.dateView.setVisibility(View.GONE);
        }
        // Row taps and focus taps are each throttled to one per 400 ms and pass only the position,
        // so the listener must look the entry up itself.
        RxView.clicks(focusHolder.itemView).throttleFirst(400L, TimeUnit.MILLISECONDS)
            .subscribe(new Consumer<Object>() {
              @Override public void accept(Object o) throws Exception {
                if (listener != null) {
                  listener.onItemClicked(position);
                }
              }
            });
        RxView.clicks(focusHolder.focusButton).throttleFirst(400L, TimeUnit.MILLISECONDS)
            .subscribe(new Consumer<Object>() {
              @Override public void accept(Object o) throws Exception {
                if (listener != null) {
                  listener.onFocusClicked(position);
                }
              }
            });
        // The divider is hidden for the first item below a date title
        if (getItemViewType(position - 1) == TYPE_TITLE) {
          focusHolder.dividerView.setVisibility(View.GONE);
        } else {
          focusHolder.dividerView.setVisibility(View.VISIBLE);
        }
        break;
    }
  }

  /**
   * Keeps the caller's list by reference, so a later clearItems empties that same list.
   */
  public void setItems(List<Object> items) {
    this.items = items;
    notifyDataSetChanged();
  }

  /**
   * Empties the list in place, or replaces a null list with a new empty one, so getItemCount and
   * getItemViewType keep working.
   */
  public void clearItems() {
    if (items == null) {
      items = new ArrayList<>();
    } else {
      items.clear();
    }
    notifyDataSetChanged();
  }

  public void setListener(FocusListener listener) {
    this.listener = listener;
  }

  @Override public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  /**
   * A String entry is a date title; anything else, including null, is treated as an item.
   */
  @Override public int getItemViewType(int position) {
    if (items.get(position) instanceof String) {
      return TYPE_TITLE;
    } else {
      return TYPE_ITEM;
    }
  }


  class FocusItemViewHolder extends BaseViewHolder {

    TextView nameView;
    LogoView logoView;
    TextView contentView;
    TextView dateView;
    TextView cityView;
    ImageView focusButton;
    View dividerView;

    public FocusItemViewHolder(View itemView) {
      super(itemView);
      nameView = itemView.findViewById(R.id.name);
      dateView = itemView.findViewById(R.id.date);
      contentView = itemView.findViewById(R.id.content);
      logoView = itemView.findViewById(R.id.iv_logo);
      cityView = itemView.findViewById(R.id.tv_city);
      dividerView = itemView.findViewById(R.id.ll_divider);
      focusButton = itemView.findViewById(R.id.btn_focus);
    }
  }

  /**
   * Both callbacks carry the adapter position of the tapped item row.
   */
  public interface FocusListener {

    void onItemClicked(int position);

    void onFocusClicked(int position);
  }
}
