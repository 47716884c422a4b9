/*
 * Pairs one presenter type with two views: UserInfoView receives fetched UserInfo, LoginCheckView
 * is told when logout succeeds, and the presenter offers login, user info and logout.
 */
package com.melnolia.offerbar.function.login;

import com.melnolia.offerbar.base.BaseView;
import com.melnolia.offerbar.base.Presenter;

public class LoginContract {
    public interface UserInfoView extends BaseView<LoginPresenter> {
        void showUserInfo(UserInfo userInfo);
    }

    public interface LoginCheckView extends BaseView<LoginPresenter> {
        void onLogoutSuccess();
    }

    public interface LoginPresenter extends Presenter {
        void login(String openId, String accessToken);

        void getUserInfo();

        void logout();
    }
}
