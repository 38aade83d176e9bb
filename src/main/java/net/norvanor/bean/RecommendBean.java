/*
 * Carries a list of recommendation rows, each with an id, a type and a pic_address. status is an
 * int, and each row's fields are Strings stored as received.
 */
package net.norvanor.bean;

import java.util.List;

public class RecommendBean {
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        /**
         * type is a String, so code that branches on it compares text with equals, not numbers.
         */
        private String type;
        private String pic_address;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPic_address() {
            return pic_address;
        }

        public void setPic_address(String pic_address) {
            this.pic_address = pic_address;
        }
    }
}
