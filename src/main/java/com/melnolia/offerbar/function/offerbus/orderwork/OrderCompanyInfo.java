/*
 * Carries the companies offered in the intended-companies step, each with an id, a short name and
 * a logo. OrderCompanyPresenter reads it from the reply's content object and uses an empty list
 * when the object or its records are missing.
 */
package com.melnolia.offerbar.function.offerbus.orderwork;

import java.io.Serializable;
import java.util.List;

/**
 * The companies offered for the intended-companies step (content of offerbus/companies).
 */
public class OrderCompanyInfo implements Serializable {
    /**
     * Null when the reply has no records key; OrderCompanyPresenter turns that case into an empty
     * list.
     */
    private List<Record> records;

    public List<Record> getRecords() {
        return records;
    }

    public void setRecords(List<Record> records) {
        this.records = records;
    }

    public static class Record implements Serializable {
        private String cid;
        private String short_name;
        private String logo;

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getShort_name() {
            return short_name;
        }

        public void setShort_name(String short_name) {
            this.short_name = short_name;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }
    }
}
