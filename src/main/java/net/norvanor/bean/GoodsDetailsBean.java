/*
 * Holds a goods detail reply: an int status, a sharenumber and one nested DataBean. The DataBean
 * carries the item's text fields, its ImagesBean media list and a list of recommended GoodsBean
 * entries. All state sits in plain fields with getters and setters, and nothing is computed or
 * checked, so an unset int reads 0 and an unset object reads null. The accessor names keep the
 * underscored keys as they stand. A binder that matches properties by name, as fastjson's
 * parseObject does with BbsListBean in BbsFragment, depends on those names staying unchanged.
 */
package net.norvanor.bean;

import java.util.List;

public class GoodsDetailsBean {
    /**
     * Reply code kept as an int; nothing in this class checks its value.
     */
    private int status;
    /**
     * A plain int, so a reply without this key leaves it at 0.
     */
    private int sharenumber;
    /**
     * Null until set, so readers must check it before chaining calls such as getData().getTitle().
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSharenumber() {
        return sharenumber;
    }

    public void setSharenumber(int sharenumber) {
        this.sharenumber = sharenumber;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without an outer GoodsDetailsBean instance.
     */
    public static class DataBean {
        /**
         * address and iscollect are public fields with no accessors, so callers read and write
         * them directly; iscollect starts false when unset.
         */
        public String address;
        public boolean iscollect;

        /**
         * Every count and measure below, such as price, pagenumber and browse_number, is a String.
         * Callers must parse one before doing arithmetic, and a non-numeric value fails only at
         * that parse.
         */
        private String video_address;
        private String title;
        private String price;
        private String release_time;
        private String product_type;
        private String pagenumber;
        private String productsize;
        private String product_scale;
        private String product_color;
        private String browse_number;
        private String down_number;
        private String collect_number;
        private String avatar;
        private String name;
        private String user_type;
        private String product_describe;
        private String product_pic;
        /**
         * images holds ImagesBean entries with width, height and picture or video addresses; it is
         * null, not empty, when never set.
         */
        private List<ImagesBean> images;
        /**
         * recom uses the same GoodsBean element type that ListGoodsBean and StoreBean carry.
         */
        private List<GoodsBean> recom;
        /**
         * vip_status and user_id are Strings too, so comparing them needs equals, not ==.
         */
        private String vip_status;
        private String user_id;

        /**
         * Each getter and setter only returns or stores its field; none copy lists or trim
         * strings, so a list passed to setImages or setRecom stays shared with the caller.
         */
        public String getVideo_address() {
            return video_address;
        }

        public void setVideo_address(String video_address) {
            this.video_address = video_address;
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

        public String getRelease_time() {
            return release_time;
        }

        public void setRelease_time(String release_time) {
            this.release_time = release_time;
        }

        public String getProduct_type() {
            return product_type;
        }

        public void setProduct_type(String product_type) {
            this.product_type = product_type;
        }

        public String getPagenumber() {
            return pagenumber;
        }

        public void setPagenumber(String pagenumber) {
            this.pagenumber = pagenumber;
        }

        public String getProductsize() {
            return productsize;
        }

        public void setProductsize(String productsize) {
            this.productsize = productsize;
        }

        public String getProduct_scale() {
            return product_scale;
        }

        public void setProduct_scale(String product_scale) {
            this.product_scale = product_scale;
        }

        public String getProduct_color() {
            return product_color;
        }

        public void setProduct_color(String product_color) {
            this.product_color = product_color;
        }

        public String getBrowse_number() {
            return browse_number;
        }

        public void setBrowse_number(String browse_number) {
            this.browse_number = browse_number;
        }

        public String getDown_number() {
            return down_number;
        }

        public void setDown_number(String down_number) {
            this.down_number = down_number;
        }

        public String getCollect_number() {
            return collect_number;
        }

        public void setCollect_number(String collect_number) {
            this.collect_number = collect_number;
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

        public String getUser_type() {
            return user_type;
        }

        public void setUser_type(String user_type) {
            this.user_type = user_type;
        }

        public String getProduct_describe() {
            return product_describe;
        }

        public void setProduct_describe(String product_describe) {
            this.product_describe = product_describe;
        }

        public String getProduct_pic() {
            return product_pic;
        }

        public void setProduct_pic(String product_pic) {
            this.product_pic = product_pic;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        public void setImages(List<ImagesBean> images) {
            this.images = images;
        }

        public List<GoodsBean> getRecom() {
            return recom;
        }

        public void setRecom(List<GoodsBean> recom) {
            this.recom = recom;
        }

        public String getVip_status() {
            return vip_status;
        }

        public void setVip_status(String vip_status) {
            this.vip_status = vip_status;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }
}
