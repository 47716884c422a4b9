/*
 * Row holder for a job entry. bind shows the company title, job title, logo, date range and
 * tag/size, and rebuilds a row of flag labels for city, education level and job type. The job area
 * opens the job and the company area opens the company through CompanyNavigator.
 */
package com.melnolia.offerbar.function.main.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.BaseViewHolder;
import com.melnolia.offerbar.base.Constants;
import com.melnolia.offerbar.function.main.dao.IndexJobBean;
import com.melnolia.offerbar.utils.ColorUtils;
import com.melnolia.offerbar.utils.CompanyNavigator;
import com.melnolia.offerbar.widget.LogoView;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class JobViewHolder extends BaseViewHolder {
    private View companyLayout, jobLayout;
    private TextView titleView, jobNameView;
    private TextView contentView, dateView;
    private LinearLayout flagLayout;
    private SimpleDateFormat shortDateFormat;
    private LayoutInflater inflater;
    private LogoView logoView;
    private Context context;
    private SimpleDateFormat dateTimeFormat;
    /**
     * Replaced on each bind by the list buildFlags returns; renderFlags reads it.
     */
    private List<String> flags = new ArrayList<>(3);

    public JobViewHolder(View view) {
        super(view);
        titleView = view.findViewById(R.id.name);
        jobNameView = view.findViewById(R.id.job_name);
        flagLayout = view.findViewById(R.id.ll_flag);
        logoView = view.findViewById(R.id.iv_logo);
        contentView = view.findViewById(R.id.content);
        dateView = view.findViewById(R.id.date);
        companyLayout = view.findViewById(R.id.ll_company);
        jobLayout = view.findViewById(R.id.ll_job);
        context = view.getContext();

        // Reused to inflate each flag label.
        inflater = LayoutInflater.from(context);

        shortDateFormat = new SimpleDateFormat("MM/dd");
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @SuppressLint("CheckResult")
    public void bind(IndexJobBean.Data data) {
        long start = data.getCompany_ws_start_time();
        long end = data.getCompany_ws_end_time();
        String date = ColorUtils.formatDateRange(start, end, shortDateFormat);
        dateView.setText(date);

        // The combined full and short company name, used for both the title view and the logo.
        String title = ColorUtils.combine(data.getCompany_name(), data.getCompany_short_name());
        RxView.clicks(jobLayout).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                CompanyNavigator.openJob(context, data.getCompany_job_id());
            }
        });
        RxView.clicks(companyLayout).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                CompanyNavigator.openCompany(context, data.getCompany_id());
            }
        });
        titleView.setText(title);
        jobNameView.setText(data.getCompany_job_title());
        logoView.loadLogo(title, data.getCompany_logo());
        contentView.setText(ColorUtils.formatTagAndSize(data.getCompany_tag(), data.getCompany_size()));


        flags.clear();
        // getCompany_job_edu is used as an index into EDUCATION_LEVELS, so it must lie within that
        // array's bounds.
        flags = ColorUtils.buildFlags(data.getCompany_job_work_city(),
                Constants.EDUCATION_LEVELS[data.getCompany_job_edu()], data.getCompany_job_type());
        renderFlags();
    }

    private void renderFlags() {
        // Holders are recycled, so labels from the previous bind are removed first.
        if (flagLayout.getChildCount() > 0) flagLayout.removeAllViews();
        TextView t;
        // One params instance is shared by all labels: WRAP_CONTENT in both directions with a 30
        // px right margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < flags.size(); i++) {
            // Inflated without a parent, so the layout's own root params are not applied; they are
            // set explicitly below.
            t = (TextView) inflater.inflate(R.layout.item_flag_text, null, false);
            params.rightMargin = 30;
            t.setLayoutParams(params);
            t.setText(flags.get(i));
            flagLayout.addView(t);

        }

    }

    public interface OnJobClickListener {
        void onItemClick(View view, int position);
    }

}
