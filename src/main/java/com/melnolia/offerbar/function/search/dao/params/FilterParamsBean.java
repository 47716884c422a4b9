/*
 * Wraps the response that supplies filter options: BaseBean's fields plus a content object holding
 * separate parameter sets for jobs, companies and majors. Any of these sets stays null until its
 * setter is called.
 */
package com.melnolia.offerbar.function.search.dao.params;

import com.melnolia.offerbar.base.BaseBean;

import java.io.Serializable;

public class FilterParamsBean extends BaseBean {

    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * Serializable so that the three option sets can be serialized as one object.
     */
    public static class Content implements Serializable {

        private JobParams job;
        private CompanyParams company;
        private MajorParams major;

        public JobParams getJob() {
            return job;
        }

        public void setJob(JobParams job) {
            this.job = job;
        }

        public MajorParams getMajor() {
            return major;
        }

        public void setMajor(MajorParams major) {
            this.major = major;
        }


        public CompanyParams getCompany() {
            return company;
        }

        public void setCompany(CompanyParams company) {
            this.company = company;
        }
    }

}
