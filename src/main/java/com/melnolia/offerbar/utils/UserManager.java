package com.melnolia.offerbar.utils;

import android.text.TextUtils;

import com.melnolia.offerbar.App;
import com.melnolia.offerbar.base.util.PrefsUtil;

/**
 * The signed-in state: a user is logged in while the auth key the login stored is kept in the
 * preferences. Clearing the user drops that key and the statistics held in App.userInfo.
 */
public class UserManager {
    private static final String KEY_AUTH = "auth_key";
    private static final UserManager INSTANCE = new UserManager();

    private UserManager() {
    }

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(PrefsUtil.getString(KEY_AUTH, ""));
    }

    public void clearUser() {
        App.userInfo = null;
        PrefsUtil.remove(KEY_AUTH);
    }
}
