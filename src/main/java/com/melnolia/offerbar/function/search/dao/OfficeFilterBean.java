package com.melnolia.offerbar.function.search.dao;

/**
 * The filters of a saved search, sent as JSON with the search when it is saved.
 */
public class OfficeFilterBean {

    public static class Filter {
        private String keyword;

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }
    }
}
