/*
 * Binds one company search result to a row: name, logo, date range, job titles, and tag-and-size
 * info, with the text built by ColorUtils helpers. The constructor looks up the views once, and
 * bind fills them for each result. Tapping the row opens the company by its id.
 */
package com.melnolia.offerbar.function.search.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.BaseViewHolder;
import com.melnolia.offerbar.function.search.dao.CompanySearchBean;
import com.melnolia.offerbar.utils.ColorUtils;
import com.melnolia.offerbar.utils.CompanyNavigator;
import com.melnolia.offerbar.widget.LogoView;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;

public class CompanyViewHolder extends BaseViewHolder {

  private Context context;
  /**
   * Both formats take epoch milliseconds. shortDateFormat gives month/day and is also handed to
   * the date-range helper.
   */
  private SimpleDateFormat shortDateFormat, fullDateFormat;

  TextView nameView;
  TextView contentView;
  TextView dateView;
  TextView workView;
  LogoView logoView;

  public CompanyViewHolder(View view) {
    super(view);
    context = view.getContext();

    nameView = (TextView) view.findViewById(R.id.name);
    contentView = (TextView) view.findViewById(R.id.content);
    dateView = (TextView) view.findViewById(R.id.date);
    workView = (TextView) view.findViewById(R.id.work);
    // Lets clickable spans in the job-title text respond to touches.
    workView.setMovementMethod(LinkMovementMethod.getInstance());

    logoView = (LogoView) view.findViewById(R.id.iv_logo);

    shortDateFormat = new SimpleDateFormat("MM/dd");
    fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  }

  @SuppressLint("CheckResult")
  public void bind(final CompanySearchBean.Data data) {
    long start = data.getCompany_ws_start_time();
    long end = data.getCompany_ws_end_time();

    // Times of 0 or 1 give an empty string, and these strings appear only in the debug log below.
    String startStr = (start > 1) ? shortDateFormat.format(start) : "";
    String endStr = (end > 1) ? shortDateFormat.format(end) : "";

    // Logs both times at full precision beside their short forms.
    LogUtils.d("---start: " + fullDateFormat.format(start) + "  end: " + fullDateFormat.format(end)
        + "---start: " + startStr + "  endTime: " + endStr);

    dateView.setText(ColorUtils.formatDateRange(start, end, shortDateFormat));
    String name = ColorUtils.getCompanyName(data.getCompany_name(), data.getCompany_short_name());
    nameView.setText(name);
    logoView.loadLogo(name, data.getCompany_logo());
    workView.setText(ColorUtils.formatJobTitles(data.getCompany_job_titles(), data.getCompany_job_number()));
    // Each tap opens the company page for this result's id; unlike the job rows, taps here are not
    // throttled.
    RxView.clicks(itemView).subscribe(new Consumer<Object>() {
      @Override
      public void accept(Object o) throws Exception {
        CompanyNavigator.openCompany(context, data.getCompany_id());
      }
    });
    contentView.setText(ColorUtils.formatCompanyInfo(data.getCompany_tag(), data.getCompany_size()));

  }


  public interface OnItemClickListener {
    void onItemClick(View view, int position);
  }

}
