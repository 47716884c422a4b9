/*
 * Presenter shared by the search suggestion screen and the result screen. Each method sends one
 * ApiService request through execute, parses the JSON reply string with fastjson into a bean, and
 * passes the bean's content on only when ResponseUtils.isValid accepts it. getSuggest and
 * getAllHot cast the view to SearchSuggestView, and the search, postAction and getFilterParams
 * calls cast it to SearchResultView. Each method may only be used with a view that implements the
 * matching interface.
 */
package com.melnolia.offerbar.function.search;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.BaseBean;
import com.melnolia.offerbar.base.BasePresenter;
import com.melnolia.offerbar.base.BaseView;
import com.melnolia.offerbar.function.search.dao.AllHotBean;
import com.melnolia.offerbar.function.search.dao.SearchResultBean;
import com.melnolia.offerbar.function.search.dao.SuggestBean;
import com.melnolia.offerbar.function.search.dao.params.FilterParamsBean;
import com.melnolia.offerbar.net.api.ApiService;
import com.melnolia.offerbar.net.retrofit.RetrofitClient;
import com.melnolia.offerbar.utils.ResponseUtils;

import io.reactivex.functions.Consumer;

import java.util.Map;

public class SearchPresenterImpl extends BasePresenter implements
        SearchContract.SearchPresenter {
    /**
     * Built once per presenter from the shared RetrofitClient, and used by every request below.
     */
    ApiService apiService;

    public SearchPresenterImpl(BaseView view) {
        super(view);
        apiService = RetrofitClient.getInstance().createService(ApiService.class);
    }

    @Override
    public void subscribe() {

    }

    @Override
    protected void attachView() {
        // Hands this presenter to the view, which is how SearchActivity.presenter gets set.
        view.setPresenter(this);
    }

    @Override
    public void getSuggest(int type, String name) {
        // The type value is the TAB_TYPES entry chosen by the activity. A reply rejected by
        // isValid never reaches the view, so the suggestions currently shown stay on screen.
        execute(apiService.searchKeyword(type, name), new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                LogUtils.d(s);
                SuggestBean bean = JSON.parseObject(s, SuggestBean.class);
                if (ResponseUtils.isValid(bean, "不匹配")) {
                    ((SearchContract.SearchSuggestView) view).showSuggest(bean.getContent());
                }
            }
        });
    }
    @Override
    public void getAllHot(Map<String,Object> params) {
        execute(apiService.getHotWords(params), new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // getError is read from the bean before isValid runs, because it is passed as the
                // second argument.
                AllHotBean bean = JSONObject.parseObject(s, AllHotBean.class);
                if (ResponseUtils.isValid(bean, bean.getError())) {
                    ((SearchContract.SearchSuggestView) view).showHotList(bean.getContent());
                }
            }
        });
    }

    @Override
    public void searchJobs(Map<String, Object> params) {
        // The log lists the parameter keys this endpoint is called with. The reply's content is
        // appended to the result view, not used to replace it.
        LogUtils.d("job params: keyword page page_size sort citys industry_ids job_tags edus company_tags \n" + params);
        execute(apiService.searchJobs(params), new
                Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        SearchResultBean bean = JSONObject.parseObject(s, SearchResultBean.class);
                        if (ResponseUtils.isValid(bean)) {
                            ((SearchContract.SearchResultView) view).appendResults(bean.getContent());
                        }
                    }
                });
    }

    @Override
    public void searchMajors(Map<String, Object> params) {
        // Same flow as searchJobs against the major endpoint; the logged keys show the smaller
        // filter set it takes.
        LogUtils.d("maj params: keyword page page_size sort citys edus company_tags \n" + params);
        execute(apiService.searchMajors(params), new
                Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        SearchResultBean bean = JSONObject.parseObject(s, SearchResultBean.class);
                        if (ResponseUtils.isValid(bean)) {
                            ((SearchContract.SearchResultView) view).appendResults(bean.getContent());
                        }
                    }
                });
    }

    @Override
    public void searchCompanies(Map<String, Object> params) {
        // Same flow as searchJobs against the company endpoint, with company type filters instead
        // of industry and education.
        LogUtils.d("com params: keyword page page_size sort citys company_tags company_types \n" + params);
        execute(apiService.searchCompanies(params), new
                Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        SearchResultBean bean = JSONObject.parseObject(s, SearchResultBean.class);
                        if (ResponseUtils.isValid(bean)) {
                            ((SearchContract.SearchResultView) view).appendResults(bean.getContent());
                        }
                    }
                });
    }

    /**
     * addInterest takes the filters before the keyword.
     */
    @Override
    public void postAction(String type, String keyword, String filters) {
        execute(apiService.addInterest(type, filters, keyword), new
                Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        BaseBean bean = JSONObject.parseObject(s, BaseBean.class);
                        // The view hears of success only. A rejected reply produces no view call
                        // here.
                        if (ResponseUtils.isValid(bean, bean.getError())) {
                            ((SearchContract.SearchResultView) view).showPostSuccess();
                        }
                    }
                });
    }

    @Override
    public void getFilterParams() {
        execute(apiService.getSearchParams(), new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                FilterParamsBean bean = JSONObject.parseObject(s, FilterParamsBean.class);
                // When the filter reply is rejected, hideLoading is called instead, so a loading
                // state started by the view is still ended.
                if (ResponseUtils.isValid(bean, R.string.net_error)) {
                    ((SearchContract.SearchResultView) view).showFilters(bean.getContent());
                } else {
                    view.hideLoading();
                }
            }
        });
    }

}
