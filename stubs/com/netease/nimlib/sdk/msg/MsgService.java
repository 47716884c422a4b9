// Stand-in for the NIM instant-messaging SDK (a service, not rebuilt): only the members this app calls.
// Obtained with NIMClient.getService(MsgService.class). Stand-in addition (not in the SDK):
// parseAttachment(json) hands a custom message's attachment JSON through the registered parser, the
// way the SDK does when such a message arrives; tests use it to deliver a custom message.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public interface MsgService {

    void registerCustomAttachmentParser(MsgAttachmentParser customParser);

    /** Stand-in only: the registered parser's result for json, or null when none is registered. */
    MsgAttachment parseAttachment(String json);
}
