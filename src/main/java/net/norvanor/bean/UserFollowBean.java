/*
 * Wraps a follow list reply: an int status and a list of FollowBean entries, which is null when
 * unset.
 */
package net.norvanor.bean;

import java.util.List;

public class UserFollowBean {
    private int status;
    private List<FollowBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<FollowBean> getData() {
        return data;
    }

    public void setData(List<FollowBean> data) {
        this.data = data;
    }
}
