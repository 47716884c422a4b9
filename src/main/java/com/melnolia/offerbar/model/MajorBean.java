/*
 * A serializable three-level tree of majors. MajorBean holds a key and a list of MajorCategory,
 * each MajorCategory holds a key and a list of Major, and each Major holds a key and a list of
 * plain strings. MajorCategory and Major are non-static inner classes, so each instance is tied to
 * an enclosing MajorBean instance and cannot be created without one.
 */
package com.melnolia.offerbar.model;

import java.io.Serializable;
import java.util.List;

public class MajorBean implements Serializable {
    private String key;
    private List<MajorCategory> sub;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<MajorCategory> getSub() {
        return sub;
    }

    public void setSub(List<MajorCategory> sub) {
        this.sub = sub;
    }

    public class MajorCategory implements Serializable {
        private String key;
        private List<Major> sub;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public List<Major> getSub() {
            return sub;
        }

        public void setSub(List<Major> sub) {
            this.sub = sub;
        }
    }

    public class Major implements Serializable {
        private String key;
        private List<String> sub;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public List<String> getSub() {
            return sub;
        }

        public void setSub(List<String> sub) {
            this.sub = sub;
        }
    }
}
