/*
 * Carries one text value for a "confirm" chat message at interview.point_tilte. parseData reads
 * it, and packData builds the same nested object. toJson wraps that object with
 * OBAttachParser.packData so that OBAttachParser.parse can rebuild a ConfirmAttachment from it.
 */
package com.melnolia.offerbar.yunxin.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.session.ob.session.extension.OBAttachment;

/**
 * 确认
 */

public class ConfirmAttachment extends OBAttachment {
    private final String TAG = "point_tilte";
    private final String INTERVIEW = "interview";
    /**
     * Holds "offerbus" until parseData or setMsg replaces it.
     */
    private String msg = "offerbus";

    public ConfirmAttachment() {
        super("confirm");
    }

    @Override
    protected void parseData(JSONObject data) {
        JSONObject interViewObj = data.getJSONObject(INTERVIEW);
        msg = interViewObj.getString(TAG);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        JSONObject inteviewObj = new JSONObject();
        inteviewObj.put(TAG, msg);
        data.put(INTERVIEW,inteviewObj);
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        JSONObject inteviewObj = new JSONObject();
        inteviewObj.put(TAG, msg);
        data.put(INTERVIEW,inteviewObj);
        // The "confirm" string must match the constructor's type and the parser's case label;
        // otherwise a sent message comes back as OBCustomAttachment.
        return OBAttachParser.packData("confirm", data);
    }
}
