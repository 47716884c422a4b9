package com.melnolia.offerbar.function.calendar.dao;

import com.melnolia.offerbar.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the month request: the days of the month that have talks, and the days holding talks
 * the user follows, each as "yyyy-MM-dd".
 */
public class TalkCalendarBean extends BaseBean {

    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "TalkCalendarBean{content=" + content + '}';
    }

    public static class Content implements Serializable {
        private List<String> career;
        private List<String> interest;

        public List<String> getCareer() {
            return career;
        }

        public void setCareer(List<String> career) {
            this.career = career;
        }

        public List<String> getInterest() {
            return interest;
        }

        public void setInterest(List<String> interest) {
            this.interest = interest;
        }

        @Override
        public String toString() {
            return "Content{career=" + career + ", interest=" + interest + '}';
        }
    }
}
