/*
 * Carries the server's suggestion reply. content is a list in which each entry pairs a suggested
 * title with its tag strings; status fields are inherited from BaseBean.
 */
package com.melnolia.offerbar.function.search.dao;

import com.melnolia.offerbar.base.BaseBean;

import java.util.List;

/**
 * Suggestions for the text typed so far: each one a title with its tags.
 */
public class SuggestBean extends BaseBean {
    private List<Content> content;

    public List<Content> getContent() {
        return content;
    }

    public void setContent(List<Content> content) {
        this.content = content;
    }

    public static class Content {
        private String title;
        /**
         * Tags of one suggestion, null until set, so check for null before iterating.
         */
        private List<String> tag;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<String> getTag() {
            return tag;
        }

        public void setTag(List<String> tag) {
            this.tag = tag;
        }
    }
}
