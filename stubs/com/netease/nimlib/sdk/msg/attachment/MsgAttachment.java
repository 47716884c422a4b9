// Stand-in for the NIM instant-messaging SDK (a service, not rebuilt): only the members this app calls.
// A message attachment that writes itself as JSON.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
