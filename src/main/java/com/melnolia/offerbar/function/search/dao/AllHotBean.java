package com.melnolia.offerbar.function.search.dao;

import com.melnolia.offerbar.base.BaseBean;

import java.util.List;

/**
 * Hot words of every search tab in one reply. Each Content is one tab, named by title ("job",
 * "major", "company"); its Item carries the slogan, the hint word and the hot words.
 */
public class AllHotBean extends BaseBean {
    private List<Content> content;

    public List<Content> getContent() {
        return content;
    }

    public void setContent(List<Content> content) {
        this.content = content;
    }

    public static class Content {
        private String title;
        private Item content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Item getContent() {
            return content;
        }

        public void setContent(Item content) {
            this.content = content;
        }

        public static class Item {
            private String title;
            private String keyword;
            private List<String> hot;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getKeyword() {
                return keyword;
            }

            public void setKeyword(String keyword) {
                this.keyword = keyword;
            }

            public List<String> getHot() {
                return hot;
            }

            public void setHot(List<String> hot) {
                this.hot = hot;
            }
        }
    }
}
