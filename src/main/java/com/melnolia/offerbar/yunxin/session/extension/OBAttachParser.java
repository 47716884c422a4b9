/*
 * Turns custom message JSON into attachment objects and builds that JSON. packData wraps a type
 * and a data object as {"msg_type": type, "msg_data": data}, and each attachment's toJson uses it.
 * parse reverses this by choosing a subclass from msg_type and handing msg_data to its fromJson.
 * Unknown types fall back to OBCustomAttachment.
 */
package com.melnolia.offerbar.yunxin.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melnolia.offerbar.base.util.Logger;
import com.netease.nim.uikit.business.session.ob.session.extension.OBAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 自定义消息附件的解析器,用于解析json
 */

public class OBAttachParser extends com.netease.nim.uikit.business.session.ob.session.extension.OBAttachParser {

    private static final String KEY_TYPE = "msg_type";
    private static final String KEY_DATA = "msg_data";

    /**
     * Example: type "offer" with {"company":{"short_name":"A"}} gives
     * {"msg_type":"offer","msg_data":{"company":{"short_name":"A"}}}; null data omits msg_data.
     */
    public static String packData(String type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toJSONString();
    }

    @Override
    public MsgAttachment parse(String json) {
        OBAttachment attachment = null;
        try {
            // Any exception in parsing or building is caught below. If it happens before a
            // subclass is chosen, such as a missing msg_type making the string switch throw, null
            // is returned. If it happens later, the created instance is returned as is.
            JSONObject object = JSON.parseObject(json);
            String type = object.getString(KEY_TYPE);
            JSONObject data = object.getJSONObject(KEY_DATA);
            Logger.log("---custom data: " + data);
            switch (type) {
                case "invite_interview":
                    attachment = new InviteInterviewAttachment();
                    break;
                case "offer":
                    attachment = new OfferAttachment();
                    break;
                case "auto_refuse":
                    attachment = new AutoRefuseAttachment();
                    break;
                case "refuse":
                    attachment = new RefuseAttachment();
                    break;
                case "confirm":
                    attachment = new ConfirmAttachment();
                    break;
                case "out":
                    attachment = new OutAttachment();
               break;
                case "invite":
                    attachment = new InviteAttachment();
                break;
                case "invite_first":
                    attachment = new InviteFirstAttachment();
                    break;
                default:
                    attachment = new OBCustomAttachment();
                    break;
            }
            if (attachment != null) {
                attachment.fromJson(data);
            }
        } catch (Exception e) {
        }
        return attachment;
    }
}
