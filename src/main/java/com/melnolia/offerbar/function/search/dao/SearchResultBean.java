/*
 * Wraps a search response: BaseBean's fields plus a content object grouping three paged result
 * sets, one for majors, one for jobs and one for companies. Any of the three stays null until it
 * is set. Content is Serializable so the grouped results can be serialized together.
 */
package com.melnolia.offerbar.function.search.dao;

import com.melnolia.offerbar.base.BaseBean;

import java.io.Serializable;

public class SearchResultBean extends BaseBean {
    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public static class Content implements Serializable {
        private MajorBean major;
        private JobBean job;
        private CompanySearchBean company;

        public MajorBean getMajor() {
            return major;
        }

        public void setMajor(MajorBean major) {
            this.major = major;
        }

        public JobBean getJob() {
            return job;
        }

        public void setJob(JobBean job) {
            this.job = job;
        }

        public CompanySearchBean getCompany() {
            return company;
        }

        public void setCompany(CompanySearchBean company) {
            this.company = company;
        }
    }
}
