// Stand-in for the NIM instant-messaging SDK (a service, not rebuilt): only the members this app calls.
// Turns a custom message's attachment JSON into an attachment.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachmentParser extends Serializable {
    MsgAttachment parse(String attach);
}
