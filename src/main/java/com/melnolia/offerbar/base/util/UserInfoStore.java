package com.melnolia.offerbar.base.util;

import com.google.gson.Gson;
import com.melnolia.offerbar.model.UserInfo;

/**
 * Persists the user's profile as JSON in the "config" preferences, field by field (the education
 * entries' getters give labels, not the stored keys).
 */
public class UserInfoStore {
    private static final String KEY = "user_info";
    private static final UserInfoStore INSTANCE = new UserInfoStore();
    private static final Gson GSON = new Gson();

    public static UserInfoStore getInstance() {
        return INSTANCE;
    }

    public void save(UserInfo userInfo) {
        PrefsUtil.putString(KEY, userInfo == null ? "" : GSON.toJson(userInfo));
    }

    /** The stored profile; an empty one for a user who has none yet. */
    public UserInfo load() {
        String json = PrefsUtil.getString(KEY, "");
        return json.isEmpty() ? new UserInfo() : GSON.fromJson(json, UserInfo.class);
    }
}
