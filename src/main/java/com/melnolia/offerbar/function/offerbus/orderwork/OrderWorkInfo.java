/*
 * Holds one company's jobs read from the offerbus/jobs content, each with a job id, a title and a
 * city. Records compare by job_id alone. This lets OrderWorkAdapter keep a selection list that
 * still matches rows parsed from a later reply.
 */
package com.melnolia.offerbar.function.offerbus.orderwork;

import java.io.Serializable;
import java.util.List;

/**
 * The jobs of one company (content of offerbus/jobs).
 */
public class OrderWorkInfo implements Serializable {
    private List<Record> records;

    public List<Record> getRecords() {
        return records;
    }

    public void setRecords(List<Record> records) {
        this.records = records;
    }

    public static class Record implements Serializable {
        private String job_id;
        private String title;
        private String work_city;

        public String getJob_id() {
            return job_id;
        }

        public void setJob_id(String job_id) {
            this.job_id = job_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getWork_city() {
            return work_city;
        }

        public void setWork_city(String work_city) {
            this.work_city = work_city;
        }

        /** One job is one record, whatever list it is read into. */
        @Override
        public boolean equals(Object o) {
            // Title and city are ignored; a record whose job_id is null equals no record, not even
            // itself.
            return o instanceof Record && job_id != null && job_id.equals(((Record) o).job_id);
        }

        @Override
        public int hashCode() {
            // Matches equals: equal job ids give equal hashes, and a null id hashes to 0.
            return job_id == null ? 0 : job_id.hashCode();
        }
    }
}
