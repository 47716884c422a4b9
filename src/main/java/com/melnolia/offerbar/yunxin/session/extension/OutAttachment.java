/*
 * Models an "out" message whose data holds a reason object with a title and content. parseData
 * copies content into msg and tilte into title, and packData rebuilds the reason object. toJson
 * wraps it into the msg_type/msg_data envelope through OBAttachParser.packData.
 */
package com.melnolia.offerbar.yunxin.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.session.ob.session.extension.OBAttachment;

/**
 * 离开公司
 */

public class OutAttachment extends OBAttachment {

    private final String json_title = "tilte";
    private final String json_content = "content";
    private final String reason = "reason";

    /**
     * msg starts as "offerbus" and title as null; a received message overwrites both, with null
     * for any absent key.
     */
    private String msg = "offerbus";
    private String title;

    public OutAttachment() {
        super("out");
    }

    @Override
    protected void parseData(JSONObject data) {
        // A payload without reason makes reasonObj null, and the next line throws.
        JSONObject reasonObj = data.getJSONObject(reason);
    msg = reasonObj.getString(json_content);
    title = reasonObj.getString(json_title);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        JSONObject reasonObj = new JSONObject();
        reasonObj.put(json_content, msg);
        reasonObj.put(json_title, title);
        data.put(reason, reasonObj);
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        JSONObject reasonObj = new JSONObject();
        reasonObj.put(json_content, msg);
        reasonObj.put(json_title, title);
        data.put(reason, reasonObj);
        return OBAttachParser.packData("out", data);
    }
}
