/*
 * Sends login, user info and logout requests, each through execute with a callback that parses the
 * reply. A successful login stores the returned auth_key and chains straight into getUserInfo.
 * That call stores the parsed UserInfo in App.userInfo and hands the same object to the view. The
 * view given to the constructor must implement UserInfoView for login and getUserInfo, since their
 * callbacks cast to it.
 */
package com.melnolia.offerbar.function.login;

import com.apkfuns.logutils.LogUtils;
import com.melnolia.offerbar.App;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.BaseBean;
import com.melnolia.offerbar.base.BasePresenter;
import com.melnolia.offerbar.base.BaseView;
import com.melnolia.offerbar.base.util.PrefsUtil;
import com.melnolia.offerbar.net.api.ApiService;
import com.melnolia.offerbar.net.retrofit.RetrofitClient;
import com.melnolia.offerbar.utils.ColorUtils;
import com.melnolia.offerbar.utils.ResponseUtils;

import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class LoginPresenterImpl extends BasePresenter implements LoginContract.LoginPresenter {
    /**
     * Built when the presenter is created; all three requests share this service.
     */
    ApiService apiService = RetrofitClient.getInstance().createService(ApiService.class);

    public LoginPresenterImpl(BaseView view) {
        super(view);
    }

    @Override
    protected void attachView() {
        view.attachPresenter(this);
    }

    @Override
    public void login(String openId, String accessToken) {
        execute(apiService.wechatAuth(openId, accessToken), new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                JSONObject jsonObject = new JSONObject(response);
                // The default of 0 makes a reply without a code count as failure, so only an
                // explicit 200 goes on.
                int code = jsonObject.optInt("code", 0);
                LogUtils.d("---login: " + response);

                if (code != 200) {
                    view.showToast(ColorUtils.getString(R.string.login_error));
                } else {
                    // Unlike the opt calls, getJSONObject throws when content is absent or not an
                    // object, so the callback stops before anything is saved.
                    String auth_key = jsonObject.getJSONObject("content").optString("auth_key");
                    PrefsUtil.putString("auth_key", auth_key);

                    // Called only after auth_key is saved, so the user info request comes after
                    // the key is stored.
                    getUserInfo();
                }
            }
        });
    }

    @Override
    public void getUserInfo() {
        execute(apiService.getUserStatistics(), new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                LogUtils.d("---UserInfo: " + response);
                // No code check is made here; the chained assignment shares one UserInfo object
                // between App.userInfo and the view.
                UserInfo userInfo = App.userInfo = com.alibaba.fastjson.JSONObject.parseObject(response, UserInfo.class);
                ((LoginContract.UserInfoView) view).showUserInfo(userInfo);
            }
        });
    }

    @Override
    public void logout() {
        execute(apiService.logout(), new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                // onLogoutSuccess runs only when checkResponse accepts the bean; the view must
                // implement LoginCheckView.
                BaseBean baseBean = com.alibaba.fastjson.JSONObject.parseObject(response, BaseBean.class);
                if (ResponseUtils.checkResponse(baseBean, baseBean.getError())) {
                    ((LoginContract.LoginCheckView) view).onLogoutSuccess();
                }
            }
        });
    }

    /**
     * Does nothing; requests start only from the explicit calls above.
     */
    @Override
    public void subscribe() {

    }
}
