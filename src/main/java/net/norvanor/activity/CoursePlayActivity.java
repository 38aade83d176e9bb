/*
 * Plays one lesson video at the top of the screen and lists its comments and lecturer below. The
 * lesson arrives as a serialized course entry in the "course" extra. initDatas sizes the player to
 * 16:9 of the screen width, and setDatas loads the lesson's single video URL and starts the DLNA
 * service. ResumeDatas resumes playback and re-requests comments, so a later call picks up a
 * review just written. Player callbacks and configuration changes switch between a portrait layout
 * and a full-screen landscape layout, and fullbool records which one the back key should act on.
 */
package net.norvanor.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.tedcoder.wkvideoplayer.dlna.engine.DLNAContainer;
import com.android.tedcoder.wkvideoplayer.dlna.service.DLNAService;
import com.android.tedcoder.wkvideoplayer.model.Video;
import com.android.tedcoder.wkvideoplayer.model.VideoUrl;
import com.android.tedcoder.wkvideoplayer.util.DensityUtil;
import com.android.tedcoder.wkvideoplayer.view.MediaController;
import com.android.tedcoder.wkvideoplayer.view.SuperVideoPlayer;
import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.longtu.base.view.ScrollListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.norvanor.R;
import net.norvanor.adapter.CommentAdapter;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.bean.CommentListBean;
import net.norvanor.bean.CourseListBean;
import net.norvanor.utils.Contact;
import net.norvanor.utils.OptionsUtils;

public class CoursePlayActivity extends BaseActivity{
    private SuperVideoPlayer videoPlayer;
    private ImageView ivPlay,ivAvatar;
    private LinearLayout llTitle;
    private LinearLayout llBottom;
    private TextView tvCommect,tvStudent,tvName,tvSign;
    private ScrollListView lvComments;
    /**
     * The lesson from the "course" Serializable extra. When it is null, no video loads, no
     * comments are requested and the comment button does nothing for a signed-in user.
     */
    private CourseListBean.DataBean course;
    private String course_id,lecturer_id;
    private RelativeLayout rlEmtpy;
    private CommentAdapter commentAdapter;
    private CommentListBean commentListBean;
    private Message msg;
    /**
     * Holds exactly one Video with one URL, since the player's loader takes a list.
     */
    private ArrayList<Video> videoArrayList;
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Status 1 shows the lecturer details and then either the comment list or the
                // empty view when there are no comments. A null parse or any other status shows
                // the empty view.
                case 1:
                    commentListBean= JSONObject.parseObject(msg.obj.toString(),CommentListBean.class);
                    if (commentListBean!=null&&commentListBean.getStatus()==1){
                        setLecturer();
                        if (commentListBean.getData()!=null&&commentListBean.getData().size()>0){
                            commentAdapter=new CommentAdapter(commentListBean.getData(),CoursePlayActivity.this);
                            lvComments.setAdapter(commentAdapter);
                            rlEmtpy.setVisibility(View.GONE);
                            lvComments.setVisibility(View.VISIBLE);
                        }else {
                            rlEmtpy.setVisibility(View.VISIBLE);
                            lvComments.setVisibility(View.GONE);
                        }
                    }else {
                        rlEmtpy.setVisibility(View.VISIBLE);
                        lvComments.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Sets only the fields the reply fills, so an empty name, sign or avatar leaves the layout's
     * existing content. Reads commentListBean, so it must run after the handler has assigned it.
     */
    private void setLecturer(){
        if (commentListBean.getLecturer()!=null){
            if (!StringUtils.isEmpty(commentListBean.getLecturer().getName())){
                tvName.setText(commentListBean.getLecturer().getName());
            }
            if (!StringUtils.isEmpty(commentListBean.getLecturer().getSign())){
                tvSign.setText(commentListBean.getLecturer().getSign());
            }
            if (!StringUtils.isEmpty(commentListBean.getLecturer().getAvatar())){
                ImageLoader.getInstance().displayImage(commentListBean.getLecturer().getAvatar(), ivAvatar, OptionsUtils.getSimpleOptions(100));
            }
        }
    }
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_course_play);
    }

    @Override
    public void initViews() {
        videoPlayer=(SuperVideoPlayer)findViewById(R.id.videoPlayer);
        ivPlay=(ImageView)findViewById(R.id.ivPlay);
        llTitle=(LinearLayout)findViewById(R.id.llTitle);
        llBottom=(LinearLayout)findViewById(R.id.llBottom);
        tvCommect=(TextView)findViewById(R.id.tvCommect);
        tvStudent=(TextView)findViewById(R.id.tvStudent);
        ivAvatar=(ImageView)findViewById(R.id.ivAvatar);
        tvName=(TextView)findViewById(R.id.tvName);
        tvSign=(TextView)findViewById(R.id.tvSign);
        lvComments=(ScrollListView)findViewById(R.id.lvComments);
        rlEmtpy=(RelativeLayout)findViewById(R.id.rlEmtpy);
    }

    @Override
    public void initDatas() {
        course= (CourseListBean.DataBean)getIntent().getSerializableExtra("course");
        course_id=getIntent().getStringExtra("course_id");
        lecturer_id=getIntent().getStringExtra("lecturer_id");
        // Builds a 16:9 box from the screen width; for example, 1080 px wide gives 1080*9/16 =
        // 607.5, cast down to 607 px high.
        float width = DensityUtil.getWidthInPx(this);
        float height = width*9/16;
        videoPlayer.getLayoutParams().height=(int)height;
        videoPlayer.getLayoutParams().width=(int)width;
        // Routes the player's close, full-screen toggle and finish events to mVideoPlayCallback
        // below.
        videoPlayer.setVideoPlayCallback(mVideoPlayCallback);//调用播放器自身的回调
    }

    @Override
    public void setDatas() {
        if (course!=null){
            // ivPlay is the placeholder that onCloseVideo shows again; it stays hidden while a
            // video is loaded.
            ivPlay.setVisibility(View.GONE);
            videoPlayer.setAutoHideController(true);//不常亮
            Video video = new Video();
            VideoUrl videoUrl = new VideoUrl();
            videoUrl.setFormatName("720P");
            // The stored address is trimmed of surrounding whitespace before it is handed to the
            // player, and the "720P" label is only the format name shown for this single URL.
            videoUrl.setFormatUrl(course.getVideo_address().trim());
            ArrayList<VideoUrl> videoUrls = new ArrayList<>();
            videoUrls.add(videoUrl);
            video.setVideoUrl(videoUrls);
            videoArrayList = new ArrayList<>();
            videoArrayList.add(video);
            videoPlayer.loadMultipleVideo(videoArrayList, 0, 0, 0);
        }
        // Runs whether or not a course was supplied. It clears the DLNA container and starts the
        // service, which onDestroy stops.
        startDLNAService();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses when the activity leaves the foreground; goOnPlay in ResumeDatas continues
        // playback.
        videoPlayer.pausePlay(true);
    }
    @Override
    public void setListener() {
        tvCommect.setOnClickListener(this);
    }

    @Override
    public void ResumeDatas() {
        // Each call resumes the player and repeats the comment request below, so a comment posted
        // from CommectActivity shows up on a later call.
        videoPlayer.goOnPlay();

        if (course!=null) {
            setTitle(course.getTitle());
            params=new RequestParams();
            // id is the lesson's own id and course_id the parent course, the same pair the comment
            // button passes to CommectActivity.
            params.put("id",course.getId());
            params.put("course_id",course_id);
            params.put("lecturer_id",lecturer_id);
            Log.e("param=>",params.toString()+"--"+course_id);
            pullpost("course/getCommentList",params);
            tvStudent.setText(course.getStudent_num()+"人学习");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvCommect:
                // Login is checked first, so a signed-out user is sent to login even when no
                // course is loaded.
                if (Contact.userBean==null){
                    ToastUtils.show(this,"请先登录");
                    Jump(LoginActivity.class);
                }else if (course!=null) {
                    // Without a course there is nothing to comment on.
                    this.intent=new Intent(this,CommectActivity.class);
                    this.intent.putExtra("title","课程评价");
                    this.intent.putExtra("id",course.getId());
                    this.intent.putExtra("course_id",course_id);
                    Jump(this.intent);
                }
                break;
        }
    }

    /**
     * Acts only when landscape is currently requested; the matching size and bar changes are made
     * in onConfigurationChanged.
     */
    private void resetPageToPortrait() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            videoPlayer.setPageType(MediaController.PageType.SHRINK);
        }
    }

    private SuperVideoPlayer.VideoPlayCallbackImpl mVideoPlayCallback = new SuperVideoPlayer.VideoPlayCallbackImpl() {
        @Override
        public void onCloseVideo() {
            // Closing stops the player, hides it and shows the play placeholder, then drops back
            // to portrait if landscape was requested.
            videoPlayer.close();
            ivPlay.setVisibility(View.VISIBLE);
            videoPlayer.setVisibility(View.GONE);
            resetPageToPortrait();
        }

        @Override
        public void onSwitchPageType() {
            // Toggles by the requested orientation, not the physical one. Requested landscape
            // flips to portrait with the SHRINK page type, and anything else flips to landscape
            // with the EXPAND page type.
            if (getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                videoPlayer.setPageType(MediaController.PageType.SHRINK);
            }else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                videoPlayer.setPageType(MediaController.PageType.EXPAND);
            }
        }

        @Override
        public void onPlayFinish() {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopDLNAService();
    }
    /** 启动DLNA服务 */
    private void startDLNAService() {
        // The container is emptied before each start, so the service begins from a cleared
        // container.
        DLNAContainer.getInstance().clear();
        Intent intent = new Intent(getApplicationContext(), DLNAService.class);
        startService(intent);
    }
    /** 停止DLNA服务 */
    private void stopDLNAService() {
        Intent intent = new Intent(this.getApplicationContext(), DLNAService.class);
        stopService(intent);
    }
    /**
     * True while the full-screen landscape layout is applied; it is set only in
     * onConfigurationChanged and read by onKeyDown.
     */
    private boolean fullbool=false;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //横竖屏切换回调
        if (videoPlayer!=null){
            // Landscape sets the full-screen window flag, stretches the player to the whole screen
            // width and height, and hides the title and bottom bars.
            if (this.getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_LANDSCAPE) {
                // 切换为横屏
                // 修改状态栏
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().getDecorView().invalidate();
                float width = DensityUtil.getWidthInPx(this);
                float height = DensityUtil.getHeightInPx(this);
                videoPlayer.getLayoutParams().height=(int)height;
                videoPlayer.getLayoutParams().width=(int)width;
                llTitle.setVisibility(View.GONE);
                llBottom.setVisibility(View.GONE);
                fullbool=true;
            } else if (this.getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT) {
                // 切换为竖屏
                // 去掉全屏状态栏
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                // Portrait removes the full-screen flag and the no-limits layout flag, then
                // restores the 16:9 size from the new width and shows the bars again.
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attrs);
                getWindow().clearFlags( WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

                float width = DensityUtil.getWidthInPx(this);
                float height = width*9/16;
                llTitle.setVisibility(View.VISIBLE);
                llBottom.setVisibility(View.VISIBLE);
                videoPlayer.getLayoutParams().height=(int)height;
                videoPlayer.getLayoutParams().width=(int)width;
                fullbool=false;
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled here; held-key repeats fall through to the default
        // handling. In full screen, that first press returns to portrait instead of leaving the
        // screen.
        if ((keyCode== KeyEvent.KEYCODE_BACK)&&event.getRepeatCount()==0){
            // 全屏时返回键先退出全屏
            if (fullbool){
                resetPageToPortrait();
            }else {
                finish();
            }
            // Both branches return here, so super.onKeyDown is not called for this press.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void OnReceive(String requestname, String response) {
        msg=new Message();
        // Other request names leave what at 0, which the handler ignores.
        if (requestname.equals("course/getCommentList")){
            msg.what=1;
        }
        msg.obj=response;
        handler.sendMessage(msg);
    }
}
