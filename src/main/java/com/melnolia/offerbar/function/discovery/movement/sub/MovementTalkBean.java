/*
 * Holds a parsed reply listing a daily report's new career talks, one group per province.
 * content.data holds the groups. Each Item carries a group id, the province name, a list of school
 * names, a school count and the group's talk rows. Each talk row extends CompanyBaseBean and adds
 * the talk's id, start and end times, school, address, an int type and a follow flag. Both time
 * getters convert seconds to milliseconds and isFocus turns the flag into a boolean; the other
 * accessors pass values through unchanged, and the nested classes are Serializable.
 */
package com.melnolia.offerbar.function.discovery.movement.sub;

import com.melnolia.offerbar.base.BaseBean;
import com.melnolia.offerbar.dao.CompanyBaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of a daily report's new career talks (everydayreport/career): groups of talks, one group
 * per province.
 */
public class MovementTalkBean extends BaseBean {

    /**
     * Null unless the reply carries content, so check it before reaching the groups.
     */
    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public static class Content implements Serializable {
        private List<Item> data;

        public List<Item> getData() {
            return data;
        }

        public void setData(List<Item> data) {
            this.data = data;
        }

        /**
         * A province group: id is the group key, school the first schools, count how many schools.
         */
        public static class Item implements Serializable {
            private String id;
            private String province;
            private List<String> school;
            /**
             * An int that stays 0 when the reply leaves it out.
             */
            private int count;
            /**
             * The group's talks. This list, not school, holds the rows.
             */
            private List<Data> data;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public List<String> getSchool() {
                return school;
            }

            public void setSchool(List<String> school) {
                this.school = school;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public List<Data> getData() {
                return data;
            }

            public void setData(List<Data> data) {
                this.data = data;
            }

            /**
             * One talk. The times are stored in seconds and returned in milliseconds;
             * is_focus_career is 1 when the user follows the talk.
             */
            public static class Data extends CompanyBaseBean {
                private String company_career_talk_id;
                private long company_career_talk_start_time;
                private long company_career_talk_end_time;
                private String company_career_talk_school;
                private String company_career_talk_address;
                /**
                 * An int returned as is, which stays 0 when the reply leaves it out.
                 */
                private int company_career_talk_type;
                /**
                 * Defaults to 0, so a talk counts as not followed unless the reply sets the flag
                 * to 1.
                 */
                private int is_focus_career;

                /**
                 * Only exactly 1 counts as followed; 0, any other value, or a missing field gives
                 * false.
                 */
                public boolean isFocus() {
                    return is_focus_career == 1;
                }

                public int getIs_focus_career() {
                    return is_focus_career;
                }

                public void setIs_focus_career(int is_focus_career) {
                    this.is_focus_career = is_focus_career;
                }

                public String getCompany_career_talk_id() {
                    return company_career_talk_id;
                }

                public void setCompany_career_talk_id(String company_career_talk_id) {
                    this.company_career_talk_id = company_career_talk_id;
                }

                /**
                 * For example, a stored 1600000000 returns 1600000000000. The setter takes
                 * seconds, so feeding a getter result back in would scale it again.
                 */
                public long getCompany_career_talk_start_time() {
                    return company_career_talk_start_time * 1000;
                }

                public void setCompany_career_talk_start_time(long company_career_talk_start_time) {
                    this.company_career_talk_start_time = company_career_talk_start_time;
                }

                /**
                 * Converted the same way as the start time; for example, 1600003600 seconds gives
                 * 1600003600000.
                 */
                public long getCompany_career_talk_end_time() {
                    return company_career_talk_end_time * 1000;
                }

                public void setCompany_career_talk_end_time(long company_career_talk_end_time) {
                    this.company_career_talk_end_time = company_career_talk_end_time;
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
