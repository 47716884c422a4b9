/*
 * Fetches company, recruitment, job and career-talk data through ApiService and switches follow
 * state for companies and talks, reporting results to the view given to the constructor. Every
 * request goes through the inherited execute with a Consumer that parses the reply string into
 * BaseBean and asks ResponseUtils.isSuccess whether it succeeded. Only on success does it hand the
 * unparsed string, or a fixed message, to a callback on the view cast to
 * CompanyDetailContract.Presenter. The four follow and unfollow methods first check UserManager.
 * If no user is logged in, they show a toast and send no request.
 */
package com.melnolia.offerbar.function.company;

import com.alibaba.fastjson.JSONObject;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.BaseBean;
import com.melnolia.offerbar.base.BasePresenter;
import com.melnolia.offerbar.base.BaseView;
import com.melnolia.offerbar.net.api.ApiService;
import com.melnolia.offerbar.net.retrofit.RetrofitClient;
import com.melnolia.offerbar.utils.ColorUtils;
import com.melnolia.offerbar.utils.ResponseUtils;
import com.melnolia.offerbar.utils.UserManager;

import io.reactivex.functions.Consumer;

import java.util.Map;

public class CompanyPresenter extends BasePresenter implements CompanyDetailContract.View2 {

    /**
     * Retrofit-built service that supplies every endpoint this presenter calls. It is assigned
     * once, in the constructor.
     */
    ApiService companyApi;

    public CompanyPresenter(BaseView view) {
        super(view);
        // Assigned after super(view) returns, so the field is still null while the superclass
        // constructor runs.
        companyApi = RetrofitClient.getInstance().createService(ApiService.class);
    }

    @Override
    public void loadCompany(String companyId) {
        // The raw JSON string s reaches the view unchanged. Parsing into BaseBean here only
        // decides success, and typed parsing of the content is left to the receiver.
        execute(companyApi.getCompanyInfo(companyId), new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                BaseBean bean = JSONObject.parseObject(s, BaseBean.class);
                // When isSuccess returns false, this Consumer calls nothing on the view.
                if (ResponseUtils.isSuccess(bean, bean.getError())) {
                    ((CompanyDetailContract.Presenter) view).onCompanyLoaded(s);
                }
            }
        });
    }

    @Override
    public void loadRecruit(String companyId) {
        // The reply from getCompanyBrief is reported through onRecruitLoaded, so that callback
        // receives the brief reply string.
        execute(companyApi.getCompanyBrief(companyId), new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                BaseBean bean = JSONObject.parseObject(s, BaseBean.class);
                if (ResponseUtils.isSuccess(bean, bean.getError())) {
                    ((CompanyDetailContract.Presenter) view).onRecruitLoaded(s);
                }
            }
        });
    }

    @Override
    public void loadJobs(Map<String, Object> map) {
        // The map is passed as-is to getCompanyJobs, so the caller sets any paging or filter keys.
        execute(companyApi.getCompanyJobs(map), new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                BaseBean bean = JSONObject.parseObject(s, BaseBean.class);
                if (ResponseUtils.isSuccess(bean, bean.getError())) {
                    ((CompanyDetailContract.Presenter) view).onJobLoaded(s);
                }
            }
        });
    }

    @Override
    public void loadCareerTalks(Map<String, Object> map) {
        // Same flow as loadJobs, except the caller's map goes to getCompanyCareers and the success
        // string goes to onCareerLoaded.
        execute(companyApi.getCompanyCareers(map), new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                BaseBean bean = JSONObject.parseObject(s, BaseBean.class);
                if (ResponseUtils.isSuccess(bean, bean.getError())) {
                    ((CompanyDetailContract.Presenter)view).onCareerLoaded(s);
                }
            }
        });
    }

    @Override
    public void focusCompany(String companyId) {
        // Login gate. Without a logged-in user, it shows the not_login string as a toast and
        // returns before any request is built. The same check opens unfocusCompany, focusTalk and
        // unfocusTalk.
        if(!UserManager.getInstance().isLogin()) {
            view.showToast(ColorUtils.getString(R.string.not_login));
            return;
        }
        execute(companyApi.focusCompany(companyId), new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                BaseBean bean = JSONObject.parseObject(s, BaseBean.class);
                // On success the view gets a fixed message literal rather than the reply, so data
                // in s is not forwarded by the follow and unfollow paths.
                if (ResponseUtils.isSuccess(bean, bean.getError())) {
                    ((CompanyDetailContract.Presenter)view).onFocusSuccess("关注成功");
                }
            }
        });
    }

    @Override
    public void unfocusCompany(String companyId) {
        if(!UserManager.getInstance().isLogin()) {
            view.showToast(ColorUtils.getString(R.string.not_login));
            return;
        }
        execute(companyApi.unfocusCompany(companyId), new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                BaseBean bean = JSONObject.parseObject(s, BaseBean.class);
                if (ResponseUtils.isSuccess(bean, bean.getError())) {
                    ((CompanyDetailContract.Presenter) view).onUnfocusSuccess("取消成功");
                }
            }
        });
    }

    @Override
    public void focusTalk(String talkId) {
        if(!UserManager.getInstance().isLogin()) {
            view.showToast(ColorUtils.getString(R.string.not_login));
            return;
        }
        // Talk follow state uses focusCareer and unfocusCareer keyed by the talk id, separate from
        // the company follow endpoints.
        execute(companyApi.focusCareer(talkId), new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                BaseBean bean = JSONObject.parseObject(s, BaseBean.class);
                if (ResponseUtils.isSuccess(bean, bean.getError())) {
                    ((CompanyDetailContract.Presenter)view).onTalkFocused("关注成功");
                }
            }
        });
    }

    @Override
    public void unfocusTalk(String talkId) {
        if(!UserManager.getInstance().isLogin()) {
            view.showToast(ColorUtils.getString(R.string.not_login));
            return;
        }
        execute(companyApi.unfocusCareer(talkId), new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                BaseBean bean = JSONObject.parseObject(s, BaseBean.class);
                if (ResponseUtils.isSuccess(bean, bean.getError())) {
                    ((CompanyDetailContract.Presenter)view).onTalkUnfocused("取消成功");
                }
            }
        });
    }

    @Override
    public void subscribe() {
    }

    @Override
    protected void attachView() {
        // Registers this presenter on the view, so the view can call the load and focus methods.
        view.setPresenter(this);
    }

}
