/*
 * Carries a list reply of DataBean rows, each a serve entry with id, ordernumber, title, price,
 * page, total, bid and browse counts and update time. These rows add ordernumber and updatetime to
 * the fields of ServeListBean rows, and the shared fields have the same types.
 */
package net.norvanor.bean;

import java.util.List;

public class MyServelistBean {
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
         * Row status is an int, so an absent value reads 0; the counts after it are Strings.
         */
        private int status;
        private String ordernumber;
        private String title;
        private String price;
        private String page;
        /**
         * page, total, price and the two counts are text, so any sum or comparison must parse them
         * first; as text, "12" sorts before "9".
         */
        private String total;
        private String bidnumber;
        private String browsenumber;
        /**
         * updatetime is kept as the raw text received; no parsing or time zone handling happens
         * here.
         */
        private String updatetime;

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

        public String getOrdernumber() {
            return ordernumber;
        }

        public void setOrdernumber(String ordernumber) {
            this.ordernumber = ordernumber;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPage() {
            return page;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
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

        public String getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }
    }
}
