// Stand-in for the UMeng share / WeChat sign-in SDK (a service, not rebuilt): only the members this app calls.
// Share / sign-in platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    WEIXIN_FAVORITE,
    SINA,
    QQ,
    QZONE
}
