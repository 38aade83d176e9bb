/*
 * Reply holding a status code and the serve_id string the server returns, both read through
 * getters.
 */
package net.norvanor.bean;

public class AddServeBean {
    private int status;
    private String serve_id;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getServe_id() {
        return serve_id;
    }

    public void setServe_id(String serve_id) {
        this.serve_id = serve_id;
    }
}
