/*
 * Carries a sample list reply whose rows hold an id, a video_url, a cover picture, a title and an
 * int browse count and price. Unlike ServeListBean rows, these counts and prices are ints, so
 * missing values read 0 and sums need no parse.
 */
package net.norvanor.bean;

import java.util.List;

public class ServeSampleBean {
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
         * video_url and cover are Strings kept as received; nothing here checks that they are
         * reachable addresses.
         */
        private String video_url;
        private int browsenumber;
        /**
         * price is an int, so it holds no fractional part and nothing above Integer.MAX_VALUE.
         */
        private int price;
        private String title;
        private String cover;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        public int getBrowsenumber() {
            return browsenumber;
        }

        public void setBrowsenumber(int browsenumber) {
            this.browsenumber = browsenumber;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }
    }
}
