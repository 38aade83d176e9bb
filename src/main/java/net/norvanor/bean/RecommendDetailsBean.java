/*
 * Pairs an int status and a title with a list of ImagesBean entries, each giving width, height and
 * an image or video address. data is null when unset.
 */
package net.norvanor.bean;

import java.util.List;

/** Reply of select/recomdetails: the recommendation's title and its pictures and videos. */
public class RecommendDetailsBean {
    private int status;
    private String title;
    private List<ImagesBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ImagesBean> getData() {
        return data;
    }

    public void setData(List<ImagesBean> data) {
        this.data = data;
    }
}
