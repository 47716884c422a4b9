/*
 * Models an "invite" message with interview details and a company short name. parseData copies
 * seven strings from the interview object and one from the company object into fields. packData
 * and toJson write the same keys back, and toJson adds the msg_type/msg_data envelope through
 * OBAttachParser.packData. Getters and setters expose the fields, with msg published as the point
 * title. Both nested objects must be present in received data, since each is used without a null
 * check.
 */
package com.melnolia.offerbar.yunxin.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.session.ob.session.extension.OBAttachment;

/**
 * 邀请
 */

public class InviteAttachment extends OBAttachment {

    /**
     * Key for the point title; InviteInterviewAttachment uses a differently spelled key, so the
     * two payloads are not interchangeable.
     */
    private final String TAG = "point_tilte";
    private final String OVERDUE_TIME = "overdue_time";
    private final String ADDRESS = "address";
    private final String LINKMAN = "linkman";
    private final String TIME = "time";
    private final String PASS_TAG = "pass_point_title";
    private final String CONTACT = "contact_info";
    private final String INTERVIEW = "interview";
    private final String COMPANY = "company";
    private final String SHORT_NAME = "short_name";


    /**
     * These three start as "offerbus", and the remaining fields start null until parseData or a
     * setter fills them.
     */
    private String shortName = "offerbus";
    private String msg = "offerbus";
    private String overdueTime = "offerbus";
    private String addressStr;
    private String linkNameStr;
    private String timeStr;
    private String contactStr;
    private String passStr;

    public InviteAttachment() {
        super("invite");
    }

    @Override
    protected void parseData(JSONObject data) {
        // A payload without a company object makes getJSONObject return null, and the next line
        // throws before any interview field is read.
        JSONObject companyObj = data.getJSONObject(COMPANY);
        shortName = companyObj.getString(SHORT_NAME);
        JSONObject interviewObj = data.getJSONObject(INTERVIEW);
        msg = interviewObj.getString(TAG);
        overdueTime = interviewObj.getString(OVERDUE_TIME);
        addressStr = interviewObj.getString(ADDRESS);
        contactStr = interviewObj.getString(CONTACT);
        linkNameStr = interviewObj.getString(LINKMAN);
        // getString returns null for any absent key, overwriting the earlier value, including the
        // "offerbus" defaults.
        passStr = interviewObj.getString(PASS_TAG);
        timeStr = interviewObj.getString(TIME);

    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        JSONObject interviewObj = new JSONObject();
        interviewObj.put(TAG, msg);
        interviewObj.put(OVERDUE_TIME, overdueTime);
        interviewObj.put(ADDRESS, addressStr);
        interviewObj.put(LINKMAN, linkNameStr);
        interviewObj.put(TIME, timeStr);
        interviewObj.put(CONTACT, contactStr);
        interviewObj.put(PASS_TAG, passStr);
        data.put(INTERVIEW, interviewObj);
        JSONObject companyObj = new JSONObject();
        companyObj.put(SHORT_NAME, shortName);
        data.put(COMPANY, companyObj);
        return data;
    }

    /**
     * Builds the same structure as packData but returns the complete envelope string. A field
     * added to one of the two methods has to be added to the other so that sent and parsed data
     * stay symmetric.
     */
    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        JSONObject interviewObj = new JSONObject();
        interviewObj.put(TAG, msg);
        interviewObj.put(OVERDUE_TIME, overdueTime);
        interviewObj.put(ADDRESS, addressStr);
        interviewObj.put(LINKMAN, linkNameStr);
        interviewObj.put(TIME, timeStr);
        interviewObj.put(PASS_TAG, passStr);
        interviewObj.put(CONTACT, contactStr);
        data.put(INTERVIEW, interviewObj);
        JSONObject companyObj = new JSONObject();
        companyObj.put(SHORT_NAME, shortName);
        data.put(COMPANY, companyObj);
        return OBAttachParser.packData("invite", data);
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    /**
     * The point title accessors map onto msg.
     */
    public String getPointTitle() {
        return msg;
    }

    public void setPointTitle(String pointTitle) {
        this.msg = pointTitle;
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

    public String getContact() {
        return contactStr;
    }

    public void setContact(String contact) {
        this.contactStr = contact;
    }

    /**
     * The pass title is read from and written to pass_point_title inside the interview object.
     */
    public String getPassTitle() {
        return passStr;
    }

    public void setPassTitle(String passTitle) {
        this.passStr = passTitle;
    }
}
