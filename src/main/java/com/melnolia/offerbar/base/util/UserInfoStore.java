package com.melnolia.offerbar.base.util;

import com.alibaba.fastjson.JSON;
import com.melnolia.offerbar.model.UserInfo;

/**
 * Persists the user's profile as JSON in the "config" preferences.
 */
public class UserInfoStore {
    private static final String KEY = "user_info";
    private static final UserInfoStore INSTANCE = new UserInfoStore();

    public static UserInfoStore getInstance() {
        return INSTANCE;
    }

    public void save(UserInfo userInfo) {
        PrefsUtil.putString2(KEY, userInfo == null ? "" : JSON.toJSONString(userInfo));
    }

    /** The stored profile; an empty one for a user who has none yet. */
    public UserInfo load() {
        String json = PrefsUtil.getString(KEY, "");
        return json.isEmpty() ? new UserInfo() : JSON.parseObject(json, UserInfo.class);
    }
}
