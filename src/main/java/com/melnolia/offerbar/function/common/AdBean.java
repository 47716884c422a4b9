/*
 * Models an advertising response: the base bean carries a Content object holding two lists of ad
 * entries, and each entry carries an id, image, title, link, a second id and an integer type. The
 * nested classes are Serializable, so they can be passed through Android bundles and intents.
 */
package com.melnolia.offerbar.function.common;

import com.melnolia.offerbar.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Desc:广告
 */

public class AdBean extends BaseBean {

    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public static class Content implements Serializable{
        /**
         * Either list is null until set, so readers need a null check before iterating.
         */
        private List<Data> ad_max;
        private List<Data> ad_min;

        public List<Data> getAd_max() {
            return ad_max;
        }

        public void setAd_max(List<Data> ad_max) {
            this.ad_max = ad_max;
        }

        public List<Data> getAd_min() {
            return ad_min;
        }

        public void setAd_min(List<Data> ad_min) {
            this.ad_min = ad_min;
        }
    }

    public static class Data implements Serializable{

        private String al_id;
        private String al_img;
        private String al_title;
        private String al_link;
        private String ap_id;
        /**
         * An int, so it reads 0 when never set, while the String fields stay null.
         */
        private int al_type;

        public String getAl_id() {
            return al_id;
        }

        public void setAl_id(String al_id) {
            this.al_id = al_id;
        }

        public int getAl_type() {
            return al_type;
        }

        public void setAl_type(int al_type) {
            this.al_type = al_type;
        }

        public String getAl_img() {
            return al_img;
        }

        public void setAl_img(String al_img) {
            this.al_img = al_img;
        }

        public String getAl_title() {
            return al_title;
        }

        public void setAl_title(String al_title) {
            this.al_title = al_title;
        }

        public String getAl_link() {
            return al_link;
        }

        public void setAl_link(String al_link) {
            this.al_link = al_link;
        }

        public String getAp_id() {
            return ap_id;
        }

        public void setAp_id(String ap_id) {
            this.ap_id = ap_id;
        }
    }
}
