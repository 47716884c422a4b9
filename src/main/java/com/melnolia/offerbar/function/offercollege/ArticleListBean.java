/*
 * Holds the article record of the offer college lists; the outer class has no fields and only
 * scopes Record. ArticleListFragment binds a Record's title, brief and image to a row and passes
 * a_link to the navigator on a tap.
 */
package com.melnolia.offerbar.function.offercollege;

import java.io.Serializable;

/**
 * Articles of the offer college page.
 */
public class ArticleListBean {

    /**
     * One article: its title, brief, cover image and the address of its page.
     */
    public static class Record implements Serializable {
        private String a_title;
        private String a_brief;
        private String a_img;
        private String a_link;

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

        public String getA_img() {
            return a_img;
        }

        public void setA_img(String a_img) {
            this.a_img = a_img;
        }

        public String getA_link() {
            return a_link;
        }

        public void setA_link(String a_link) {
            this.a_link = a_link;
        }

        @Override
        public String toString() {
            // Prints only the title and link, enough to tell articles apart in logs.
            return "Record{a_title=" + a_title + ", a_link=" + a_link + '}';
        }
    }
}
