package com.netease.nim.uikit.business.session.ob.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * Parser of custom chat attachments; the app's subclass maps each msg_type to its attachment.
 */
public abstract class OBAttachParser implements MsgAttachmentParser {

    public static String packData(String type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(OBAttachment.KEY_TYPE, type);
        if (data != null) {
            object.put(OBAttachment.KEY_DATA, data);
        }
        return object.toJSONString();
    }
}
