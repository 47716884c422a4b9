package com.melnolia.offerbar.dao;

import java.io.Serializable;

/**
 * The paging block of a list reply: the page returned, the number of rows in all, the page size
 * and the number of pages.
 */
public class PageBean implements Serializable {
    private int now_page;
    private int count;
    private int page_size;
    private int page_num;

    public int getNow_page() {
        return now_page;
    }

    public void setNow_page(int now_page) {
        this.now_page = now_page;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public int getPage_num() {
        return page_num;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }
}
