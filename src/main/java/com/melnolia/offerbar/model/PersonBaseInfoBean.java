package com.melnolia.offerbar.model;

import java.io.Serializable;

/**
 * The profile reply of the person-info screens; EducationInfo is one education entry.
 */
public class PersonBaseInfoBean {

    public static class EducationInfo implements Serializable {
    }
}
