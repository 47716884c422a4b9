/*
 * Fetches the four parts of the home screen, ads, top block, hot jobs and hot companies, each by
 * its own request through execute. loadAll starts all four together, asking for the first page of
 * jobs and of companies. No request waits on another, so the view can get the parts in any order.
 * The view must implement MainView for the casts in the callbacks to work. Paging numbers go to
 * the service unchanged.
 */
package com.melnolia.offerbar.function.main;

import com.alibaba.fastjson.JSONObject;
import com.melnolia.offerbar.base.BasePresenter;
import com.melnolia.offerbar.base.BaseView;
import com.melnolia.offerbar.base.Constants;
import com.melnolia.offerbar.function.common.AdBean;
import com.melnolia.offerbar.function.main.dao.IndexCompanyBean;
import com.melnolia.offerbar.function.main.dao.IndexJobBean;
import com.melnolia.offerbar.function.main.dao.IndexTopBean;
import com.melnolia.offerbar.net.api.ApiService;
import com.melnolia.offerbar.net.retrofit.RetrofitClient;
import com.melnolia.offerbar.utils.ResponseUtils;

import io.reactivex.functions.Consumer;

/**
 * Each response is parsed with fastjson and reaches the view only when checkResponse accepts it.
 * Otherwise the view is left untouched, except that a refused job or company page ends the
 * view's loading, as a failed request does.
 */
public class MainPresenterImpl extends BasePresenter implements MainContract.MainPresenter {
    /**
     * Built when the presenter is created; all four loads share this service.
     */
    private ApiService apiService = RetrofitClient.getInstance().createService(ApiService.class);

    public MainPresenterImpl(BaseView view) {
        super(view);
    }

    @Override
    protected void attachView() {
        view.attachPresenter(this);
    }

    @Override
    public void loadAds() {
        // fastjson writes the int array as JSON array text, [12,13], which is sent as one
        // parameter.
        String adJsonArray = JSONObject.toJSONString(new int[]{12, 13});
        execute(apiService.getAds(adJsonArray), new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                AdBean adBean = JSONObject.parseObject(response, AdBean.class);
                if (ResponseUtils.checkResponse(adBean, adBean.getError())) {
                    ((MainContract.MainView) view).showAds(adBean.getContent());
                }
            }
        });
    }

    @Override
    public void loadTop() {
        execute(apiService.getIndexTop(), new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                IndexTopBean indexTopBean = JSONObject.parseObject(response, IndexTopBean.class);
                if (ResponseUtils.checkResponse(indexTopBean, indexTopBean.getError())) {
                    ((MainContract.MainView) view).showTop(indexTopBean.getContent());
                }
            }
        });
    }

    @Override
    public void loadJobs(int page, int pageSize) {
        // page and pageSize reach the service as given, with no bounds check here.
        execute(apiService.getHotCompanyJobs(page, pageSize), new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                IndexJobBean indexJobBean = JSONObject.parseObject(response, IndexJobBean.class);
                if (ResponseUtils.checkResponse(indexJobBean, indexJobBean.getError())) {
                    ((MainContract.MainView) view).showJobs(indexJobBean.getContent());
                } else {
                    view.hideLoading();
                }
            }
        });
    }

    @Override
    public void loadCompanies(int page, int pageSize) {
        // Same flow as loadJobs, with company beans in place of job beans.
        execute(apiService.getHotCompanies(page, pageSize), new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                IndexCompanyBean indexCompanyBean = JSONObject.parseObject(response, IndexCompanyBean.class);
                if (ResponseUtils.checkResponse(indexCompanyBean, indexCompanyBean.getError())) {
                    ((MainContract.MainView) view).showCompanies(indexCompanyBean.getContent());
                } else {
                    view.hideLoading();
                }
            }
        });
    }

    /**
     * Does nothing; loading starts only from the load methods or loadAll.
     */
    @Override
    public void subscribe() {

    }


    /**
     * Not part of MainPresenter, so callers need this class type. The four calls run back to back,
     * each only starting its request, and both paged loads ask for page 1 with
     * Constants.PAGE_SIZE.
     */
    public void loadAll() {
        loadAds();
        loadTop();
        loadJobs(1, Constants.PAGE_SIZE);
        loadCompanies(1, Constants.PAGE_SIZE);
    }


}
