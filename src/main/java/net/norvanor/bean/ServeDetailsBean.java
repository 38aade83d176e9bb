/*
 * Carries one serve detail reply: an int status and a DataBean with the entry's id, ordernumber,
 * title, avatar and name, update time, content, attached files, money and count fields, bid state
 * and contact. Files nest as FilesBean objects that each hold only a path. The classes only store
 * values, so an unset String or list reads null and an unset int reads 0.
 */
package net.norvanor.bean;

import java.util.List;

public class ServeDetailsBean {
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

    /**
     * Fields are declared in one order and accessors in another, with getContact first. The order
     * has no effect, because each accessor pair is tied to its field by name.
     */
    public static class DataBean {
        private String id;
        private String ordernumber;
        private String title;
        private String avatar;
        private String name;
        private String updatetime;
        private String content;
        /**
         * files is a list of FilesBean, each wrapping one path String; it is null, not empty, when
         * never set.
         */
        private List<FilesBean> files;
        /**
         * total, price and page are Strings, so arithmetic on them needs a parse first.
         */
        private String total;
        private String price;
        private String page;
        private String browsenumber;
        private String bidnumber;
        /**
         * bidstatus is the only int in the row, so an absent value reads 0 and cannot be told
         * apart from an explicit 0.
         */
        private int bidstatus;
        /**
         * contact is text stored as received; nothing here checks its format.
         */
        private String contact;

        public String getContact() {
            return contact;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<FilesBean> getFiles() {
            return files;
        }

        public void setFiles(List<FilesBean> files) {
            this.files = files;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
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

        public String getBrowsenumber() {
            return browsenumber;
        }

        public void setBrowsenumber(String browsenumber) {
            this.browsenumber = browsenumber;
        }

        public String getBidnumber() {
            return bidnumber;
        }

        public void setBidnumber(String bidnumber) {
            this.bidnumber = bidnumber;
        }

        public int getBidstatus() {
            return bidstatus;
        }

        public void setBidstatus(int bidstatus) {
            this.bidstatus = bidstatus;
        }

        /**
         * Static nested inside DataBean, so it can be created without a DataBean or
         * ServeDetailsBean instance; it holds a single path.
         */
        public static class FilesBean {
            private String path;

            public String getPath() {
                return path;
            }

            public void setPath(String path) {
                this.path = path;
            }
        }
    }
}
