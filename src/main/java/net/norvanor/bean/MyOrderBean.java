/*
 * Carries an order list reply: an int status and a list of DataBean rows. Each row is an order
 * with its number, time, price, title, picture address, state, type and product and seller ids.
 * The fields only store values and do no checks.
 */
package net.norvanor.bean;

import java.util.List;

public class MyOrderBean {
    /**
     * The top-level status is an int, while each row's status below is a String.
     */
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
     * Static, so each row can be built on its own; there is one instance per order in data.
     */
    public static class DataBean {
        /**
         * All row fields are Strings, including price and status, so sorting or comparing them
         * numerically needs an explicit parse first.
         */
        private String ordernumber;
        private String ordertime;
        private String price;
        private String title;
        private String images_address;
        private String status;
        /**
         * product_id and seller_id are kept as text, so matching them takes equals.
         */
        private String product_id;
        private String type;
        private String seller_id;

        public String getOrdernumber() {
            return ordernumber;
        }

        public void setOrdernumber(String ordernumber) {
            this.ordernumber = ordernumber;
        }

        public String getOrdertime() {
            return ordertime;
        }

        public void setOrdertime(String ordertime) {
            this.ordertime = ordertime;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImages_address() {
            return images_address;
        }

        public void setImages_address(String images_address) {
            this.images_address = images_address;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSeller_id() {
            return seller_id;
        }

        public void setSeller_id(String seller_id) {
            this.seller_id = seller_id;
        }
    }
}
