/*
 * Carries a category list reply whose rows hold an id, a name and an int price. Only the rows
 * implement Serializable, so a single DataBean can be written by Java serialization, for instance
 * as an Intent extra, while the outer reply cannot.
 */
package net.norvanor.bean;

import java.io.Serializable;
import java.util.List;

public class ServeCategorysBean {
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

    public static class DataBean implements Serializable {
        private String id;
        private String name;
        /**
         * price is an int here, not a String as in most other beans, so an absent value reads 0.
         */
        private int price;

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

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }
    }
}
