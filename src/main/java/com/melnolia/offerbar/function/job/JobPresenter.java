/*
 * Sends the three job requests through ApiService and reports back to the view. Each method hands
 * an observable to BasePresenter.execute with a consumer that parses the response string into a
 * BaseBean and checks it with ResponseUtils.isSuccess. The matching View2 callback is called only
 * on success; on failure the consumer does nothing, so the view gets no callback from it. The view
 * given to the constructor must implement JobContract.View2, because every callback casts to it.
 */
package com.melnolia.offerbar.function.job;

import com.alibaba.fastjson.JSONObject;
import com.melnolia.offerbar.base.BaseBean;
import com.melnolia.offerbar.base.BasePresenter;
import com.melnolia.offerbar.base.BaseView;
import com.melnolia.offerbar.net.api.ApiService;
import com.melnolia.offerbar.net.retrofit.RetrofitClient;
import com.melnolia.offerbar.utils.ResponseUtils;

import io.reactivex.functions.Consumer;

public class JobPresenter extends BasePresenter implements JobContract.Presenter {
    /**
     * One service proxy per presenter, built when the instance is created.
     */
    ApiService apiService = RetrofitClient.getInstance().createService(ApiService.class);
    public JobPresenter(BaseView view) {
        super(view);
    }
    @Override
    public void subscribe() {

    }

    @Override
    protected void attachView() {
        // Gives the view this presenter; JobWebActivity stores it in setPresenter and calls
        // loadJobInfo and the favorite methods through it.
        view.setPresenter(this);
    }

    @Override
    public void loadJobInfo(String jobId) {
        execute(apiService.getJobInfo(jobId),new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                // The raw Consumer receives an Object. The cast assumes the request emits strings
                // and throws ClassCastException if it does not.
                handle((String) o);
            }
            public void handle(String response) throws Exception {
                BaseBean bean =  JSONObject.parseObject(response,BaseBean.class);
                // Success depends only on the parsed bean and its error field. On success the
                // unparsed string goes to showJobInfo, which extracts the content itself.
                if (ResponseUtils.isSuccess(bean, bean.getError())) {
                    ((JobContract.View2)JobPresenter.this.view).showJobInfo(response);
                }
            }
        });
    }

    @Override
    public void cancelFavorite(String jobId) {
        execute(apiService.unfocusJob(jobId),new Consumer() {
            @Override
            public void accept(Object object) throws Exception {
               handle((String) object);
            }
            public void handle(String response) throws Exception {
                BaseBean bean =  JSONObject.parseObject(response,BaseBean.class);
                if (ResponseUtils.isSuccess(bean, bean.getError())) {
                    ((JobContract.View2)JobPresenter.this.view).onFavoriteCanceled();
                }
            }
        });
    }

    @Override
    public void addFavorite(String jobId) {
      execute(apiService.focusJob(jobId),new Consumer() {
          @Override
          public void accept(Object o) throws Exception {
              handle((String) o);
          }
          public void handle(String response) throws Exception {
              BaseBean bean =  JSONObject.parseObject(response,BaseBean.class);
              if (ResponseUtils.isSuccess(bean, bean.getError())) {
                  ((JobContract.View2)JobPresenter.this.view).onFavorited();
              }
          }
      });
    }
}
