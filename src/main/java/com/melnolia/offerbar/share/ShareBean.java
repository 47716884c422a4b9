/*
 * Holds the share reply's content as a bean filled through its setters. The nested content carries
 * the link, logo, title and description that a ShareModel is built from.
 */
package com.melnolia.offerbar.share;

import com.melnolia.offerbar.base.BaseBean;

/**
 * The share reply (share/share): the page's link, logo, title and description to share.
 */
public class ShareBean extends BaseBean {
    private DataBean content;

    public DataBean getContent() {
        return content;
    }

    public void setContent(DataBean content) {
        this.content = content;
    }

    /**
     * The content object of the reply; any field the reply leaves out stays null.
     */
    public static class DataBean {
        private String link;
        private String logo;
        private String title;
        private String desc;

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        /**
         * getUrl, getImage and getBrief give the same values as getLink, getLogo and getDesc under
         * other names.
         */
        public String getUrl() {
            return getLink();
        }

        public String getImage() {
            return getLogo();
        }

        public String getBrief() {
            return getDesc();
        }
    }
}
