// Stand-in for the wkvideoplayer library (com.android.tedcoder, not served by any registry): a video address and its format name.
package com.android.tedcoder.wkvideoplayer.model;

public class VideoUrl {

    private String formatName;
    private String formatUrl;

    public void setFormatName(String formatName) {
        this.formatName = formatName;
    }

    public String getFormatUrl() {
        return formatUrl;
    }

    public void setFormatUrl(String formatUrl) {
        this.formatUrl = formatUrl;
    }
}
