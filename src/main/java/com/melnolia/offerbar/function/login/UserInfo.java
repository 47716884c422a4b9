/*
 * Models the statistics reply. The root holds content, and content holds three counts, the title
 * and description texts and a nested user with nickname and headpic. Fields are filled through the
 * setters and read through the getters, and nothing is computed here.
 */
package com.melnolia.offerbar.function.login;

import com.melnolia.offerbar.base.BaseBean;

/**
 * The signed-in user's statistics reply (userindex/Statistics): counts of followed companies,
 * jobs and talks, a title and description, and the user's profile.
 */
public class UserInfo extends BaseBean {
    /**
     * Stays null until setContent is called, so callers check it before reading the counts.
     */
    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public static class Content {
        /**
         * The counts default to 0 when never set, so a missing count reads as zero rather than
         * failing.
         */
        private int company_num;
        private int job_num;
        private int career_num;
        private String title;
        private String desc;
        /**
         * Stays null until setUser is called, and the nickname and headpic inside it are likewise
         * null by default.
         */
        private UserBean user;

        public int getCompany_num() {
            return company_num;
        }

        public void setCompany_num(int company_num) {
            this.company_num = company_num;
        }

        public int getJob_num() {
            return job_num;
        }

        public void setJob_num(int job_num) {
            this.job_num = job_num;
        }

        public int getCareer_num() {
            return career_num;
        }

        public void setCareer_num(int career_num) {
            this.career_num = career_num;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }
    }

    /**
     * A static nested type, so it can be created without a UserInfo instance.
     */
    public static class UserBean {
        private String nickname;
        private String headpic;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeadpic() {
            return headpic;
        }

        public void setHeadpic(String headpic) {
            this.headpic = headpic;
        }
    }
}
