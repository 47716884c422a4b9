/*
 * Models the reply listing saved career talks and has the same shape as the followed-company
 * reply. The root holds content, and content holds info with the fields inherited from PageBean
 * and a list of date groups. Each group holds its header text and its talk items. The setters are
 * filled from the reply, and readers walk the getters from root to item. Each item adds the talk's
 * id, school, address, type and start and end times to the company fields of CompanyBaseBean.
 */
package com.melnolia.offerbar.function.favorite.talk;

import com.melnolia.offerbar.base.BaseBean;
import com.melnolia.offerbar.dao.CompanyBaseBean;
import com.melnolia.offerbar.dao.PageBean;

import java.io.Serializable;
import java.util.List;

/**
 * Response body. content.info holds one page of saved career talks, grouped by date.
 */
public class FavoriteTalkBean extends BaseBean {

    /**
     * Stays null until setContent is called, as do info, data and list below it, so check each
     * level before reading.
     */
    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public static class Content implements Serializable {

        private Info info;

        public Info getInfo() {
            return info;
        }

        public void setInfo(Info info) {
            this.info = info;
        }

        public static class Info extends PageBean {
            private List<Data> data;

            public List<Data> getData() {
                return data;
            }

            public void setData(List<Data> data) {
                this.data = data;
            }

            /**
             * One date group: the header text and the items of that day.
             */
            public static class Data implements Serializable {
                private String date;
                private List<Item> list;

                public String getDate() {
                    return date;
                }

                public void setDate(String date) {
                    this.date = date;
                }

                public List<Item> getList() {
                    return list;
                }

                public void setList(List<Item> list) {
                    this.list = list;
                }
            }

            /**
             * One saved career talk. Its times come in seconds and are returned in milliseconds.
             */
            public static class Item extends CompanyBaseBean {
                /**
                 * Identifies the talk itself, as a string, separately from the company fields this
                 * item inherits.
                 */
                private String company_career_talk_id;
                private String company_career_talk_school;
                private String company_career_talk_address;
                /**
                 * Start and end are kept in seconds as received; only the getters convert them.
                 */
                private long company_career_talk_start_time;
                private long company_career_talk_end_time;
                /**
                 * Kept as the raw number received; nothing in this class interprets it.
                 */
                private int company_career_talk_type;

                public String getCompany_career_talk_id() {
                    return company_career_talk_id;
                }

                public void setCompany_career_talk_id(String company_career_talk_id) {
                    this.company_career_talk_id = company_career_talk_id;
                }

                public String getCompany_career_talk_school() {
                    return company_career_talk_school;
                }

                public void setCompany_career_talk_school(String company_career_talk_school) {
                    this.company_career_talk_school = company_career_talk_school;
                }

                public String getCompany_career_talk_address() {
                    return company_career_talk_address;
                }

                public void setCompany_career_talk_address(String company_career_talk_address) {
                    this.company_career_talk_address = company_career_talk_address;
                }

                /**
                 * Multiplies by 1000 in long arithmetic, turning seconds into milliseconds:
                 * 1600000000 becomes 1600000000000, and a stored 0 stays 0.
                 */
                public long getCompany_career_talk_start_time() {
                    return company_career_talk_start_time * 1000;
                }

                /**
                 * Expects seconds, so feeding back the millisecond value from the getter would
                 * multiply it by 1000 again.
                 */
                public void setCompany_career_talk_start_time(long company_career_talk_start_time) {
                    this.company_career_talk_start_time = company_career_talk_start_time;
                }

                /**
                 * Uses the same scaling as the start time, so end minus start is 1000 times the
                 * gap in seconds: a 7200 s talk gives 7200000.
                 */
                public long getCompany_career_talk_end_time() {
                    return company_career_talk_end_time * 1000;
                }

                public void setCompany_career_talk_end_time(long company_career_talk_end_time) {
                    this.company_career_talk_end_time = company_career_talk_end_time;
                }

                public int getCompany_career_talk_type() {
                    return company_career_talk_type;
                }

                public void setCompany_career_talk_type(int company_career_talk_type) {
                    this.company_career_talk_type = company_career_talk_type;
                }
            }
        }
    }
}
