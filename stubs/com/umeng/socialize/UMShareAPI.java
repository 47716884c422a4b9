// Stand-in for the UMeng share / WeChat sign-in SDK (a service, not rebuilt): only the members this app calls.
// No WeChat here: an authorisation or profile request completes for one local account, asynchronously
// on the main thread (posted to a main-Looper Handler). Settings (Java system properties, read at each call):
//   umeng.wechat.result       complete (default) | error | cancel  - which callback the request ends in
//   umeng.wechat.openid       map key "openid"      (default "local-openid"; also "uid")
//   umeng.wechat.accesstoken  map key "accessToken" (default "local-access-token")
//   umeng.wechat.unionid      map key "unionid"     (default "local-unionid")
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static UMShareAPI instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private UMShareConfig shareConfig = new UMShareConfig();

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        if (config != null) {
            shareConfig = config;
        }
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        deliver(platform, UMAuthListener.ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        deliver(platform, UMAuthListener.ACTION_GET_PROFILE, listener);
    }

    /** Results are delivered by the posted callbacks; nothing comes back through activity results. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Drops callbacks not yet delivered. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    private void deliver(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        final String result = System.getProperty("umeng.wechat.result", "complete");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if ("error".equals(result)) {
                    listener.onError(platform, action, new IllegalStateException("authorisation failed (umeng.wechat.result=error)"));
                } else if ("cancel".equals(result)) {
                    listener.onCancel(platform, action);
                } else {
                    listener.onComplete(platform, action, account());
                }
            }
        });
    }

    private static Map<String, String> account() {
        Map<String, String> map = new HashMap<>();
        String openid = System.getProperty("umeng.wechat.openid", "local-openid");
        map.put("openid", openid);
        map.put("uid", openid);
        map.put("accessToken", System.getProperty("umeng.wechat.accesstoken", "local-access-token"));
        map.put("unionid", System.getProperty("umeng.wechat.unionid", "local-unionid"));
        return map;
    }
}
