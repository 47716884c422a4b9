/*
 * Builds a CompanyInfoBean for the company page from three requests combined with Observable.zip:
 * company info, page 1 of its talks and page 1 of its jobs. The zip runs on the io scheduler,
 * waits for all three replies, converts them in toInfoBean and delivers the result on the main
 * thread. If any one request fails, the whole load ends in the failure view. A company reply that
 * fails or lacks a company yields a bean without data, which the view shows as empty.
 */
package com.melnolia.offerbar.function.company;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melnolia.offerbar.App;
import com.melnolia.offerbar.base.Constants;
import com.melnolia.offerbar.base.NetworkUtils;
import com.melnolia.offerbar.base.util.Logger;
import com.melnolia.offerbar.function.company.dao.CompanyDetailBean;
import com.melnolia.offerbar.function.company.dao.TalkBean;
import com.melnolia.offerbar.function.job.JobInfoBean;
import com.melnolia.offerbar.model.CompanyInfoBean;
import com.melnolia.offerbar.net.api.ApiService;
import com.melnolia.offerbar.net.retrofit.RetrofitClient;
import com.melnolia.offerbar.utils.ResponseUtils;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the native company page from three calls: the company (companyindex/getinfo), the first
 * page of its talks (companycareer/list) and of its jobs (companyjob/list).
 */
public class CompanyDetailPresenter implements CompanyContract.CompanyPresenter {
    private final CompanyContract.CompanyView view;
    private final ApiService apiService = RetrofitClient.getInstance().createService(ApiService.class);

    public CompanyDetailPresenter(CompanyContract.CompanyView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadData(String cid, String ctid) {
        // Without a network nothing is requested and the failure view shows at once.
        if (!NetworkUtils.isNetworkAvailable(App.getInstance())) {
            view.showLoadFail();
            return;
        }
        // One map serves both list calls, so talks and jobs ask for the same company, page and
        // page size.
        Map<String, Object> page = new HashMap<>();
        page.put("company_id", cid);
        page.put("page", 1);
        page.put("page_size", Constants.PAGE_SIZE);
        // zip emits only after all three replies arrive; an error in any of them goes straight to
        // the error consumer.
        Observable.zip(apiService.getCompanyInfo(cid), apiService.getCompanyCareers(page),
                apiService.getCompanyJobs(page), new Function3<String, String, String, CompanyInfoBean>() {
                    @Override
                    public CompanyInfoBean apply(String info, String talks, String jobs) {
                        return toInfoBean(info, talks, jobs);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CompanyInfoBean>() {
                    @Override
                    public void accept(CompanyInfoBean bean) throws Exception {
                        // No data means toInfoBean found no company, whatever the two lists held.
                        if (bean.getData() == null) {
                            view.showEmptyView();
                        } else {
                            view.showCompanyInfo(bean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.error(throwable);
                        view.showLoadFail();
                    }
                });
    }

    /** A company the server does not know gives a bean without data. */
    private CompanyInfoBean toInfoBean(String info, String talks, String jobs) {
        CompanyInfoBean bean = new CompanyInfoBean();
        CompanyDetailBean detail = JSONObject.parseObject(info, CompanyDetailBean.class);
        // In this case the talks and jobs replies are not read at all.
        if (!ResponseUtils.isSuccess(detail) || detail.getContent() == null || detail.getContent().getCompany() == null) {
            return bean;
        }
        CompanyDetailBean.Content.Company company = detail.getContent().getCompany();
        CompanyInfoBean.Data.CompanyItem item = new CompanyInfoBean.Data.CompanyItem();
        // Copies the company's fields onto the page's item under the page's names; for example,
        // company_header_img becomes the cover and company_header_video the trailer.
        item.setShort_name(company.getCompany_short_name());
        item.setCity(company.getCompany_city());
        item.setCompany_size(company.getCompany_size());
        item.setCover(company.getCompany_header_img());
        item.setLogo(company.getCompany_logo());
        item.setTrailer(company.getCompany_header_video());
        item.setDetail(company.getCompany_detail());
        CompanyInfoBean.Data data = new CompanyInfoBean.Data();
        data.setCompany(item);
        // A list reply without content.list gives an empty list here rather than null.
        data.setCareet_talk(listOf(talks).toJavaList(TalkBean.class));
        data.setJob(listOf(jobs).toJavaList(JobInfoBean.Content.Job.class));
        bean.setData(data);
        return bean;
    }

    /** The items of a list reply (content.list); none when the reply failed. */
    private JSONArray listOf(String reply) {
        // A reply with no content, or with content but no list, gives an empty array; for example,
        // {"content":{}} yields [].
        JSONObject content = JSONObject.parseObject(reply).getJSONObject("content");
        JSONArray list = content == null ? null : content.getJSONArray("list");
        return list == null ? new JSONArray() : list;
    }

}
