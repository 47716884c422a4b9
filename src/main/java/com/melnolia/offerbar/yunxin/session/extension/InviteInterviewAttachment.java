/*
 * Models an "invite_interview" message holding a point title, an overdue time and a company short
 * name. parseData reads them from the interview and company objects, and packData rebuilds those
 * objects. toJson wraps them into the msg_type/msg_data envelope through OBAttachParser.packData.
 */
package com.melnolia.offerbar.yunxin.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.session.ob.session.extension.OBAttachment;

/**
 * 面试邀请
 */

public class InviteInterviewAttachment extends OBAttachment {

    /**
     * This key is point_title, while the other interview attachments here read point_tilte, so
     * each type must be sent with its own spelling.
     */
    private final String point_title = "point_title";
    private final String overdue_time = "overdue_time";
    private final String interview = "interview";
    private final String company = "company";
    private final String short_name = "short_name";
    /**
     * title and time start as "offerbus"; name starts null.
     */
    private String title = "offerbus";
    private String time = "offerbus";
    private String name;


    public InviteInterviewAttachment() {
        super("invite_interview");
    }

    @Override
    protected void parseData(JSONObject data) {
        // Both objects are fetched before any field is set. If company is missing, the call on the
        // null companyObj throws and no field changes.
        JSONObject interviewObj = data.getJSONObject(interview);
        JSONObject companyObj = data.getJSONObject(company);
        name = companyObj.getString(short_name);
        title = interviewObj.getString(point_title);
        // time holds the overdue_time value, not a separate time field.
        time = interviewObj.getString(overdue_time);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        JSONObject interviewObj = new JSONObject();
        interviewObj.put(point_title, title);
        interviewObj.put(overdue_time, time);
        data.put(interview, interviewObj);
        JSONObject companyObj = new JSONObject();
        companyObj.put(short_name, name);
        data.put(company, companyObj);
        return data;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        JSONObject inteviewObj = new JSONObject();
        inteviewObj.put(point_title, title);
        inteviewObj.put(overdue_time, time);
        data.put(interview, inteviewObj);
        JSONObject companyObj = new JSONObject();
        companyObj.put(short_name, name);
        data.put(company, companyObj);
        return OBAttachParser.packData("invite_interview", data);
    }
}
