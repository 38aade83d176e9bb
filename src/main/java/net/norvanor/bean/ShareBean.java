/*
 * Public fields only; SUMMARY and IMAGE_URL keep their upper-case names as written.
 */
package net.norvanor.bean;

/** Share content, filled by hand. */
public class ShareBean {
    public String title;
    public String SUMMARY;
    public String IMAGE_URL;
    public String url;
}
