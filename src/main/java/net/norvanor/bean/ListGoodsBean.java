/*
 * Wraps a list reply of GoodsBean items with an int status; data stays null when unset, so callers
 * check it before iterating.
 */
package net.norvanor.bean;

import java.util.List;

public class ListGoodsBean {
    private int status;
    private List<GoodsBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<GoodsBean> getData() {
        return data;
    }

    public void setData(List<GoodsBean> data) {
        this.data = data;
    }
}
