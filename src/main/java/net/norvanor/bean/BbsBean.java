/*
 * Holds one forum row as public string fields, counts and time included, so counts must be parsed
 * before any arithmetic.
 */
package net.norvanor.bean;

/** Forum row. */
public class BbsBean {
    public String title;
    public String username;
    public String useravatar;
    public String releasetime;
    public String browse_number;
    public String assess_number;
    public String image_url;
    public String image_url_backup;
    public String images_url_three;
    /** Address of the post's page. */
    public String url;
}
