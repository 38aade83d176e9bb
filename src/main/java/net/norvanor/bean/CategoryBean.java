/*
 * Holds a status code and a list of categories, each an id and a name; SearchCategoryAdapter shows
 * the names and draws an empty name as a blank cell.
 */
package net.norvanor.bean;

import java.util.List;

public class CategoryBean {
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
     * Both id and name are strings; the adapter reads only name.
     */
    public static class DataBean {
        private String id;
        private String name;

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
    }
}
