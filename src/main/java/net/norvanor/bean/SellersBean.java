/*
 * Carries a seller list reply: an int status and DataBean rows with id, name, avatar,
 * total_amount, address and followednumber. The rows are plain text holders with no checks. The
 * store header in StoreBean shares name, avatar, address and total_amount with them and adds
 * user_type.
 */
package net.norvanor.bean;

import java.util.List;

public class SellersBean {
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
     * One row per seller; all six fields are Strings and read null when the reply leaves them out.
     */
    public static class DataBean {
        private String id;
        private String name;
        private String avatar;
        /**
         * total_amount and followednumber are text, so showing them needs no parse, but adding or
         * ranking them does.
         */
        private String total_amount;
        private String address;
        private String followednumber;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getTotal_amount() {
            return total_amount;
        }

        public void setTotal_amount(String total_amount) {
            this.total_amount = total_amount;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getFollowednumber() {
            return followednumber;
        }

        public void setFollowednumber(String followednumber) {
            this.followednumber = followednumber;
        }
    }
}
