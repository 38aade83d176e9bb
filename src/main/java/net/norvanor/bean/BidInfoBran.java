/*
 * Pairs a status code with a single DataBean made of name, avatar and content strings, each null
 * until set.
 */
package net.norvanor.bean;

/** Reply of serve/bidinfo. */
public class BidInfoBran {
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

    /**
     * A single object, not a list: each reply carries exactly one entry.
     */
    public static class DataBean {
        private String name;
        private String avatar;
        private String content;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
