/*
 * Holds a sign-in reply: an int status and a DataBean with the user's id, user_type, name, avatar
 * and token. The classes only store values, and nothing checks the status before data is read, so
 * callers must test it first.
 */
package net.norvanor.bean;

/** Signed-in user; status 8 means valid. */
public class UserBean {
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
        private String id;
        private String user_type;
        private String name;
        private String avatar;
        /**
         * token is a plain String held in memory; this class neither copies nor clears it.
         */
        private String token;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUser_type() {
            return user_type;
        }

        public void setUser_type(String user_type) {
            this.user_type = user_type;
        }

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

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
