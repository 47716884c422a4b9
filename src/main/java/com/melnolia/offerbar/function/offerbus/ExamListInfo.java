/*
 * Holds a test paper read from JSON: a paper id and its questions, each with its own options.
 * Data, Question and Option nest in that order. They are Serializable so the whole paper can be
 * written with Java serialization.
 */
package com.melnolia.offerbar.function.offerbus;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A test paper: {"Data":{"paper_id","question":[{"id","question","option":[{"option_id",
 * "option_content"}]}]}}.
 */
public class ExamListInfo implements Serializable {
    /**
     * Gson's annotation maps the capitalised "Data" key; every other field takes its JSON key from
     * its own name, which is why those names keep underscores.
     */
    @SerializedName("Data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String paper_id;
        private List<Question> question;

        public String getPaper_id() {
            return paper_id;
        }

        public List<Question> getQuestion() {
            return question;
        }
    }

    /**
     * No field has a default, so any list here stays null when its key is missing from the JSON.
     */
    public static class Question implements Serializable {
        private String id;
        private String question;
        private List<Option> option;

        public String getId() {
            return id;
        }

        public String getQuestion() {
            return question;
        }

        public List<Option> getOption() {
            return option;
        }
    }

    public static class Option implements Serializable {
        private String option_id;
        private String option_content;

        public String getOption_id() {
            return option_id;
        }

        public String getOption_content() {
            return option_content;
        }
    }
}
