/*
 * Holds a reply with a status code, a message and one DataBean that names a download address and a
 * title. Because msg travels beside status, a reply can carry text without data, and getData then
 * returns null.
 */
package net.norvanor.bean;

public class DownBean {
    private int status;
    private String msg;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String down_address;
        private String title;

        public String getDown_address() {
            return down_address;
        }

        public void setDown_address(String down_address) {
            this.down_address = down_address;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
