/*
 * Sends the office requests through the Retrofit ApiService and turns each JSON reply into a call
 * on the view. Each method parses the string with fastjson into its bean, checks it with
 * ResponseUtils, then casts the shared view to the interface that owns the callback: setItems for
 * the list, appendResult or hideLoading for a search, onDeleteSuccess for a delete. A view must
 * therefore implement the interface matching the calls it makes. attachView gives the view this
 * presenter through setPresenter.
 */
package com.melnolia.offerbar.function.office;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.melnolia.offerbar.base.BaseBean;
import com.melnolia.offerbar.base.BasePresenter;
import com.melnolia.offerbar.base.BaseView;
import com.melnolia.offerbar.function.office.dao.OfficeListBean;
import com.melnolia.offerbar.function.search.dao.SearchResultBean;
import com.melnolia.offerbar.net.api.ApiService;
import com.melnolia.offerbar.net.retrofit.RetrofitClient;
import com.melnolia.offerbar.utils.ResponseUtils;

import io.reactivex.functions.Consumer;

import java.util.Map;

public class OfficePresenterImpl extends BasePresenter implements OfficeContract.OfficePresenter {
    /**
     * One service instance per presenter, created when the presenter is constructed.
     */
    ApiService apiService = RetrofitClient.getInstance().createService(ApiService.class);


    public OfficePresenterImpl(BaseView baseView) {
        super(baseView);
    }

    @Override
    protected void attachView() {
        view.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void loadOfficeList() {
        execute(apiService.getInterests(), new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                handleResponse(s);
            }

            public void handleResponse(String str) throws Exception {
                OfficeListBean bean = JSONObject.parseObject(str, OfficeListBean.class);
                // A reply that ResponseUtils rejects leaves the list view unchanged and reports
                // nothing.
                if (ResponseUtils.isSuccess(bean, bean.getError())) {
                    ((OfficeContract.OfficeListView) view).setItems(bean.getContent());
                }
            }
        });

    }

    @Override
    public void searchJobs(Map<String, Object> map) {
        execute(apiService.searchByInterest(map), new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                handleResponse(s);
            }

            public void handleResponse(String str) throws Exception {
                SearchResultBean bean = JSONObject.parseObject(str, SearchResultBean.class);
                if (ResponseUtils.isSuccess(bean, bean.getError())) {
                    ((OfficeContract.OfficeSearchView) view).appendResult(bean.getContent());
                } else {
                    // hideLoading is the failure signal for searches; OfficeResultFragment uses it
                    // to end a pull and step back the page.
                    view.hideLoading();
                }
            }
        });
    }

    @Override
    public void deleteOffice(String is_id, OfficeListBean.Content content, View itemView) {
        execute(apiService.deleteInterest(is_id), new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                handleResponse(s);
            }

            public void handleResponse(String s) throws Exception {
                BaseBean bean = JSONObject.parseObject(s, BaseBean.class);
                // Runs for every parsed delete reply, before the success check, whether or not the
                // delete worked.
                view.showEmpty();
                // interestId goes out as an empty string; the caller finds the entry through
                // content and itemView.
                if (ResponseUtils.isSuccess(bean)) {
                    ((OfficeContract.OfficeEditView) view).onDeleteSuccess("", content, itemView);
                }
            }
        });
    }
}
