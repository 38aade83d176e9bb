/*
 * Plays one video address, taken from the "video_address" extra, in a landscape full-screen
 * player, and leaves as soon as the player is closed or switched out of expanded mode.
 * setContentView sets the window flags and orientation before inflating. initViews attaches the
 * callback and fixes the page type. initDatas reads the extra, and setDatas wraps the address in
 * the one-entry list the player loads. Both player callbacks and onDestroy close the player.
 */
package net.norvanor.activity;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.tedcoder.wkvideoplayer.model.Video;
import com.android.tedcoder.wkvideoplayer.model.VideoUrl;
import com.android.tedcoder.wkvideoplayer.view.MediaController;
import com.android.tedcoder.wkvideoplayer.view.SuperVideoPlayer;
import com.longtu.base.util.StringUtils;

import java.util.ArrayList;

import net.norvanor.R;
import net.norvanor.base.activity.BaseActivity;

/**
 * @FileName : FullVideoActivity.java
 * @Description : 全屏播放"video_address"的视频；关闭或缩小即返回
 */
public class FullVideoActivity extends BaseActivity {

    private SuperVideoPlayer videoPlayer;
    private String video_address;

    /**
     * Closing and leaving expanded mode are handled the same way: stop the player, then finish,
     * which later triggers onDestroy.
     */
    private SuperVideoPlayer.VideoPlayCallbackImpl mVideoPlayCallback = new SuperVideoPlayer.VideoPlayCallbackImpl() {
        @Override
        public void onCloseVideo() {
            videoPlayer.close();
            finish();
        }

        @Override
        public void onSwitchPageType() {
            // This screen is only full screen, so leaving that mode closes it.
            videoPlayer.close();
            finish();
        }

        @Override
        public void onPlayFinish() {

        }
    };

    @Override
    public void setContentView() {
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_full_video);
    }

    @Override
    public void initViews() {
        videoPlayer = (SuperVideoPlayer) findViewById(R.id.videoPlayer);
        videoPlayer.setVideoPlayCallback(mVideoPlayCallback);
        videoPlayer.setPageType(MediaController.PageType.EXPAND);
    }

    @Override
    public void initDatas() {
        video_address = getIntent().getStringExtra("video_address");
    }

    @Override
    public void setDatas() {
        // A missing or empty address loads nothing and shows no message, so the screen stays black
        // until the user backs out.
        if (!StringUtils.isEmpty(video_address)) {
            videoPlayer.setAutoHideController(true);
            Video video = new Video();
            VideoUrl videoUrl = new VideoUrl();
            // Only one quality entry is offered; "720P" is just its label, and the address is
            // trimmed of surrounding spaces before use.
            videoUrl.setFormatName("720P");
            videoUrl.setFormatUrl(video_address.trim());
            ArrayList<VideoUrl> videoUrls = new ArrayList<>();
            videoUrls.add(videoUrl);
            video.setVideoUrl(videoUrls);
            ArrayList<Video> videoArrayList = new ArrayList<>();
            videoArrayList.add(video);
            // Index 0 selects the single video built above.
            videoPlayer.loadMultipleVideo(videoArrayList, 0, 0, 0);
        }
    }

    @Override
    public void setListener() {

    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // Also reached after the callbacks' finish(), so close runs a second time on that path;
        // leaving by Back reaches only this call.
        videoPlayer.close();
        super.onDestroy();
    }
}
