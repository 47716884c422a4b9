/*
 * Models the reply for the non-VIP company page: data nests a company header and a single career
 * talk, instead of the talk and job lists the native page reads. The talk in turn nests its
 * process steps and a question-and-answer list. Every class implements Serializable, so the tree
 * can travel in one piece. Getters hand back the stored objects and lists themselves. Any field
 * never set stays null, or 0 for company_size.
 */
package com.melnolia.offerbar.model;

import java.io.Serializable;
import java.util.List;

/**
 * What the non-VIP company page (NormalCompanyDetailActivity) shows: the company and one of its
 * talks with the talk's process and questions.
 */
public class NormalCompanyInfoBean implements Serializable {

    /**
     * Root of the reply, null until set.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private CompanyItem company;
        /**
         * A single talk object, not a list. It is null until set, so check it before reading its
         * fields.
         */
        private CareerTalkItem career_talk;

        public CompanyItem getCompany() {
            return company;
        }

        public void setCompany(CompanyItem company) {
            this.company = company;
        }

        public CareerTalkItem getCareer_talk() {
            return career_talk;
        }

        public void setCareer_talk(CareerTalkItem career_talk) {
            this.career_talk = career_talk;
        }

        /** Short name, city, size (an index into Constants.COMPANY_SIZES) and logo. */
        public static class CompanyItem implements Serializable {
            private String short_name;
            private String city;
            /**
             * It is 0 when never set, so a missing size and the first entry of
             * Constants.COMPANY_SIZES look the same.
             */
            private int company_size;
            private String logo;

            public String getShort_name() {
                return short_name;
            }

            public void setShort_name(String short_name) {
                this.short_name = short_name;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public int getCompany_size() {
                return company_size;
            }

            public void setCompany_size(int company_size) {
                this.company_size = company_size;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }
        }

        /**
         * The talk: id, time ("yyyy-MM-dd HH:mm:ss"), school, address, follow flag ("1" followed),
         * content (HTML), process steps and questions.
         */
        public static class CareerTalkItem implements Serializable {
            private String ctId;
            /**
             * Held as text, not as a date type; parse it with the pattern above before comparing
             * or reformatting.
             */
            private String time;
            private String school;
            private String address;
            /**
             * Text, not boolean: test it with "1".equals(focus), so a null flag reads as not
             * followed.
             */
            private String focus;
            /**
             * HTML markup, so it needs HTML rendering, for example a WebView or Html.fromHtml,
             * rather than being set as plain text.
             */
            private String content;
            /**
             * Steps keep the order they were set in; nothing here sorts them.
             */
            private List<FlowItem> ct_flow;
            /**
             * Question-and-answer pairs, null until set, so check an empty section for null as
             * well as for size zero.
             */
            private List<FaqItem> faq;

            public String getCtId() {
                return ctId;
            }

            public void setCtId(String ctId) {
                this.ctId = ctId;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getSchool() {
                return school;
            }

            public void setSchool(String school) {
                this.school = school;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getFocus() {
                return focus;
            }

            public void setFocus(String focus) {
                this.focus = focus;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public List<FlowItem> getCt_flow() {
                return ct_flow;
            }

            public void setCt_flow(List<FlowItem> ct_flow) {
                this.ct_flow = ct_flow;
            }

            public List<FaqItem> getFaq() {
                return faq;
            }

            public void setFaq(List<FaqItem> faq) {
                this.faq = faq;
            }

            /** One step of the talk's process; icon is a drawable name. */
            public static class FlowItem implements Serializable {
                private String title;
                /**
                 * A name, not a resource id. Resolve it with Resources.getIdentifier(icon,
                 * "drawable", packageName), which returns 0 when no drawable has that name.
                 */
                private String icon;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getIcon() {
                    return icon;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }
            }

            /**
             * One question with its answer, both plain strings.
             */
            public static class FaqItem implements Serializable {
                private String question;
                private String answer;

                public String getQuestion() {
                    return question;
                }

                public void setQuestion(String question) {
                    this.question = question;
                }

                public String getAnswer() {
                    return answer;
                }

                public void setAnswer(String answer) {
                    this.answer = answer;
                }
            }
        }
    }
}
