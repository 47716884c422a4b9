/*
 * Decides whether a parsed reply counts as a success and, in the overloads that take a message,
 * shows a toast when it does not. Every other method forwards to isSuccess(bean) or
 * isSuccess(bean, message), so the toast rule is kept in one place.
 */
package com.melnolia.offerbar.utils;

import android.text.TextUtils;

import com.melnolia.offerbar.App;
import com.melnolia.offerbar.base.BaseBean;
import com.melnolia.offerbar.base.util.ToastUtils;

/**
 * Checks a parsed reply: it is good when it parsed and its code is 200. A bad reply shows the
 * given message (or, with none, the server's error).
 */
public class ResponseUtils {
    public static final int CODE_SUCCESS = 200;

    public static boolean isSuccess(BaseBean bean) {
        return bean != null && bean.getCode() == CODE_SUCCESS;
    }

    /**
     * The result always equals isSuccess(bean). On failure the toast uses the given message, or
     * bean.getError() when the message is empty. A null bean with an empty message, or an empty
     * error, shows nothing.
     */
    public static boolean isSuccess(BaseBean bean, String message) {
        if (isSuccess(bean)) {
            return true;
        }
        if (TextUtils.isEmpty(message) && bean != null) {
            message = bean.getError();
        }
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(message);
        }
        return false;
    }

    public static boolean isSuccess(BaseBean bean, int messageRes) {
        return isSuccess(bean, App.getInstance().getString(messageRes));
    }

    public static boolean checkResponse(BaseBean bean, String message) {
        return isSuccess(bean, message);
    }

    public static boolean isValid(BaseBean bean) {
        return isSuccess(bean);
    }

    public static boolean isValid(BaseBean bean, String message) {
        return isSuccess(bean, message);
    }

    public static boolean isValid(BaseBean bean, int messageRes) {
        return isSuccess(bean, messageRes);
    }
}
