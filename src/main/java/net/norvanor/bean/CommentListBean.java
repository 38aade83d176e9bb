/*
 * Holds a reply with one LecturerBean for the header, a list of DataBean comments and the status
 * code beside them. Every value is a string, the star value included, so it must be parsed before
 * it can drive a rating bar or a comparison.
 */
package net.norvanor.bean;

import java.util.List;

public class CommentListBean {
    private int status;
    private LecturerBean lecturer;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public LecturerBean getLecturer() {
        return lecturer;
    }

    public void setLecturer(LecturerBean lecturer) {
        this.lecturer = lecturer;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Name, sign and avatar, held once for the whole reply rather than once per comment.
     */
    public static class LecturerBean {
        private String name;
        private String sign;
        private String avatar;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }

    /**
     * One comment: the writer's name and avatar, when it was written, its text and a star value.
     */
    public static class DataBean {
        private String name;
        private String star;
        private String comment_time;
        private String content;
        private String avatar;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * A string such as "4"; parse it, for example with Integer.parseInt, before any numeric
         * use, and expect null when the reply lacks it.
         */
        public String getStar() {
            return star;
        }

        public void setStar(String star) {
            this.star = star;
        }

        public String getComment_time() {
            return comment_time;
        }

        public void setComment_time(String comment_time) {
            this.comment_time = comment_time;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
