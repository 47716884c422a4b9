package com.melnolia.offerbar.model;

import java.io.Serializable;

/**
 * Banner ad of the offer college page. A record's type says what a tap opens: "1" a company page,
 * "2" a link ("2" in its data's type meaning the offer bus), "3" a web page.
 */
public class AdBean {

    public static class Record implements Serializable {
        private String type;
        private String img;
        private Data data;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "Record{type=" + type + ", img=" + img + ", data=" + data + '}';
        }
    }

    /**
     * Target of an ad: a company (id, is_vip) or a link (type, url).
     */
    public static class Data implements Serializable {
        private String id;
        private String is_vip;
        private String type;
        private String url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIs_vip() {
            return is_vip;
        }

        public void setIs_vip(String is_vip) {
            this.is_vip = is_vip;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "Data{id=" + id + ", is_vip=" + is_vip + ", type=" + type + ", url=" + url + '}';
        }
    }
}
