// Stand-in for the wkvideoplayer library (com.android.tedcoder, not served by any registry): one video with its addresses per format.
package com.android.tedcoder.wkvideoplayer.model;

import java.util.ArrayList;

public class Video {

    private ArrayList<VideoUrl> videoUrl;

    public ArrayList<VideoUrl> getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(ArrayList<VideoUrl> videoUrl) {
        this.videoUrl = videoUrl;
    }
}
