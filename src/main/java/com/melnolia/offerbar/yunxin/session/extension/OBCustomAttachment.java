/*
 * Keeps the data of any message type the parser does not recognise as raw JSON text. parseData
 * serialises the data object into content, and packData parses it back, returning null if that
 * parse throws.
 */
package com.melnolia.offerbar.yunxin.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.session.ob.session.extension.OBAttachment;

/**
 * 其他类型的自定义消息
 */

public class OBCustomAttachment extends OBAttachment {

    private String content;

    public OBCustomAttachment() {
        super("");
    }

    @Override
    protected void parseData(JSONObject data) {
        this.content = data.toJSONString();
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = null;
        try {
            data = JSONObject.parseObject(content);
        } catch (Exception e) {
        }
        return data;
    }

    public String getContent() {
        return content;
    }
}
