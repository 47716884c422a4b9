/*
 * Binds one job search result: company name and logo, job title, date range, company info, and a
 * row of tag labels for city, education and job type. The constructor finds the views and builds
 * the inflater and date formats once. bind fills the views, rebuilds the tags list, and then calls
 * addTags, which reads that list to redraw the flag row. Two separate click areas open the job
 * page and the company page.
 */
package com.melnolia.offerbar.function.search.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.BaseViewHolder;
import com.melnolia.offerbar.base.Constants;
import com.melnolia.offerbar.function.search.dao.JobBean;
import com.melnolia.offerbar.utils.ColorUtils;
import com.melnolia.offerbar.utils.CompanyNavigator;
import com.melnolia.offerbar.widget.LogoView;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class JobViewHolder extends BaseViewHolder {

  /**
   * Replaced on every bind by the list buildJobTags returns; addTags renders whatever it holds.
   */
  private List<String> tags = new ArrayList<>(3);
  private Context context;
  private LayoutInflater inflater;
  private SimpleDateFormat shortDateFormat, fullDateFormat;

  private TextView nameView;
  private TextView jobNameView;
  private LinearLayout flagLayout;
  private LogoView logoView;
  private TextView contentView;
  private TextView dateView;
  /**
   * Separate click targets: jobView opens the job, and companyView opens the company.
   */
  private View jobView;
  private View companyView;

  public JobViewHolder(View view) {
    super(view);

    nameView = (TextView) view.findViewById(R.id.name);
    jobNameView = (TextView) view.findViewById(R.id.job_name);
    flagLayout = (LinearLayout) view.findViewById(R.id.ll_flag);
    logoView = (LogoView) view.findViewById(R.id.iv_logo);
    contentView = (TextView) view.findViewById(R.id.content);
    dateView = (TextView) view.findViewById(R.id.date);
    jobView = view.findViewById(R.id.ll_job);
    companyView = view.findViewById(R.id.ll_company);

    context = view.getContext();
    inflater = LayoutInflater.from(context);
    shortDateFormat = new SimpleDateFormat("MM/dd");
    fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  }

  @SuppressLint("CheckResult")
  public void bind(final JobBean.Data data) {
    long start = data.getCompany_ws_start_time();
    long end = data.getCompany_ws_end_time();

    dateView.setText(ColorUtils.formatDateRange(start, end, shortDateFormat));
    String name = ColorUtils.getCompanyName(data.getCompany_name(), data.getCompany_short_name());
    nameView.setText(name);
    jobNameView.setText(data.getCompany_job_title());
    logoView.loadLogo(name, data.getCompany_logo());
    contentView.setText(ColorUtils.formatCompanyInfo(data.getCompany_tag(), data.getCompany_size()));

    tags.clear();
    // The education code is used directly as an index into Constants.EDUCATION_LEVELS, so it must
    // lie within that array.
    tags = ColorUtils.buildJobTags(data.getCompany_job_work_city(),
        Constants.EDUCATION_LEVELS[data.getCompany_job_edu()], data.getCompany_job_type());
    // Must follow the tags assignment, since addTags reads the field.
    addTags();

    // Ignore repeated clicks within 400 ms
    RxView.clicks(jobView).throttleFirst(400L, TimeUnit.MILLISECONDS)
        .subscribe(new Consumer<Object>() {
          @Override
          public void accept(Object o) throws Exception {
            CompanyNavigator.openJob(context, data.getCompany_job_id());
          }
        });
    // Throttled like the job click, so a double tap opens the company once.
    RxView.clicks(companyView).throttleFirst(400L, TimeUnit.MILLISECONDS)
        .subscribe(new Consumer<Object>() {
          @Override
          public void accept(Object o) throws Exception {
            CompanyNavigator.openCompany(context, data.getCompany_id());
          }
        });
  }

  private void addTags() {

    // Recycled rows still hold the previous result's labels, so they are cleared first.
    if (flagLayout.getChildCount() > 0) {
      flagLayout.removeAllViews();
    }

    LinearLayout.LayoutParams layoutParams =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);

    for (int i = 0; i < tags.size(); i++) {
      // Inflated with no parent, so a shared wrap-content params object with a 30-pixel right
      // margin sets each label's size and spacing.
      TextView v = (TextView) inflater.inflate(R.layout.item_flag_text, null, false);
      layoutParams.rightMargin = 30;
      v.setLayoutParams(layoutParams);
      v.setText(tags.get(i));
      flagLayout.addView(v);
    }
  }

  public interface OnItemClickListener {
    void onItemClick(View view, int position);
  }

}
