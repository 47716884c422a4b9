/*
 * Shows a day's career talks as a RecyclerView list, with an optional dismissible tips row at
 * position 0. getItemCount, getItemViewType and onBindViewHolder all read the showTips flag. The
 * item count adds one for the tips row, and binding subtracts one from the position, so all three
 * must agree on the same flag. Tapping either tips button flips the flag, stores it under the
 * "hasFocusTis" preference, hides the row and rebinds the whole list. Focus-button taps go to a
 * DayFocusListener, which can then call markFocused or markUnfocused to update the data flag and
 * the icon in place. Row taps open the company through CompanyNavigator.
 */
package com.melnolia.offerbar.function.calendar.adapter;

import android.annotation.SuppressLint;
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
import com.melnolia.offerbar.base.util.PrefsUtil;
import com.melnolia.offerbar.function.calendar.dao.CalendarDayBean.Content.Data;
import com.melnolia.offerbar.utils.ColorUtils;
import com.melnolia.offerbar.utils.CompanyNavigator;
import com.melnolia.offerbar.widget.CornerTextView;
import com.melnolia.offerbar.widget.LogoView;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CalendarDayAdapter
    extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * View type codes returned by getItemViewType and switched on in onCreateViewHolder; the tips
   * type is only produced for position 0 while showTips is set.
   */
  private final int TYPE_TIPS = 0;
  private final int TYPE_ITEM = 1;

  /**
   * Talk rows for the day; when this is null or empty, getItemCount returns 0, so the tips row is
   * not shown either.
   */
  private List<Data> days;
  private Context context;
  private DayFocusListener listener;
  /**
   * True while position 0 is the tips row; both tips buttons flip it.
   */
  private boolean showTips;
  /**
   * Built once in the constructor and reused on every bind; timeFormat renders the talk's
   * start-to-end range.
   */
  private SimpleDateFormat timeFormat;
  private SimpleDateFormat dateTimeFormat;

  /**
   * The context argument is not stored here; the context field is assigned from the parent in
   * onCreateViewHolder, before any bind can use it.
   */
  public CalendarDayAdapter(Context context, boolean showTips) {
    this.showTips = showTips;
    timeFormat = new SimpleDateFormat("HH:mm");
    dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
  }

  @NonNull @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Captured so the row click handler in onBindViewHolder can pass a context to
    // CompanyNavigator.
    context = parent.getContext();
    switch (viewType) {
      case TYPE_TIPS:
        View viewType0 = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_tips, parent, false);
        TipsViewHolder tipsViewHolder = new TipsViewHolder(viewType0);
        return tipsViewHolder;
      case TYPE_ITEM:
      // Any view type other than the tips type falls through to the talk row layout.
      default:
        View viewItem = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_talk_job, parent, false);
        DayViewHolder dayViewHolder = new DayViewHolder(viewItem);
        return dayViewHolder;
    }
  }

  @SuppressLint("CheckResult") @Override
  public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
    if (getItemViewType(position) == TYPE_TIPS) {
      TipsViewHolder tipsHolder = (TipsViewHolder) holder;
      // Both tips buttons run the same handler, with taps within 400 ms of the first one dropped.
      // notifyDataSetChanged then recomputes the count and the position offset from the new flag
      // value.
      RxView.clicks(tipsHolder.doneButton)
          .throttleFirst(400L, TimeUnit.MILLISECONDS)
          .subscribe(new Consumer<Object>() {
            @Override public void accept(Object o) throws Exception {
              showTips = !showTips;
              PrefsUtil.putBoolean("hasFocusTis", showTips);
              holder.itemView.setVisibility(View.GONE);
              notifyDataSetChanged();
            }
          });
      RxView.clicks(tipsHolder.closeButton)
          .throttleFirst(400L, TimeUnit.MILLISECONDS)
          .subscribe(new Consumer<Object>() {
            @Override public void accept(Object o) throws Exception {
              showTips = !showTips;
              PrefsUtil.putBoolean("hasFocusTis", showTips);
              holder.itemView.setVisibility(View.GONE);
              notifyDataSetChanged();
            }
          });
    } else {
      // The tips row takes the first position while it is shown
      final int dataPosition = position - (showTips ? 1 : 0);
      // Worked example: with tips shown, adapter position 3 reads days.get(2); with tips hidden,
      // it reads days.get(3).
      final Data data = days.get(dataPosition);
      boolean isFocused = data.isFocus();
      long startTime = data.getCompany_career_talk_start_time();
      long endTime = data.getCompany_career_talk_end_time();
      String companyName = ColorUtils.firstNonEmpty(
          data.getCompany_name(), data.getCompany_short_name());
      DayViewHolder dayHolder = (DayViewHolder) holder;
      // The date text is built from the start and end timestamps, each formatted as hours and
      // minutes.
      dayHolder.dateView.setText(ColorUtils.formatRange(startTime, endTime, timeFormat));
      dayHolder.nameView.setText(companyName);
      dayHolder.logoView.loadLogo(companyName, data.getCompany_logo());
      String school = data.getCompany_career_talk_school();
      String address = data.getCompany_career_talk_address();
      dayHolder.cityView.setText(ColorUtils.joinText(school, address));

      // Set on every bind, because a recycled holder may still show the icon of the row it showed
      // before.
      dayHolder.focusIcon.setBackgroundResource(isFocused ? R.drawable.icon_talk_cancel
          : R.drawable.icon_talk_add);

      // Focus taps are throttled to one per 4 seconds. The listener gets the position, the data
      // object and the icon, so it can pass the last two to markFocused or markUnfocused.
      RxView.clicks(dayHolder.focusButton)
          .throttleFirst(4000L, TimeUnit.MILLISECONDS)
          .subscribe(new Consumer<Object>() {
            @Override public void accept(Object o) throws Exception {
              if (listener != null) {
                listener.onFocusClicked(position, data,
                    ((DayViewHolder) holder).focusIcon);
              }
            }
          });

      // A tap anywhere on the row opens the company by its id, also throttled to one per 4
      // seconds.
      RxView.clicks(dayHolder.itemView)
          .throttleFirst(4000L, TimeUnit.MILLISECONDS)
          .subscribe(new Consumer<Object>() {
            @Override public void accept(Object o) throws Exception {
              CompanyNavigator.open(context, data.getCompany_id());
            }
          });

      dayHolder.contentView.setText(
          ColorUtils.joinText(data.getCompany_tag(), data.getCompany_size()));
      // The corner badge is visible only when the talk type equals 4.
      dayHolder.cornerView.setVisibility(data.getCompany_career_talk_type() == 4
          ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Keeps the caller's list reference and rebinds every row.
   */
  public void setDays(List<Data> days) {
    this.days = days;
    notifyDataSetChanged();
  }

  @Override public int getItemViewType(int position) {
    if (position == 0) {
      if (showTips) {
        return TYPE_TIPS;
      } else {
        return TYPE_ITEM;
      }
    } else {
      return TYPE_ITEM;
    }
  }

  @Override public int getItemCount() {
    if (showTips) {
      // Example: with tips shown and 5 days, the count is 6; with no days, it is 0, not 1.
      return days == null || days.size() <= 0 ? 0 : days.size() + 1;
    } else {
      return days == null || days.size() <= 0 ? 0 : days.size();
    }
  }

  public void setListener(DayFocusListener listener) {
    this.listener = listener;
  }

  /**
   * Sets the data's focus flag to 1 and swaps the icon directly, without notifying the adapter.
   */
  public void markFocused(Data data, ImageView view) {
    data.setIs_focus_career(1);
    view.setBackgroundResource(R.drawable.icon_talk_cancel);
  }

  /**
   * The reverse of markFocused: sets the flag to 0 and shows the add icon.
   */
  public void markUnfocused(Data data, ImageView view) {
    data.setIs_focus_career(0);
    view.setBackgroundResource(R.drawable.icon_talk_add);
  }

  class DayViewHolder extends BaseViewHolder {

    private TextView nameView;
    private TextView dateView;
    private TextView contentView;
    private TextView cityView;
    private LogoView logoView;
    private ImageView focusIcon;
    private View focusButton;
    private CornerTextView cornerView;
    private View workLayout;
    private View topLayout;

    public DayViewHolder(View itemView) {
      super(itemView);
      nameView = itemView.findViewById(R.id.name);
      contentView = itemView.findViewById(R.id.content);
      dateView = itemView.findViewById(R.id.date);
      cityView = itemView.findViewById(R.id.tv_city);
      logoView = itemView.findViewById(R.id.iv_logo);
      focusIcon = itemView.findViewById(R.id.iv_focus);
      focusButton = itemView.findViewById(R.id.btn_focus);
      cornerView = itemView.findViewById(R.id.tv_corner);
      workLayout = itemView.findViewById(R.id.ll_work);
      topLayout = itemView.findViewById(R.id.ll_top);
    }
  }

  class TipsViewHolder extends BaseViewHolder {

    TextView tipsTitle;
    View closeButton;
    View doneButton;

    public TipsViewHolder(View itemView) {
      super(itemView);
      closeButton = itemView.findViewById(R.id.btn_close);
      doneButton = itemView.findViewById(R.id.btn_done);
    }
  }

  /**
   * Receives focus-button taps from talk rows; the icon is passed so the receiver can update it
   * without a rebind.
   */
  public interface DayFocusListener {

    void onFocusClicked(int position, Data data, ImageView focusIcon);
  }
}
