package com.melnolia.offerbar.function.mine;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melnolia.offerbar.net.api.ApiService;
import com.melnolia.offerbar.net.retrofit.RetrofitClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * What the profile presenters share: the service, a request run off the main thread with its
 * reply on it, and the reading of the {"code","content","error"} envelope.
 */
public final class Replies {
    public static final String NET_ERROR = "网络异常，请稍后重试";

    private Replies() {
    }

    public static ApiService api() {
        return RetrofitClient.getInstance().createService(ApiService.class);
    }

    public static Disposable run(Observable<String> request, Consumer<String> onReply, Consumer<Throwable> onFailure) {
        return request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onReply, onFailure);
    }

    /** The envelope of a reply, or null when the reply is not a JSON object. */
    public static JSONObject parse(String reply) {
        try {
            return JSON.parseObject(reply);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isSuccess(JSONObject envelope) {
        return envelope != null && envelope.getIntValue("code") == 200;
    }

    /** The server's error text, or a general one. */
    public static String error(JSONObject envelope) {
        String error = envelope == null ? null : envelope.getString("error");
        return error == null || error.isEmpty() ? "操作失败" : error;
    }
}
