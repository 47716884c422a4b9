// Stand-in for the NIM instant-messaging SDK (a service, not rebuilt): only the members this app calls.
// SDK start-up options: plain public fields.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class SDKOptions {
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public String sdkStorageRootPath;
    public boolean preloadAttach = true;
    public UserInfoProvider userInfoProvider;
    public MixPushConfig mixPushConfig;
}
