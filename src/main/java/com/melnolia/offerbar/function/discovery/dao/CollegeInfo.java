/*
 * Holds a parsed offer-article list reply: the fields of BaseBean plus content, whose data list
 * has one entry per article with its image, title, brief and link as strings. The nested classes
 * are Serializable, so a page or a single article can be put into a Bundle or Intent.
 */
package com.melnolia.offerbar.function.discovery.dao;

import com.melnolia.offerbar.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the offer article list (article/getofferlist): one page of articles.
 */
public class CollegeInfo extends BaseBean {

    /**
     * Null until set, for example when the reply has no content.
     */
    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public static class Content implements Serializable {
        /**
         * Stays null unless set, so check it before iterating.
         */
        private List<Data> data;

        public List<Data> getData() {
            return data;
        }

        public void setData(List<Data> data) {
            this.data = data;
        }

        /**
         * Each field is a plain string taken from the reply, and the accessors do no conversion.
         */
        public static class Data implements Serializable {
            private String a_img;
            private String a_title;
            private String a_brief;
            private String a_link;

            public String getA_img() {
                return a_img;
            }

            public void setA_img(String a_img) {
                this.a_img = a_img;
            }

            public String getA_title() {
                return a_title;
            }

            public void setA_title(String a_title) {
                this.a_title = a_title;
            }

            public String getA_brief() {
                return a_brief;
            }

            public void setA_brief(String a_brief) {
                this.a_brief = a_brief;
            }

            public String getA_link() {
                return a_link;
            }

            public void setA_link(String a_link) {
                this.a_link = a_link;
            }
        }
    }
}
