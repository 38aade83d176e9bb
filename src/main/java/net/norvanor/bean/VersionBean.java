/*
 * Carries a version check reply: an int status and a DataBean with an int versionCode, a version
 * text, content text and an address. The class only stores values and compares nothing.
 */
package net.norvanor.bean;

public class VersionBean {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * versionCode is an int, so it compares directly with another int. version is text only;
         * as Strings "1.10" sorts before "1.9".
         */
        private int versionCode;
        private String version;
        private String content;
        private String address;

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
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
    }
}
