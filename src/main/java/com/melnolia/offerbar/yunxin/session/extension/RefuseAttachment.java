/*
 * Models a "refuse" message with one text value at interview.point_tilte. parseData reads it, and
 * packData builds the same nested object. toJson wraps it with OBAttachParser.packData so that
 * OBAttachParser.parse recreates a RefuseAttachment from the "refuse" type.
 */
package com.melnolia.offerbar.yunxin.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.session.ob.session.extension.OBAttachment;

/**
 * 拒绝
 */

public class RefuseAttachment extends OBAttachment {

    private final String TAG = "point_tilte";
    private final String INTERVIEW = "interview";

    /**
     * Unlike in the auto-refuse and confirm attachments, msg has no default and stays null until
     * parseData or setMsg sets it.
     */
    private String msg;

    public RefuseAttachment() {
        super("refuse");
    }

    @Override
    protected void parseData(JSONObject data) {
        JSONObject jsonObject = data.getJSONObject(INTERVIEW);
        msg = jsonObject.getString(TAG);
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
        return OBAttachParser.packData("refuse", data);
    }
}
