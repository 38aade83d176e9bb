/*
 * Holds a reply with a status code and a list of items, each carrying an id, a title, a video
 * address and three counts held as strings.
 */
package net.norvanor.bean;

import java.io.Serializable;
import java.util.List;

public class CourseListBean {
    /**
     * A public flag kept beside the reply fields; it is false until a caller sets it.
     */
    public boolean iscollect;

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

    /**
     * Serializable so that a single item can be put into an Intent or Bundle as an extra; the
     * outer reply is not Serializable, so only items can travel that way.
     */
    public static class DataBean implements Serializable {
        private String id;
        private String title;
        private String video_address;
        private String comment_num;
        private String browse_num;
        private String student_num;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * The item's video address as received, or null when the reply has none.
         */
        public String getVideo_address() {
            return video_address;
        }

        public void setVideo_address(String video_address) {
            this.video_address = video_address;
        }

        public String getComment_num() {
            return comment_num;
        }

        public void setComment_num(String comment_num) {
            this.comment_num = comment_num;
        }

        public String getBrowse_num() {
            return browse_num;
        }

        public void setBrowse_num(String browse_num) {
            this.browse_num = browse_num;
        }

        public String getStudent_num() {
            return student_num;
        }

        public void setStudent_num(String student_num) {
            this.student_num = student_num;
        }
    }
}
