// Stand-in for the NIM instant-messaging SDK (a service, not rebuilt): only the members this app calls.
// A chat user's public info.
package com.netease.nimlib.sdk.uinfo.model;

import java.io.Serializable;

public interface UserInfo extends Serializable {
    String getAccount();

    String getName();

    String getAvatar();
}
