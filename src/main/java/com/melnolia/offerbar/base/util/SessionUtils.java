package com.melnolia.offerbar.base.util;

import android.app.Activity;
import android.text.TextUtils;

import com.melnolia.offerbar.MainActivity;

/**
 * A stored auth key is a session: with one the main screen opens and true is returned; without
 * one nothing opens and false is returned.
 */
public class SessionUtils {
    public static boolean checkSession(Activity activity) {
        if (TextUtils.isEmpty(PrefsUtil.getString("auth_key", ""))) {
            return false;
        }
        activity.startActivity(MainActivity.createIntent(activity));
        return true;
    }
}
