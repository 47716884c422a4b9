/*
 * Models the reply that carries the home search hint. The root's content field is a Data object
 * whose own content string is the text, read as getContent().getContent().
 */
package com.melnolia.offerbar.function.main.dao;

import com.melnolia.offerbar.base.BaseBean;

import java.io.Serializable;

/**
 * Describe: 首页 置顶文案 (the search box hint)
 */
public class IndexTopBean extends BaseBean {

    /**
     * Null until set, so check it before the inner read.
     */
    private Data content;

    public Data getContent() {
        return content;
    }

    public void setContent(Data content) {
        this.content = content;
    }

    public static class Data implements Serializable {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
