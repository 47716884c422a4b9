/*
 * Row holder for a company entry in the main list. bind fills the name, logo, date range, job
 * summary and tag/size text from IndexCompanyBean.Data and wires two click areas to
 * CompanyNavigator. Views are looked up once in the constructor, while bind runs each time the row
 * is bound.
 */
package com.melnolia.offerbar.function.main.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.BaseViewHolder;
import com.melnolia.offerbar.function.main.dao.IndexCompanyBean;
import com.melnolia.offerbar.utils.ColorUtils;
import com.melnolia.offerbar.utils.CompanyNavigator;
import com.melnolia.offerbar.widget.LogoView;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;

public class CompanyViewHolder extends BaseViewHolder {
    /**
     * Taken from the item view and used to open screens on click.
     */
    private Context  context;
    TextView nameView;
    TextView contentView;
    TextView dateView;
    TextView workView;
    View    dataLayout;
    View    jobLayout;
    LogoView logoView;
    /**
     * Both formats use the default locale and time zone and are created per holder.
     */
    private SimpleDateFormat shortDateFormat;
    private SimpleDateFormat dateTimeFormat;

    public CompanyViewHolder(View view) {
        super(view);
        context = view.getContext();
        nameView = view.findViewById(R.id.name);
        contentView = view.findViewById(R.id.content);
        dateView = view.findViewById(R.id.date);
        workView = view.findViewById(R.id.work);
        dataLayout = view.findViewById(R.id.ll_data);
        jobLayout = view.findViewById(R.id.ll_job);
        // LinkMovementMethod lets clickable spans inside the job text respond to taps.
        workView.setMovementMethod(LinkMovementMethod.getInstance());

        logoView = view.findViewById(R.id.iv_logo);

        shortDateFormat = new SimpleDateFormat("MM/dd");
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @SuppressLint("CheckResult")
    public void bind(IndexCompanyBean.Data data) {

        long start = data.getCompany_ws_start_time();
        long end = data.getCompany_ws_end_time();

        // Times of 0 or 1 become empty strings here; these strings feed only the log line, while
        // the displayed date comes from formatDateRange.
        String startStr = start > 1 ? shortDateFormat.format(start) : "";
        String endStr = end > 1 ? shortDateFormat.format(end) : "";
        LogUtils.d("---start: "+dateTimeFormat.format(start) + "  end: " + dateTimeFormat.format(end) + "---start: " + startStr + "  endTime: " + endStr);
        String date = ColorUtils.formatDateRange(start, end, shortDateFormat);
        dateView.setText(date);
        String title = ColorUtils.combine(data.getCompany_name(), data.getCompany_short_name());
        nameView.setText(title);
        // Receives the combined title together with the logo value.
        logoView.loadLogo(title, data.getCompany_logo());
        workView.setText(ColorUtils.combine(data.getCompany_job_titles(), data.getCompany_job_number()));
        // The listener captures the item passed to this bind call.
        RxView.clicks(jobLayout).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Opens the company screen at tab index 3, while the other area opens TAB_INTRO.
                CompanyNavigator.openCompanyTab(context, data.getCompany_id(), 3);
            }
        });
        RxView.clicks(dataLayout).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                CompanyNavigator.openCompanyTab(context, data.getCompany_id(), CompanyNavigator.TAB_INTRO);
            }
        });
        contentView.setText(ColorUtils.formatTagAndSize(data.getCompany_tag(), data.getCompany_size()));

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
