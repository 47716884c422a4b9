/*
 * Holds the list of office keyword entries. OfficeTabAdapter turns each Content into one tab
 * titled by its keyword and passes the Content to that tab's fragment.
 */
package com.melnolia.offerbar.function.office.dao;

import com.melnolia.offerbar.base.BaseBean;

import java.io.Serializable;
import java.util.List;

public class OfficeListBean extends BaseBean {
    /**
     * Null until set; OfficeTabAdapter treats a null list and an empty list the same way.
     */
    private List<Content> content;

    public List<Content> getContent() {
        return content;
    }

    public void setContent(List<Content> content) {
        this.content = content;
    }

    /**
     * Serializable, so an entry can be placed in a Bundle or an Intent extra.
     */
    public static class Content implements Serializable {
        private String is_id;
        private String keyword;
        private String is_type;

        public String getIs_id() {
            return is_id;
        }

        public void setIs_id(String is_id) {
            this.is_id = is_id;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public String getIs_type() {
            return is_type;
        }

        public void setIs_type(String is_type) {
            this.is_type = is_type;
        }
    }
}
