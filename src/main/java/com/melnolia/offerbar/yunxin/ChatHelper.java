package com.melnolia.offerbar.yunxin;

import com.melnolia.offerbar.yunxin.session.extension.OBAttachParser;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

/**
 * Chat set-up done at start: registers the parser of the app's custom messages.
 */
public class ChatHelper {
    public static void init() {
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new OBAttachParser());
    }
}
