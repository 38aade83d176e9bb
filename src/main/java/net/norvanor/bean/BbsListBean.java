/*
 * Holds the status code and a list of BbsBean rows; data stays null when it is never set, so check
 * it before iterating.
 */
package net.norvanor.bean;

import java.util.List;

/** Reply of bbs/getBbsList: a page of forum posts. */
public class BbsListBean {
    private int status;
    private List<BbsBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<BbsBean> getData() {
        return data;
    }

    public void setData(List<BbsBean> data) {
        this.data = data;
    }
}
