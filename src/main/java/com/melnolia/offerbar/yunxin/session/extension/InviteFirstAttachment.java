/*
 * Models an "invite_first" message with the same interview and company layout as InviteAttachment,
 * minus the pass title. parseData fills seven fields from the company and interview objects of
 * received data, and packData builds that nested object again. toJson wraps it into the
 * msg_type/msg_data envelope via OBAttachParser.packData, so that OBAttachParser.parse can rebuild
 * an instance. The accessors read and set each field directly.
 */
package com.melnolia.offerbar.yunxin.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.session.ob.session.extension.OBAttachment;

/**
 * 第一次邀请
 */

public class InviteFirstAttachment extends OBAttachment {
    private final String TAG = "point_tilte";
    private final String OVERDUE_TIME = "overdue_time";
    private final String ADDRESS = "address";
    private final String LINKMAN = "linkman";
    private final String TIME = "time";
    private final String CONTACT = "contact_info";
    private final String INTERVIEW = "interview";
    private final String COMPANY = "company";
    private final String SHORT_NAME = "short_name";


    /**
     * No defaults: every field is null until parseData or a setter assigns it, and with fastjson's
     * default serialization, null values are left out of the produced JSON.
     */
    private String shortName;
    private String pointTitle;
    private String overdueTime;
    private String addressStr;
    private String linkNameStr;
    private String timeStr;
    private String contactStr;

    public InviteFirstAttachment() {
        super("invite_first");
    }

    @Override
    protected void parseData(JSONObject data) {
        // Company is read first, so a payload lacking it throws before any interview field is set.
        // A payload lacking interview throws after shortName is already set.
        JSONObject companyObj = data.getJSONObject(COMPANY);
        shortName = companyObj.getString(SHORT_NAME);
        JSONObject interviewObj = data.getJSONObject(INTERVIEW);
        // Each getString yields null for an absent key rather than failing.
        pointTitle = interviewObj.getString(TAG);
        overdueTime = interviewObj.getString(OVERDUE_TIME);
        addressStr = interviewObj.getString(ADDRESS);
        contactStr = interviewObj.getString(CONTACT);
        linkNameStr = interviewObj.getString(LINKMAN);
        timeStr = interviewObj.getString(TIME);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        JSONObject interviewObj = new JSONObject();
        interviewObj.put(TAG, pointTitle);
        interviewObj.put(OVERDUE_TIME, overdueTime);
        interviewObj.put(ADDRESS, addressStr);
        interviewObj.put(LINKMAN, linkNameStr);
        interviewObj.put(TIME, timeStr);
        interviewObj.put(CONTACT, contactStr);
        data.put(INTERVIEW, interviewObj);
        JSONObject companyObj = new JSONObject();
        companyObj.put(SHORT_NAME, shortName);
        data.put(COMPANY, companyObj);
        return data;
    }

    /**
     * Mirrors packData key for key; keep both in step so that a sent message parses back into the
     * same field values.
     */
    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        JSONObject interviewObj = new JSONObject();
        interviewObj.put(TAG, pointTitle);
        interviewObj.put(OVERDUE_TIME, overdueTime);
        interviewObj.put(ADDRESS, addressStr);
        interviewObj.put(LINKMAN, linkNameStr);
        interviewObj.put(TIME, timeStr);
        interviewObj.put(CONTACT, contactStr);
        data.put(INTERVIEW, interviewObj);
        JSONObject companyObj = new JSONObject();
        companyObj.put(SHORT_NAME, shortName);
        data.put(COMPANY, companyObj);
        // This type string must equal the constructor's and the parser's case label; otherwise
        // parse falls back to OBCustomAttachment.
        return OBAttachParser.packData("invite_first", data);
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getPointTitle() {
        return pointTitle;
    }

    public void setPointTitle(String pointTitle) {
        this.pointTitle = pointTitle;
    }

    public String getOverdueTime() {
        return overdueTime;
    }

    public void setOverdueTime(String overdueTime) {
        this.overdueTime = overdueTime;
    }

    public String getAddress() {
        return addressStr;
    }

    public void setAddress(String address) {
        this.addressStr = address;
    }

    public String getLinkName() {
        return linkNameStr;
    }

    public void setLinkName(String linkName) {
        this.linkNameStr = linkName;
    }

    public String getTime() {
        return timeStr;
    }

    public void setTime(String time) {
        this.timeStr = time;
    }

    /**
     * The contact is stored under contact_info in the interview object.
     */
    public String getContact() {
        return contactStr;
    }

    public void setContact(String contact) {
        this.contactStr = contact;
    }
}
