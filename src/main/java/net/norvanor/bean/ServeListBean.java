/*
 * Carries a serve list reply: an int status and DataBean rows with id, int status, bid and browse
 * counts, page, price, total and title. It is the shorter row shape, and MyServelistBean rows add
 * ordernumber and updatetime to the same fields.
 */
package net.norvanor.bean;

import java.util.List;

public class ServeListBean {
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
         * Row status is an int while every other row field is a String, so a missing status reads
         * 0.
         */
        private int status;
        /**
         * Counts are text, so compared as Strings "100" sorts before "99"; parse them before
         * comparing.
         */
        private String bidnumber;
        private String browsenumber;
        /**
         * page, price and total are kept exactly as received, with no range check.
         */
        private String page;
        private String price;
        private String total;
        private String title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getBidnumber() {
            return bidnumber;
        }

        public void setBidnumber(String bidnumber) {
            this.bidnumber = bidnumber;
        }

        public String getBrowsenumber() {
            return browsenumber;
        }

        public void setBrowsenumber(String browsenumber) {
            this.browsenumber = browsenumber;
        }

        public String getPage() {
            return page;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
