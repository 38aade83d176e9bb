// Stand-in for the wkvideoplayer library (com.android.tedcoder, not served by any registry): a VideoView with a control bar.
package com.android.tedcoder.wkvideoplayer.view;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.android.tedcoder.wkvideoplayer.model.Video;

import java.util.ArrayList;

public class SuperVideoPlayer extends FrameLayout implements View.OnClickListener, MediaPlayer.OnCompletionListener {

    public interface VideoPlayCallbackImpl {
        void onCloseVideo();

        void onSwitchPageType();

        void onPlayFinish();
    }

    private final VideoView videoView;
    private final MediaController controller;
    private VideoPlayCallbackImpl callback;
    private boolean autoHide;
    private boolean loaded;
    private final Runnable hideController = new Runnable() {
        @Override
        public void run() {
            controller.setVisibility(GONE);
        }
    };

    public SuperVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        videoView.setOnCompletionListener(this);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        controller = new MediaController(context);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        controller.play.setOnClickListener(this);
        controller.page.setOnClickListener(this);
        controller.close.setOnClickListener(this);
        setOnClickListener(this);
    }

    public void setVideoPlayCallback(VideoPlayCallbackImpl callback) {
        this.callback = callback;
    }

    public void setAutoHideController(boolean autoHide) {
        this.autoHide = autoHide;
        showController();
    }

    public void loadMultipleVideo(ArrayList<Video> allVideo, int selectVideo, int selectFormat, int seekTime) {
        if (allVideo == null || allVideo.isEmpty()) {
            return;
        }
        videoView.setVideoPath(allVideo.get(selectVideo).getVideoUrl().get(selectFormat).getFormatUrl());
        videoView.seekTo(seekTime);
        loaded = true;
        goOnPlay();
    }

    public void pausePlay(boolean isShowController) {
        videoView.pause();
        controller.setPlaying(false);
        if (isShowController) {
            showController();
        }
    }

    public void goOnPlay() {
        if (loaded) {
            videoView.start();
            controller.setPlaying(true);
            showController();
        }
    }

    public void close() {
        videoView.stopPlayback();
        loaded = false;
        controller.setPlaying(false);
    }

    public void setPageType(MediaController.PageType pageType) {
        controller.setPageType(pageType);
    }

    private void showController() {
        controller.setVisibility(VISIBLE);
        removeCallbacks(hideController);
        if (autoHide) {
            postDelayed(hideController, 3000);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == controller.play) {
            if (videoView.isPlaying()) {
                pausePlay(true);
            } else {
                goOnPlay();
            }
        } else if (v == controller.page) {
            callback.onSwitchPageType();
        } else if (v == controller.close) {
            callback.onCloseVideo();
        } else if (controller.getVisibility() == VISIBLE) {
            controller.setVisibility(GONE);
        } else {
            showController();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        controller.setPlaying(false);
        showController();
        callback.onPlayFinish();
    }
}
