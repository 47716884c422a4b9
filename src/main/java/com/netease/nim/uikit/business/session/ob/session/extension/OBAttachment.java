package com.netease.nim.uikit.business.session.ob.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A custom chat message's attachment: its type and its data, packed as
 * {"msg_type": type, "msg_data": data} and filled back from the data object.
 */
public abstract class OBAttachment implements MsgAttachment {
    protected static final String KEY_TYPE = "msg_type";
    protected static final String KEY_DATA = "msg_data";

    private final String type;

    public OBAttachment(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void fromJson(JSONObject data) {
        if (data != null) {
            parseData(data);
        }
    }

    @Override
    public String toJson(boolean send) {
        return OBAttachParser.packData(type, packData());
    }

    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData();
}
