/*
 * Pairs a seller_id with a user_id, both strings; unlike the reply beans, it carries no status
 * code.
 */
package net.norvanor.bean;

public class FollowBean {
    private String seller_id;
    private String user_id;

    public String getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
