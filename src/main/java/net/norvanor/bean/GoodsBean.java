/*
 * Describes one goods card as read from the server, plus two public ints, width and height, that
 * are not part of the reply and start at 0. Every reply value is a string except vip_status, which
 * is an int.
 */
package net.norvanor.bean;

/** One goods card; width/height cache the loaded image size. */
public class GoodsBean {
    /**
     * A value of 0 means no image size is cached yet; code that sizes the card from height/width
     * must handle that case rather than divide by a width of 0.
     */
    public int width;
    public int height;

    private String id;
    private String type;
    /**
     * The only numeric reply value; it stays 0 when the reply lacks it.
     */
    private int vip_status;
    private String title;
    private String product_pic;
    /**
     * The price is a string, so it is shown exactly as sent and must be parsed before any
     * arithmetic.
     */
    private String price;
    private String release_time;
    private String browse_number;
    private String collect_number;
    private String down_number;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getVip_status() {
        return vip_status;
    }

    public void setVip_status(int vip_status) {
        this.vip_status = vip_status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProduct_pic() {
        return product_pic;
    }

    public void setProduct_pic(String product_pic) {
        this.product_pic = product_pic;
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

    public String getBrowse_number() {
        return browse_number;
    }

    public void setBrowse_number(String browse_number) {
        this.browse_number = browse_number;
    }

    public String getCollect_number() {
        return collect_number;
    }

    public void setCollect_number(String collect_number) {
        this.collect_number = collect_number;
    }

    public String getDown_number() {
        return down_number;
    }

    public void setDown_number(String down_number) {
        this.down_number = down_number;
    }
}
