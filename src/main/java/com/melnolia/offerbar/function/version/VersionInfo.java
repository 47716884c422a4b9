/*
 * Wraps the version reply: the response status comes from BaseBean, and the release itself sits in
 * the nested ContentBean. Callers read content first, which stays null until set, then ask
 * isForceUpdate() rather than parsing is_update themselves.
 */
package com.melnolia.offerbar.function.version;

import com.melnolia.offerbar.base.BaseBean;

import java.io.Serializable;

/**
 * The version reply (version/get): the newest release's inner version number, name, notes, the
 * APK's address and whether the update is forced (is_update 1).
 */
public class VersionInfo extends BaseBean {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public static class ContentBean implements Serializable {
        /**
         * Integer build number of the release, as opposed to version, the display name.
         */
        private int inner_version;
        private String version;
        private String content;
        private String address;
        private String is_update;

        public int getInner_version() {
            return inner_version;
        }

        public void setInner_version(int inner_version) {
            this.inner_version = inner_version;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getIs_update() {
            return is_update;
        }

        public void setIs_update(String is_update) {
            this.is_update = is_update;
        }

        public boolean isForceUpdate() {
            // The constant comes first in equals, so a null flag gives false. Any value other than
            // exactly "1", such as "0" or " 1", also gives false.
            return "1".equals(is_update);
        }
    }
}
