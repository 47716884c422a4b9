/*
 * Holds a parsed event list reply: the fields of BaseBean plus content, whose data list has one
 * entry per event with its image, title and link as strings. The nested classes are Serializable,
 * so they can be put into a Bundle or Intent.
 */
package com.melnolia.offerbar.function.discovery.dao;

import com.melnolia.offerbar.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the event list (activity/list): one page of events.
 */
public class EventInfo extends BaseBean {

    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public static class Content implements Serializable {
        /**
         * Stays null unless set, so a missing list must be checked before use.
         */
        private List<Data> data;

        public List<Data> getData() {
            return data;
        }

        public void setData(List<Data> data) {
            this.data = data;
        }

        /**
         * The accessors pass the strings through unchanged.
         */
        public static class Data implements Serializable {
            private String activity_img;
            private String activity_title;
            private String activity_link;

            public String getActivity_img() {
                return activity_img;
            }

            public void setActivity_img(String activity_img) {
                this.activity_img = activity_img;
            }

            public String getActivity_title() {
                return activity_title;
            }

            public void setActivity_title(String activity_title) {
                this.activity_title = activity_title;
            }

            public String getActivity_link() {
                return activity_link;
            }

            public void setActivity_link(String activity_link) {
                this.activity_link = activity_link;
            }
        }
    }
}
