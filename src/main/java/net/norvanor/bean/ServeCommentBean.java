/*
 * Wraps one comment reply: an int status and a single DataBean with a star rating, text content
 * and a pics String.
 */
package net.norvanor.bean;

public class ServeCommentBean {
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
         * star is an int, so a reply without it reads 0 rather than null.
         */
        private int star;
        private String content;
        /**
         * pics is a single String, not a list like files in ServeDetailsBean.
         */
        private String pics;

        public int getStar() {
            return star;
        }

        public void setStar(int star) {
            this.star = star;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPics() {
            return pics;
        }

        public void setPics(String pics) {
            this.pics = pics;
        }
    }
}
