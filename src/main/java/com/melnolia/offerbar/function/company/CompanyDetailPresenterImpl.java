/*
 * Builds the data for a company page about one chosen career talk and passes it to the view, and
 * also follows or unfollows a talk. loadCompany requests the company details and the first page of
 * its talks at the same time and zips the two raw replies, so toInfoBean runs only after both have
 * arrived; the merged bean reaches the view on the main thread. follow and unfollow both go
 * through toggle, which posts the request and reports the outcome through the view. Each network
 * path checks connectivity before making any call.
 */
package com.melnolia.offerbar.function.company;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melnolia.offerbar.App;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.BaseBean;
import com.melnolia.offerbar.base.NetworkUtils;
import com.melnolia.offerbar.base.util.Logger;
import com.melnolia.offerbar.function.company.dao.CompanyDetailBean;
import com.melnolia.offerbar.function.company.dao.TalkBean;
import com.melnolia.offerbar.model.NormalCompanyInfoBean;
import com.melnolia.offerbar.net.api.ApiService;
import com.melnolia.offerbar.net.retrofit.RetrofitClient;
import com.melnolia.offerbar.utils.ColorUtils;
import com.melnolia.offerbar.utils.ResponseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the non-VIP company page from the company (companyindex/getinfo) and its talks
 * (companycareer/list), keeping the talk ctid; follows and unfollows that talk.
 */
public class CompanyDetailPresenterImpl implements CompanyDetailContract.CompanyDetailPresenter {
    /**
     * Talks are fetched as a single page of this size, and toInfoBean looks for the chosen talk
     * only among the talks of that page.
     */
    private static final int TALK_PAGE_SIZE = 100;
    private final CompanyDetailContract.CompanyDetailView view;
    private final ApiService apiService = RetrofitClient.getInstance().createService(ApiService.class);

    public CompanyDetailPresenterImpl(CompanyDetailContract.CompanyDetailView view) {
        this.view = view;
        // Registers this presenter with the view so the view can start loads and follow changes.
        // The view stays fixed for the presenter's whole life.
        view.setPresenter(this);
    }

    @Override
    public void loadCompany(String cid, final String ctid) {
        // When offline, the load fails at once with the same view state as a failed request, and
        // no call is made.
        if (!NetworkUtils.isNetworkAvailable(App.getInstance())) {
            view.showLoadFailed();
            return;
        }
        Map<String, Object> page = new HashMap<>();
        page.put("company_id", cid);
        page.put("page", 1);
        page.put("page_size", TALK_PAGE_SIZE);
        // zip emits only after both calls have replied, and pairs the two bodies as strings. An
        // error in either call, or an exception thrown while merging, skips showCompany and goes
        // to the error consumer.
        Observable.zip(apiService.getCompanyInfo(cid), apiService.getCompanyCareers(page),
                new BiFunction<String, String, NormalCompanyInfoBean>() {
                    @Override
                    public NormalCompanyInfoBean apply(String info, String talks) {
                        // ctid comes from the method argument, which is why it must be final. It
                        // picks the one talk that the bean describes.
                        return toInfoBean(info, talks, ctid);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NormalCompanyInfoBean>() {
                    @Override
                    public void accept(NormalCompanyInfoBean bean) throws Exception {
                        // The bean reaches the view even when toInfoBean left it without data, so
                        // the view has to handle that empty case itself.
                        view.showCompany(bean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.error(throwable);
                        view.showLoadFailed();
                    }
                });
    }

    /** Without the company or the talk ctid among its talks, the bean has no data. */
    private NormalCompanyInfoBean toInfoBean(String info, String talks, String ctid) {
        // Each early return hands back this bean with no data set. This is how a failed company
        // reply or an unmatched ctid reaches the view.
        NormalCompanyInfoBean bean = new NormalCompanyInfoBean();
        CompanyDetailBean detail = JSONObject.parseObject(info, CompanyDetailBean.class);
        if (!ResponseUtils.isSuccess(detail) || detail.getContent() == null || detail.getContent().getCompany() == null) {
            return bean;
        }
        TalkBean talk = null;
        JSONObject content = JSONObject.parseObject(talks).getJSONObject("content");
        // If the reply has no content or no list, talk stays null and the bean is returned empty
        // below.
        JSONArray list = content == null ? null : content.getJSONArray("list");
        if (list != null) {
            // The loop does not stop at the first match, so if several talks share ctid, the last
            // one is used.
            for (TalkBean item : list.toJavaList(TalkBean.class)) {
                if (item.getCompany_career_talk_id().equals(ctid)) {
                    talk = item;
                }
            }
        }
        if (talk == null) {
            return bean;
        }
        CompanyDetailBean.Content.Company company = detail.getContent().getCompany();
        NormalCompanyInfoBean.Data.CompanyItem companyItem = new NormalCompanyInfoBean.Data.CompanyItem();
        companyItem.setShort_name(company.getCompany_short_name());
        companyItem.setCity(company.getCompany_city());
        companyItem.setCompany_size(company.getCompany_size());
        companyItem.setLogo(company.getCompany_logo());
        NormalCompanyInfoBean.Data.CareerTalkItem talkItem = new NormalCompanyInfoBean.Data.CareerTalkItem();
        talkItem.setCtId(talk.getCompany_career_talk_id());
        // The start time is formatted down to seconds here, while the talk tab formats the same
        // field only to minutes.
        talkItem.setTime(ColorUtils.formatTime("yyyy-MM-dd HH:mm:ss", talk.getCompany_career_talk_start_time()));
        talkItem.setSchool(talk.getCompany_career_talk_school());
        talkItem.setAddress(talk.getCompany_career_talk_address());
        // The focus flag is stored as the string "1" or "0" rather than as a boolean.
        talkItem.setFocus(talk.isFocus() ? "1" : "0");
        // The talk's content is the company's detail text, with null replaced by an empty string.
        talkItem.setContent(company.getCompany_detail() == null ? "" : company.getCompany_detail());
        // Neither reply supplies flow or FAQ items, so both are set to empty lists instead of
        // being left unset.
        talkItem.setCt_flow(new ArrayList<NormalCompanyInfoBean.Data.CareerTalkItem.FlowItem>());
        talkItem.setFaq(new ArrayList<NormalCompanyInfoBean.Data.CareerTalkItem.FaqItem>());
        NormalCompanyInfoBean.Data data = new NormalCompanyInfoBean.Data();
        data.setCompany(companyItem);
        data.setCareer_talk(talkItem);
        bean.setData(data);
        return bean;
    }

    @Override
    public void follow(String json) {
        // The talk id is read from the "id" key of the JSON string passed in.
        toggle(apiService.focusCareer(JSONObject.parseObject(json).getString("id")), true);
    }

    @Override
    public void unfollow(String json) {
        toggle(apiService.unfocusCareer(JSONObject.parseObject(json).getString("id")), false);
    }

    /**
     * The flag only chooses which success callback and message are used; the caller has already
     * built the request itself.
     */
    private void toggle(Observable<String> call, final boolean follow) {
        if (!NetworkUtils.isNetworkAvailable(App.getInstance())) {
            view.showErrorMessage(App.getInstance().getString(R.string.net_error));
            return;
        }
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        BaseBean bean = JSONObject.parseObject(response, BaseBean.class);
                        if (!ResponseUtils.isSuccess(bean)) {
                            // A reply that parses to null gets the generic network error text;
                            // otherwise the server's own error text is shown.
                            view.showErrorMessage(bean == null ? App.getInstance().getString(R.string.net_error) : bean.getError());
                        } else if (follow) {
                            view.onFollowSuccess(App.getInstance().getString(R.string.add_success));
                        } else {
                            view.onUnfollowSuccess(App.getInstance().getString(R.string.del_success));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.error(throwable);
                        view.showErrorMessage(App.getInstance().getString(R.string.net_error));
                    }
                });
    }

}
