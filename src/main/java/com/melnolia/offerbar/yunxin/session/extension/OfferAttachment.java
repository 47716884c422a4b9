/*
 * Models an "offer" message carrying only a company short name under company.short_name. parseData
 * reads it, and packData builds the same object. toJson wraps it into the msg_type/msg_data
 * envelope with OBAttachParser.packData.
 */
package com.melnolia.offerbar.yunxin.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.session.ob.session.extension.OBAttachment;

public class OfferAttachment extends OBAttachment {

    private final String short_name = "short_name";

    /**
     * Holds "offerbus" until parseData or setCompany replaces it.
     */
    private String company = "offerbus";

    public OfferAttachment() {
        super("offer");
    }

    @Override
    protected void parseData(JSONObject data) {
        // A payload without company gives null here, and the next line throws.
        JSONObject companyObj = data.getJSONObject("company");
        company = companyObj.getString(short_name);
    }

    @Override
    protected JSONObject packData() {
            JSONObject data = new JSONObject();
            JSONObject companyObj = new JSONObject();
            companyObj.put(short_name, company);
            data.put("company", companyObj);
            return data;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        JSONObject companyObj = new JSONObject();
        companyObj.put(short_name, company);
        data.put("company",companyObj);
        // "offer" matches the parser's case label, so the sent string rebuilds an OfferAttachment.
        return OBAttachParser.packData("offer", data);
    }
}
