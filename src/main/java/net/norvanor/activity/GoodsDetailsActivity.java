/*
 * Shows one product's details and turns the user's actions on the page into server requests and
 * screen changes. initDatas reads the id and type from the launching Intent and posts the details
 * request. OnReceive tags each reply with a code for its request name and passes it to the
 * main-thread handler. The handler parses the JSON and either fills the page through setGoods or
 * reacts to collect, share, isShare and getFree replies. Those reactions open ordering screens or
 * show the VIP and free dialogs. The fields goodsDetailsBean, vip, sharetype and the reused intent
 * and params carry state between clicks, replies and listener callbacks.
 */
package net.norvanor.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.longtu.base.view.ScrollGridView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import net.norvanor.R;
import net.norvanor.adapter.GoodsDetialsAdapter;
import net.norvanor.adapter.GoodsRecomAdapter;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.base.activity.NorvanorApplication;
import net.norvanor.bean.GoodsBean;
import net.norvanor.bean.GoodsDetailsBean;
import net.norvanor.bean.ImagesBean;
import net.norvanor.bean.ShareBean;
import net.norvanor.bean.NorvanorBean;
import net.norvanor.listener.ShareListener;
import net.norvanor.listener.VipListener;
import net.norvanor.utils.Contact;
import net.norvanor.utils.OptionsUtils;
import net.norvanor.view.FreeDialog;
import net.norvanor.view.ShareDialog;
import net.norvanor.view.VipDialog;
import net.norvanor.wxapi.WXEntryActivity;

/**
 * 商品详情页面
 */
public class GoodsDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener, VipListener, ShareListener {
    private ImageView ivPlay, ivAvatar, ivPic;
    private ListView lvDetails;
    private SuperVideoPlayer videoPlayer;
    private LinearLayout llTitle;
    private TextView tvGoCollect, tvBuy, tvGoodsTitle, tvShare, tvPrice, tvReleaseTime, tvContent, tvBrowse, tvDown, tvCollect, tvUserName,
            tvType, tvAddress, tvDescribe;
    private RelativeLayout rlBottom, rlCollect, rlCustom;
    private ShareBean shareBean;
    private ShareDialog shareDialog;
    private VipDialog vipDialog;
    private FreeDialog freeDialog;
    private View headView, BottomView;
    private ScrollGridView svGoods;
    private GoodsRecomAdapter goodsRecomAdapter;
    private GoodsDetialsAdapter goodsDetialsAdapter;
    /**
     * Holds the last parsed reply to a collect, share, isShare or getFree request; each handler
     * case overwrites it.
     */
    private NorvanorBean norvanorBean;
    private String id, type;
    /**
     * stroe comes from the launching Intent, and a value of 1 stops the avatar from opening the
     * store page. sharetype is 0 when sharing starts from the title-bar icon and 1 when it starts
     * from the buy flow. vip starts from the Intent and is replaced by the server's vip_status in
     * setGoods.
     */
    private int stroe, sharetype = 0, vip;
    private Drawable ico_collect;
    private List<ImagesBean> listpics;
    /**
     * Parallel to listpics: entry i is the image address of listpics entry i, and it is handed to
     * the full-screen preview.
     */
    private List<String> listurls;
    private GoodsDetailsBean goodsDetailsBean;
    private FrameLayout flVideo;
    /**
     * Reassigned to a new Message on every OnReceive, so a reply never reuses a Message that is
     * already queued.
     */
    private Message msg;
    private ArrayList<Video> videoArrayList;  //一个视频
    /**
     * Built during activity construction, so it runs on the main thread and every msg.what case
     * can touch views. The what codes come from OnReceive: 1 details, 2 collect, 3 addShare, 4
     * isShare, 5 getFree.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // 商品详情返回
                    goodsDetailsBean = JSONObject.parseObject(
                            msg.obj.toString(), GoodsDetailsBean.class);
                    // A details reply updates the page only when parsing succeeds and status is 1;
                    // any other reply is ignored without a message.
                    if (goodsDetailsBean != null) {
                        if (goodsDetailsBean.getStatus() == 1) {
                            setGoods();
                        }
                    }
                    break;
                case 2:
                    // 收藏返回
                    norvanorBean = JSONObject.parseObject(msg.obj.toString(), NorvanorBean.class);
                    // A success switches the collect button to its collected state and disables it
                    // so it cannot be pressed again. The server message is shown whatever the
                    // status.
                    if (norvanorBean != null) {
                        if (norvanorBean.getStatus() == 1) {
                            tvGoCollect.setText("已收藏");
                            tvGoCollect.setCompoundDrawables(ico_collect, null, null, null);
                            rlCollect.setEnabled(false);
                        }
                        ToastUtils.show(GoodsDetailsActivity.this, norvanorBean.getMsg());
                    }
                    break;
                case 3:
                    // 分享返回
                    norvanorBean = JSONObject.parseObject(msg.obj.toString(), NorvanorBean.class);
                    if (norvanorBean != null) {
                        if (norvanorBean.getStatus() == 1) {
                            ToastUtils.show(GoodsDetailsActivity.this, "分享成功！");
                            // When the share started in the buy flow (sharetype 1), a successful
                            // share goes straight on to the payment-result web page with the
                            // current price and vip flag.
                            if (sharetype == 1) {
                                intent = new Intent(
                                        GoodsDetailsActivity.this,
                                        OrderWebActivity.class);
                                intent.putExtra("id", id);
                                intent.putExtra("type", type);
                                intent.putExtra("vip", vip);
                                intent.putExtra("price", goodsDetailsBean
                                        .getData().getPrice());
                                intent.putExtra("url",
                                        "http://www.shop.example/api/goods/paysuccess");
                                Jump(intent);
                            }
                        }
                        // For status 10030 or 10033, the buy flow shows the server message and a
                        // title-bar share reports success.
                        if (norvanorBean.getStatus() == 10030 || norvanorBean.getStatus() == 10033) {
                            if (sharetype == 1) {
                                ToastUtils.show(GoodsDetailsActivity.this, norvanorBean.getMsg());
                            } else {
                                ToastUtils.show(GoodsDetailsActivity.this, "分享成功！");
                            }
                        }

                    }
                    break;

                case 4:
                    norvanorBean = JSONObject.parseObject(msg.obj.toString(), NorvanorBean.class);
                    // Status 1 opens the payment-result page and leaves the switch early. Any
                    // other reply, including one that fails to parse, falls through to the VIP
                    // dialog, with the server message shown first for status 10034.
                    if (norvanorBean != null && norvanorBean.getStatus() == 1) {
                        intent = new Intent(
                                GoodsDetailsActivity.this,
                                OrderWebActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("type", type);
                        intent.putExtra("vip", vip);
                        intent.putExtra("price", goodsDetailsBean
                                .getData().getPrice());
                        intent.putExtra("url",
                                "http://www.shop.example/api/goods/paysuccess");
                        Jump(intent);
                        break;
                    }
                    if (norvanorBean != null && norvanorBean.getStatus() == 10034) {
                        ToastUtils.show(GoodsDetailsActivity.this, norvanorBean.getMsg());
                    }
                    vipDialog.show();
                    break;
                case 5:
                    norvanorBean = JSONObject.parseObject(msg.obj.toString(), NorvanorBean.class);
                    // Mirrors case 4 for free items: status 1 opens the payment-result page,
                    // status 10033 also shows the server message, and every other outcome opens
                    // the free dialog.
                    if (norvanorBean != null && norvanorBean.getStatus() == 1) {
                        intent = new Intent(
                                GoodsDetailsActivity.this,
                                OrderWebActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("type", type);
                        intent.putExtra("vip", vip);
                        intent.putExtra("price", goodsDetailsBean
                                .getData().getPrice());
                        intent.putExtra("url",
                                "http://www.shop.example/api/goods/paysuccess");
                        Jump(intent);
                        break;
                    }
                    if (norvanorBean != null && norvanorBean.getStatus() == 10033) {
                        ToastUtils.show(GoodsDetailsActivity.this, norvanorBean.getMsg());
                    }
                    freeDialog.show();
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Player callbacks keep the screen orientation in step with the player's shrink and expand
     * modes.
     */
    private SuperVideoPlayer.VideoPlayCallbackImpl mVideoPlayCallback = new SuperVideoPlayer.VideoPlayCallbackImpl() {
        @Override
        public void onCloseVideo() {
            // Closing puts back the play button, hides the player and returns to portrait if the
            // page was landscape.
            videoPlayer.close();
            ivPlay.setVisibility(View.VISIBLE);
            videoPlayer.setVisibility(View.GONE);
            resetPageToPortrait();
        }

        @Override
        public void onSwitchPageType() {
            // Toggles between the two modes: landscape is paired with EXPAND and portrait with
            // SHRINK.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                videoPlayer.setPageType(MediaController.PageType.SHRINK);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                videoPlayer.setPageType(MediaController.PageType.EXPAND);
            }
        }

        @Override
        public void onPlayFinish() {
        }
    };
    /**
     * True while the landscape layout is active. onConfigurationChanged sets it and onKeyDown
     * reads it so that Back leaves full screen instead of closing the page.
     */
    private boolean fullbool = false;

    /**
     * 设置数据
     */
    private void setGoods() {
        // A non-empty video address builds a one-video, one-format list, loads it into the player
        // and shows the video frame. The same list is reused when ivPlay is clicked. Without an
        // address the whole frame is hidden.
        if (!StringUtils.isEmpty(goodsDetailsBean.getData().getVideo_address())) {
            Log.e("video==>", goodsDetailsBean.getData().getVideo_address());
            ivPlay.setVisibility(View.GONE);
            videoPlayer.setAutoHideController(true);
            Video video = new Video();
            VideoUrl videoUrl = new VideoUrl();
            videoUrl.setFormatName("720P");
            videoUrl.setFormatUrl(goodsDetailsBean.getData().getVideo_address().trim());
            ArrayList<VideoUrl> videoUrls = new ArrayList<>();
            videoUrls.add(videoUrl);
            video.setVideoUrl(videoUrls);
            videoArrayList = new ArrayList<>();
            videoArrayList.add(video);
            videoPlayer.loadMultipleVideo(videoArrayList, 0, 0, 0);
            flVideo.setVisibility(View.VISIBLE);
        }else {
            flVideo.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(goodsDetailsBean.getData().getTitle())) {
            tvGoodsTitle.setText(goodsDetailsBean.getData().getTitle());
        }
        if (!StringUtils.isEmpty(goodsDetailsBean.getData().getPrice())) {
            // The price must parse as a number. "12.5" shows as "￥12.5", and "0" shows as "免费" and
            // also hides the share option in the share dialog.
            tvPrice.setText(Float.valueOf(goodsDetailsBean.getData().getPrice()) > 0.0 ? ("￥" + goodsDetailsBean
                    .getData().getPrice()) : "免费");
            if (Float.valueOf(goodsDetailsBean.getData().getPrice()) == 0.0) {
                shareDialog.setVisible(View.GONE);
            }
        }
        if (!StringUtils.isEmpty(goodsDetailsBean.getData().getRelease_time())) {
            // Only the first ten characters of the release time are shown, so the value must be at
            // least ten characters long.
            tvReleaseTime.setText("日期：" + goodsDetailsBean.getData().getRelease_time().substring(0, 10));
        }

        // Cleared first so that running this again does not append a second set of tags. For a PPT
        // with product type A and 20 pages the text starts "#A   #20页   ". Each later non-empty
        // field adds its own "#" tag.
        tvContent.setText("");
        if (type.equals("PPT") && !StringUtils.isEmpty(goodsDetailsBean.getData().getProduct_type())) {
            tvContent.append("#" + goodsDetailsBean.getData().getProduct_type() + "   ");
        }
        if (!StringUtils.isEmpty(goodsDetailsBean.getData().getPagenumber())) {
            tvContent.append("#" + goodsDetailsBean.getData().getPagenumber() + "页   ");
        }
        if (!StringUtils.isEmpty(goodsDetailsBean.getData().getProductsize())) {
            tvContent.append("#" + goodsDetailsBean.getData().getProductsize() + "   ");
        }
        if (!StringUtils.isEmpty(goodsDetailsBean.getData().getProduct_scale())) {
            tvContent.append("#" + goodsDetailsBean.getData().getProduct_scale() + "   ");
        }
        if (!StringUtils.isEmpty(goodsDetailsBean.getData()
                .getProduct_color())) {
            tvContent.append("#"
                    + goodsDetailsBean.getData().getProduct_color());
        }
        // Browse, download and collect counts fall back to "0" when the server leaves them empty.
        if (!StringUtils.isEmpty(goodsDetailsBean.getData()
                .getBrowse_number())) {
            tvBrowse.setText(goodsDetailsBean.getData().getBrowse_number());
        } else {
            tvBrowse.setText("0");
        }
        if (!StringUtils.isEmpty(goodsDetailsBean.getData()
                .getDown_number())) {
            tvDown.setText(goodsDetailsBean.getData().getDown_number());
        } else {
            tvDown.setText("0");
        }
        if (!StringUtils.isEmpty(goodsDetailsBean.getData()
                .getCollect_number())) {
            tvCollect.setText(goodsDetailsBean.getData().getCollect_number());
        } else {
            tvCollect.setText("0");
        }
        if (!StringUtils.isEmpty(goodsDetailsBean.getData().getAvatar())) {
            // The avatar is requested at 150 * 6 / 10 = 90, passed to OptionsUtils.
            ImageLoader.getInstance().displayImage(
                    goodsDetailsBean.getData().getAvatar(),
                    ivAvatar,
                    OptionsUtils.getSimpleOptions(150 * 6 / 10));
        } else {
            ivAvatar.setImageResource(R.drawable.ico_default_avatar);
        }
        if (!StringUtils.isEmpty(goodsDetailsBean.getData().getName())) {
            tvUserName.setText(goodsDetailsBean.getData().getName());
        }
        if (!StringUtils.isEmpty(goodsDetailsBean.getData().getUser_type())) {
            // Three user_type codes map to labels and any other value leaves the label empty. Only
            // the PERSON comparison trims whitespace.
            String userType = "";
            if (goodsDetailsBean.getData().getUser_type().trim()
                    .equals("PERSON")) {
                userType = "个人认证";
            }
            if (goodsDetailsBean.getData().getUser_type().equals("FRIM")) {
                userType = "企业认证";
            }
            if (goodsDetailsBean.getData().getUser_type().equals("TAOBAO")) {
                userType = "淘宝商家";
            }
            tvType.setText(userType);
        }
        if (!StringUtils.isEmpty(goodsDetailsBean.getData().address)) {
            tvAddress.setText(goodsDetailsBean.getData().address);
        }
        if (!StringUtils.isEmpty(goodsDetailsBean.getData()
                .getProduct_describe())) {
            tvDescribe.setText(goodsDetailsBean.getData()
                    .getProduct_describe());
        }
        // Shows the page already in the collected state when the server marks the item as
        // collected, matching the state a successful collect reply sets.
        if (goodsDetailsBean.getData().iscollect) {
            tvGoCollect.setText("已收藏");
            tvGoCollect.setCompoundDrawables(ico_collect, null, null, null);
            rlCollect.setEnabled(false);
        }
		/*将详图加入头部*/
        if (type.equals("PPT") && !StringUtils.isEmpty(goodsDetailsBean.getData().getProduct_pic()) && StringUtils.isEmpty(goodsDetailsBean.getData().getVideo_address())) {
            // The header picture is sized to the screen width minus 1/25 of it, at 16:9. A
            // 1080-pixel screen gives 1080 - 43 = 1037 wide and 1037 * 9 / 16 = 583 high.
            ViewGroup.LayoutParams params = ivPic.getLayoutParams();
            params.width = NorvanorApplication.width - NorvanorApplication.width / 25;
            params.height = params.width * 9 / 16;
            ivPic.setVisibility(View.VISIBLE);
            // The listener takes over displaying the image: once loading completes the bitmap is
            // cropped to 16:9 before it is shown, so the picture matches the 16:9 box sized above.
            ImageLoader.getInstance().displayImage(goodsDetailsBean.getData().getProduct_pic().trim() + "?imageView/2/w/1080", ivPic, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    if (bitmap != null) {
                        Log.e("W--H-->", bitmap.getWidth() + "--" + bitmap.getHeight());
                        ivPic.setImageBitmap(ImageCropWithRect(bitmap));
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });

        }

        // The lists are rebuilt on every call. With no image list from the server, the single
        // product picture becomes the only detail entry, so the preview still has one item.
        listpics = new ArrayList<ImagesBean>();
        listurls = new ArrayList<String>();
        if (goodsDetailsBean.getData().getImages() != null && goodsDetailsBean.getData().getImages().size() > 0) {
            listpics.addAll(goodsDetailsBean.getData().getImages());
            for (int i = 0; i < goodsDetailsBean.getData().getImages().size(); i++) {
                listurls.add(goodsDetailsBean.getData().getImages().get(i).getImages_address());
            }
        } else {
            ImagesBean imagesBean = new ImagesBean();
            imagesBean.setImages_address(goodsDetailsBean.getData().getProduct_pic());
            listpics.add(imagesBean);
            listurls.add(goodsDetailsBean.getData().getProduct_pic());
        }
        // Detail images fill the ListView between the header and footer added in initViews, and
        // the recommended goods fill the grid in the footer.
        goodsDetialsAdapter = new GoodsDetialsAdapter(listpics, GoodsDetailsActivity.this);
        lvDetails.setAdapter(goodsDetialsAdapter);
        goodsRecomAdapter = new GoodsRecomAdapter(goodsDetailsBean.getData().getRecom(), GoodsDetailsActivity.this);
        svGoods.setAdapter(goodsRecomAdapter);
        // The share title and summary are read back from the views filled above, so they must be
        // built after them.
        shareBean.title = tvGoodsTitle.getText().toString();
        shareBean.SUMMARY = "豚趣网免费下载 " + tvContent.getText().toString();
        // Without a product picture the share carries no image.
        if (!StringUtils.isEmpty(goodsDetailsBean.getData().getProduct_pic())) {
            shareBean.IMAGE_URL = goodsDetailsBean.getData().getProduct_pic().trim() + "?imageView/2/w/1080";
        }
        // The share link carries the app name as source plus the product id and type, the same
        // values the details request sends.
        shareBean.url = "http://www.shop.example/h5/index/details?source=" + getResources().getString(R.string.app_name) + "&id=" + id + "&type=" + type;
        // Both dialogs get the share count from the details reply before either can be shown.
        vipDialog.setShareNumber(goodsDetailsBean.getSharenumber());
        freeDialog.setShareNumber(goodsDetailsBean.getSharenumber());
        // The server's vip_status must be numeric. It replaces the vip value from the Intent, and
        // 1 hides the share option just as initDatas does for an incoming vip of 1.
        vip = Integer.valueOf(goodsDetailsBean.getData().getVip_status());
        if (vip == 1) {
            shareDialog.setVisible(View.GONE);
        }

    }

    /**
     * Keeps the full width and the top w * 9 / 16 rows. A 1080-wide bitmap becomes 1080 x 607.
     * A bitmap wider than 16:9 keeps its own height.
     */
    private Bitmap ImageCropWithRect(Bitmap bitmap) {
        // A null bitmap gives null. Without a matrix or filtering, createBitmap takes the region
        // at its original scale.
        Bitmap new_bitmap = null;
        if (bitmap != null) {
            int w = bitmap.getWidth();
            new_bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, Math.min(w * 9 / 16, bitmap.getHeight()), null,
                    false);
        }
        return new_bitmap;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback whenever the activity leaves the foreground.
        videoPlayer.pausePlay(true);
    }


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_goods_details);
    }

    @Override
    public void initViews() {
        videoPlayer = (SuperVideoPlayer) findViewById(R.id.videoPlayer);
        ivPlay = (ImageView) findViewById(R.id.ivPlay);
        llTitle = (LinearLayout) findViewById(R.id.llTitle);
        lvDetails = (ListView) findViewById(R.id.lvDetails);
        flVideo = (FrameLayout) findViewById(R.id.flVideo);
        tvGoCollect = (TextView) findViewById(R.id.tvGoCollect);
        tvBuy = (TextView) findViewById(R.id.tvBuy);
        rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);
        rlCollect = (RelativeLayout) findViewById(R.id.rlCollect);
        rlCustom = (RelativeLayout) findViewById(R.id.rlCustom);
        initHeadView();
        initBottomView();
        // The header and footer are attached before setGoods calls setAdapter, which older
        // ListView versions require. This also places detail images at positions 1 to size.
        lvDetails.addHeaderView(headView);
        lvDetails.addFooterView(BottomView);
        // Both dialogs report back through the VipListener methods Share and GoBuy of this
        // activity.
        vipDialog = new VipDialog(this);
        vipDialog.setVipListener(this);
        freeDialog = new FreeDialog(this);
        freeDialog.setVipListener(this);
    }

    /**
     * 初始化底部视图
     */
    private void initBottomView() {
        BottomView = LayoutInflater.from(this).inflate(R.layout.goods_bottom,
                null);
        tvDescribe = (TextView) BottomView.findViewById(R.id.tvDescribe);
        svGoods = (ScrollGridView) BottomView.findViewById(R.id.svGoods);
        // The recommendation grid gets a fixed height of width * 9 / 2 pixels, for example 1080 *
        // 9 / 2 = 4860 on a 1080-pixel screen.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,NorvanorApplication.width * 9 / 2);
        svGoods.setLayoutParams(layoutParams);
    }

    /**
     * 初始化头部视图
     */
    private void initHeadView() {
        headView = LayoutInflater.from(this).inflate(R.layout.goods_header,
                null);
        tvGoodsTitle = (TextView) headView.findViewById(R.id.tvGoodsTitle);
        tvShare = (TextView) headView.findViewById(R.id.tvShare);
        tvPrice = (TextView) headView.findViewById(R.id.tvPrice);
        tvReleaseTime = (TextView) headView.findViewById(R.id.tvReleaseTime);
        tvContent = (TextView) headView.findViewById(R.id.tvContent);
        tvBrowse = (TextView) headView.findViewById(R.id.tvBrowse);
        tvDown = (TextView) headView.findViewById(R.id.tvDown);
        tvCollect = (TextView) headView.findViewById(R.id.tvCollect);
        ivPic = (ImageView) headView.findViewById(R.id.ivPic);
        ivAvatar = (ImageView) headView.findViewById(R.id.ivAvatar);
        tvUserName = (TextView) headView.findViewById(R.id.tvUserName);
        tvType = (TextView) headView.findViewById(R.id.tvType);
        tvAddress = (TextView) headView.findViewById(R.id.tvAddress);
    }

    @Override
    public void initDatas() {
        // The id and type sent here are reused by every later request and by the Intents this page
        // starts.
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        stroe = getIntent().getIntExtra("stroe", 0);
        vip = getIntent().getIntExtra("vip", 0);
        setTitle("商品详情");
        params = new RequestParams();
        params.put("id", id);
        params.put("type", type);
        params.put("source", getResources().getString(R.string.app_name));
        Log.e("param==>", params.toString());
        // The reply comes back through OnReceive as what 1, and setGoods fills the page from it.
        postload("goods/details", params);
        setRightResource(R.drawable.ico_share);
        setRightVisibility(View.VISIBLE);
        ico_collect = getResources().getDrawable(R.drawable.ico_collect_small_p);
        // Bounds are set once here because setCompoundDrawables draws the drawable at its current
        // bounds, and an unbounded drawable would not show.
        ico_collect.setBounds(0, 0,
                ico_collect.getMinimumWidth(),
                ico_collect.getMinimumHeight());
        shareBean = new ShareBean();
        shareDialog = new ShareDialog(this, R.style.loadingDialog);
        shareDialog.setListener(this);
        // Registers this activity for share results from the WeChat entry activity as well as from
        // the share dialog.
        WXEntryActivity.setListener(this);
        float width = DensityUtil.getWidthInPx(this);
        float height = width * 9 / 16;
        // The player starts at screen width by 16:9 height, 1080 by 607 on a 1080-pixel screen.
        // onConfigurationChanged restores this size in portrait.
        videoPlayer.getLayoutParams().height = (int) height;
        videoPlayer.getLayoutParams().width = (int) width;
        videoPlayer.setVideoPlayCallback(mVideoPlayCallback);
        // Clears the shared DLNA container and starts the service. onDestroy stops it.
        startDLNAService();
        Log.e("vip=>", vip + "");
        if (vip == 1) {
            shareDialog.setVisible(View.GONE);
            tvShare.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        ivPlay.setOnClickListener(this);
        tvBuy.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        svGoods.setOnItemClickListener(this);
        lvDetails.setOnItemClickListener(this);
        rlCollect.setOnClickListener(this);
        rlCustom.setOnClickListener(this);
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPlay:
                // Shows the player with its controller kept visible and reloads the list built in
                // setGoods.
                ivPlay.setVisibility(View.GONE);
                videoPlayer.setVisibility(View.VISIBLE);
                videoPlayer.setAutoHideController(false);
                videoPlayer.loadMultipleVideo(videoArrayList, 0, 0, 0);
                break;
            case R.id.ivAvatar:
                // The store page opens from the avatar only when the page was not launched with
                // stroe set to 1.
                if (stroe != 1) {
                    intent = new Intent(this, StoreActivity.class);
                    intent.putExtra("username", goodsDetailsBean
                            .getData().getName());
                    intent.putExtra("user_id", goodsDetailsBean
                            .getData().getUser_id());
                    Jump(intent);
                }

                break;
            case R.id.rlCustom:
                // Any exception from starting the chat activity is swallowed, for example when no
                // installed app handles the URI, so the click simply does nothing.
                try {
                    String uri = "mqqwpa://im/chat?chat_type=wpa&uin=10000";
                    this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                } catch (Exception e) {
                }
                break;
            case R.id.rlCollect:
                // Collecting needs a logged-in user. Otherwise the login screen opens with a
                // prompt.
                if (Contact.userBean != null
                        && Contact.userBean.getData() != null) {
                    params = new RequestParams();
                    params.put("id", id);
                    params.put("type", type);
                    post("goods/collect", params);
                } else {
                    Jump(LoginActivity.class);
                    ToastUtils.show(this, "请先登录");
                }

                break;
            case R.id.tvBuy:
                if (Contact.userBean != null &&Contact.userBean.getData() != null) {
                    // For PPT the share mode is set to 1. A VIP with a paid item asks
                    // share/isShare and a free item asks share/getFree, each ending the click, and
                    // their replies are handled as what 4 and 5. A non-VIP with a paid PPT falls
                    // through to the general branch below.
                    if (type.equals("PPT")) {
                        sharetype = 1;
                        if (vip == 1 && Double.valueOf(goodsDetailsBean.getData().getPrice()) > 0.0) {
                            params = new RequestParams();
                            params.put("product_id", id);
                            params.put("type", type);
                            post("share/isShare", params);
                            break;
                        } else if (Double.valueOf(goodsDetailsBean.getData().getPrice()) == 0.0) {
                            params = new RequestParams();
                            params.put("type", type);
                            post("share/getFree", params);
                            break;
                        }
                    }
                    // General purchase: a price above zero opens the order form with title, seller
                    // and picture. A price of zero goes directly to the payment-result web page.
                    if (Double.valueOf(goodsDetailsBean.getData().getPrice()) > 0.0) {
                        intent = new Intent(this, OrderActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("type", type);
                        intent.putExtra("title", goodsDetailsBean.getData().getTitle());
                        intent.putExtra("price", goodsDetailsBean.getData().getPrice());
                        intent.putExtra("user_id", goodsDetailsBean.getData().getUser_id());
                        intent.putExtra("images_address", goodsDetailsBean.getData().getProduct_pic());
                        Jump(intent);
                    } else {
                        intent = new Intent(this, OrderWebActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("type", type);
                        intent.putExtra("price", goodsDetailsBean.getData().getPrice());
                        intent.putExtra("url", "http://www.shop.example/api/goods/paysuccess");
                        Jump(intent);
                    }
                } else {
                    Jump(LoginActivity.class);
                    ToastUtils.show(this, "请先登录");
                }
                break;
            // The title-bar share icon set in initDatas. It resets sharetype to 0, so a share
            // reply only shows a toast and does not continue to ordering.
            case R.id.ivRight:
                sharetype = 0;
                shareDialog.setShare(shareBean);
                if (shareDialog != null) {
                    shareDialog.show();
                }
                break;
        }
    }

    @Override
    public void OnReceive(String requestname, String response) {
        // Maps the request name to a what code for the handler. An unknown name leaves what at 0,
        // which reaches the default case and is dropped.
        msg = new Message();
        if (requestname.equals("goods/details")) {
            msg.what = 1;
        } else if (requestname.equals("goods/collect")) {
            msg.what = 2;
        } else if (requestname.equals("share/addShare")) {
            msg.what = 3;
        } else if (requestname.equals("share/isShare")) {
            msg.what = 4;
        } else if (requestname.equals("share/getFree")) {
            msg.what = 5;
        }
        msg.obj = response;
        handler.sendMessage(msg);
    }


    private void resetPageToPortrait() {
        // Only acts when the page is in landscape, so calling it while in portrait does nothing.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            videoPlayer.setPageType(MediaController.PageType.SHRINK);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopDLNAService();
    }

    private void startDLNAService() {
        DLNAContainer.getInstance().clear();
        Intent intent = new Intent(this.getApplicationContext(), DLNAService.class);
        startService(intent);
    }

    private void stopDLNAService() {
        Intent intent = new Intent(this.getApplicationContext(), DLNAService.class);
        stopService(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (videoPlayer != null) {
            // Landscape hides the title bar and bottom bar, goes full screen and stretches the
            // player over the whole screen.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getWindow()
                        .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().getDecorView().invalidate();
                float width = DensityUtil.getWidthInPx(this);
                float height = DensityUtil.getHeightInPx(this);
                videoPlayer.getLayoutParams().height = (int) height;
                videoPlayer.getLayoutParams().width = (int) width;
                llTitle.setVisibility(View.GONE);
                rlBottom.setVisibility(View.GONE);
                fullbool = true;
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait removes the fullscreen and no-limits flags, shows both bars again and
                // gives the player back its width by 16:9 size.
                final WindowManager.LayoutParams attrs = getWindow()
                        .getAttributes();
                attrs.flags &=
                        (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attrs);
                getWindow()
                        .clearFlags(
                                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                float width = DensityUtil.getWidthInPx(this);
                float height = width * 9 / 16;
                llTitle.setVisibility(View.VISIBLE);
                rlBottom.setVisibility(View.VISIBLE);
                videoPlayer.getLayoutParams().height = (int) height;
                videoPlayer.getLayoutParams().width = (int) width;
                fullbool = false;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        switch (parent.getId()) {
            case R.id.lvDetails:
                // 点击详图跳转预览
                if (position != 0 && listpics.size() + 1 != position) {
                    intent = new Intent(this, PhotosFullActivity.class);
                    intent.putExtra("position", position - 1);
                    intent.putStringArrayListExtra("urls", (ArrayList<String>) listurls);
                    Jump(intent);
                    overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                }
                break;
            case R.id.svGoods:
                // A recommended item opens a new instance of this page. The grid position indexes
                // the recom list directly, and the type is fixed to PPT.
                intent = new Intent(this, GoodsDetailsActivity.class);
                intent.putExtra("id", goodsDetailsBean.getData()
                        .getRecom().get(position).getId());
                intent.putExtra("type", "PPT");
                Jump(intent);

                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ 分享回调的请求码
        if (requestCode == 10103) {
            // Forwards the result to the Tencent SDK, which reports it to the share dialog as its
            // listener.
            Tencent.onActivityResultData(requestCode, resultCode, data, shareDialog);
        }
    }

    @Override
    public void Share() {
        // Called back by the VIP or free dialog to share. The share data must already be filled by
        // setGoods.
        shareDialog.setShare(shareBean);
        if (shareDialog != null) {
            shareDialog.show();
        }
    }

    @Override
    public void GoBuy() {
        // Called back by the VIP dialog to buy. It opens the same order form as a paid purchase,
        // taking its data from goodsDetailsBean.
        intent = new Intent(this, OrderActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.putExtra("title", goodsDetailsBean.getData().getTitle());
        intent.putExtra("price", goodsDetailsBean.getData().getPrice());
        intent.putExtra("user_id", goodsDetailsBean.getData().getUser_id());
        intent.putExtra("images_address", goodsDetailsBean.getData().getProduct_pic());
        Jump(intent);
    }

    @Override
    public void onSuccess() {
        // Share-result callback: it records the share on the server with the current vip flag, and
        // the reply is handled as what 3 according to sharetype.
        params = new RequestParams();
        params.put("product_id", id);
        params.put("type", type);
        params.put("vip", vip);
        post("share/addShare", params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on its first press leaves landscape when full screen, and closes the page
        // otherwise. Returning false without calling super keeps the default Back handling from
        // running as well.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (fullbool) {
                resetPageToPortrait();
                return false;
            } else {
                finish();
                return false;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
