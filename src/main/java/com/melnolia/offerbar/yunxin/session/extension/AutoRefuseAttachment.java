/*
 * Carries one text value for an "auto_refuse" chat message, stored at interview.point_tilte in the
 * message data. parseData reads it from received data, and packData and toJson build the same
 * nested object. toJson also wraps it with OBAttachParser.packData into the msg_type/msg_data
 * envelope that OBAttachParser.parse reads back.
 */
package com.melnolia.offerbar.yunxin.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.session.ob.session.extension.OBAttachment;

/**
 * 自动拒绝
 */

public class AutoRefuseAttachment extends OBAttachment {

    private final String TAG = "point_tilte";
    private final String INTERVIEW = "interview";
    /**
     * Keeps "offerbus" until parseData or setMsg replaces it.
     */
    private String msg = "offerbus";

    public AutoRefuseAttachment() {
        super("auto_refuse");
    }

    @Override
    protected void parseData(JSONObject data) {
        JSONObject interViewObj = data.getJSONObject(INTERVIEW);
        // fastjson's getJSONObject gives null when interview is absent, so such data throws here.
        msg = interViewObj.getString(TAG);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        JSONObject inteviewObj = new JSONObject();
        inteviewObj.put(TAG, msg);
        data.put(INTERVIEW, inteviewObj);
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
        data.put(INTERVIEW, inteviewObj);
        return OBAttachParser.packData("auto_refuse", data);
    }
}
