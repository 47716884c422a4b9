/*
 * Holds the signed-in user's profile as plain String fields plus the education entries, with no
 * logic of its own. Because it is Serializable, the whole object can be written and read back as
 * one unit, and eduList does not break that, since EducationInfo is itself Serializable.
 */
package com.melnolia.offerbar.model;

import java.io.Serializable;
import java.util.List;

/**
 * The signed-in user's profile kept by the application (UserInfoStore persists it): the chat
 * account, contact and basic info, and the education list.
 */
public class UserInfo implements Serializable {
    private String accid;
    /**
     * Paired with accid for the chat account.
     */
    private String token;
    private String name;
    private String sex;
    private String email;
    /**
     * Plain text, like every field here except eduList. This class does not convert it to a
     * diploma label.
     */
    private String highest_diploma;
    private String phone;
    private String province;
    private String city;
    /**
     * Plain text; no format is enforced here.
     */
    private String birthday;
    private String avatar;
    /**
     * Keeps the order it was set in. EducationInfo's compareTo orders entries by graduation year,
     * latest first, and Collections.sort sorts in place, so sort a copy when that order is needed
     * without changing the stored list.
     */
    private List<PersonBaseInfoBean.EducationInfo> eduList;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHighest_diploma() {
        return highest_diploma;
    }

    public void setHighest_diploma(String highest_diploma) {
        this.highest_diploma = highest_diploma;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public List<PersonBaseInfoBean.EducationInfo> getEduList() {
        return eduList;
    }

    public void setEduList(List<PersonBaseInfoBean.EducationInfo> eduList) {
        this.eduList = eduList;
    }
}
