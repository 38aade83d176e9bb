/*
 * Carries a store page reply with three parts. An int status and one DataBean give the store's
 * name, address, total_amount, user_type and avatar. A separate goods list of GoodsBean sits
 * beside data at the top level rather than nested inside it.
 */
package net.norvanor.bean;

import java.util.List;

public class StoreBean {
    private int status;
    private DataBean data;
    /**
     * goods is null, not empty, when the reply omits it, so check it before iterating.
     */
    private List<GoodsBean> goods;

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

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsBean> goods) {
        this.goods = goods;
    }

    /**
     * All header fields are Strings kept as received, so total_amount needs a parse for any
     * arithmetic.
     */
    public static class DataBean {
        private String name;
        private String address;
        private String total_amount;
        private String user_type;
        private String avatar;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getTotal_amount() {
            return total_amount;
        }

        public void setTotal_amount(String total_amount) {
            this.total_amount = total_amount;
        }

        public String getUser_type() {
            return user_type;
        }

        public void setUser_type(String user_type) {
            this.user_type = user_type;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
