/*
 * Shows the details of one of the user's service orders, chosen by the "id" and "status" extras.
 * The bar at the bottom, the status icon and the extra sections all depend on that status.
 * initDatas sends the details request, plus the provider and review requests when the status calls
 * for them. Each reply comes back through OnReceive, is routed through the handler by request
 * name, parsed into its bean, and drawn by setServeInfo, setBidinfo or setComment only when its
 * status field is 1. A full-screen popup opened from the right title icon holds the contact, share
 * and cancel buttons; initViews builds it, and setListener then attaches the click listeners.
 */
package net.norvanor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.longtu.base.view.ScrollGridView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.norvanor.R;
import net.norvanor.adapter.CommentFileAdapter;
import net.norvanor.adapter.FileAdapter;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.bean.BidInfoBran;
import net.norvanor.bean.ServeCommentBean;
import net.norvanor.bean.ServeDetailsBean;
import net.norvanor.utils.Contact;
import net.norvanor.utils.OptionsUtils;

/**
 * @Description: 我的服务详情
 */
public class MyServiceDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private TextView tvServeTitle;
    private TextView tvTotal;
    private TextView tvPrice;
    private TextView tvPage;
    private TextView tvBrowseNumber;
    private TextView tvBidNumber;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvContent;
    private ImageView ivAvatar;
    private ScrollGridView gvFiles;
    private ImageView ivStatus;
    private LinearLayout llComment;//评价
    private LinearLayout llServiceProvider;//服务商
    private TextView tvComment;//评论
    private ImageView ivServiceAvatar;//服务商头像
    private TextView tvServiceName;//服务商名字
    private TextView tvServiceGrade;//服务等级
    private TextView tvBidContent;//服务商简介
    private ScrollGridView gvPhotos;//评价的图片
    /**
     * Written by setComment and later read by onItemClick, which passes it to the full-screen
     * photo viewer; it stays null until a review with pictures has arrived.
     */
    private List<String> stringList;//评论的图片集合
    private ServeDetailsBean serveDetailsBean;
    private ServeCommentBean serveCommentBean;
    private BidInfoBran bidInfoBran;
    private FileAdapter fileAdapter;
    private CommentFileAdapter commentFileAdapter;
    private Button btnCustomer;//联系客服
    private Button btnShare;//分享
    private Button btnMoreCancel;//取消

    private PopupWindow chooseMoreWindow;//选择


    private TextView tvBid;//投标

    private TextView tvNoFiles;

    /**
     * The service id taken from the intent; every request this screen sends carries it as the "id"
     * parameter.
     */
    private String id;
    private Message msg;
    /**
     * Order status from the intent, defaulting to 1 when the extra is absent; initDatas reads it
     * once to pick the icon, the bar text and which extra requests to send.
     */
    private int status;
    /**
     * Created with no Looper argument, so it binds to the thread that constructs the activity;
     * responses given to OnReceive are parsed and drawn on that thread whichever thread delivered
     * them.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A reply whose bean status is not 1 is stored but not drawn, so the views
                    // keep their layout defaults.
                    serveDetailsBean = JSONObject.parseObject(msg.obj.toString(), ServeDetailsBean.class);
                    if (null != serveDetailsBean && serveDetailsBean.getStatus() == 1) {
                        setServeInfo();//设置
                    }
                    break;
                case 2:
                    bidInfoBran = JSONObject.parseObject(msg.obj.toString(), BidInfoBran.class);
                    if (null != bidInfoBran && bidInfoBran.getStatus() == 1) {
                        setBidinfo();
                    }
                    break;
                case 3:
                    serveCommentBean = JSONObject.parseObject(msg.obj.toString(), ServeCommentBean.class);
                    if (null != serveCommentBean && serveCommentBean.getStatus() == 1) {
                        setComment();//评价
                    }
                    break;
            }
        }
    };
    /**
     * Starts false so the first ResumeDatas call sends nothing; initDatas has already requested
     * the details by then.
     */
    private boolean one = false;

    /**
     * 服务评价
     */
    private void setComment() {
        // Picks the label for the first threshold the star value reaches, checking from the top
        // down. For example, 3 gives the 3-star label, anything above 5 gives the top label, and
        // 1, 0 or negative values fall through to the lowest label.
        if (serveCommentBean.getData().getStar() >= 5) {
            tvServiceGrade.setText("非常满意（5星）");
        } else if (serveCommentBean.getData().getStar() >= 4) {
            tvServiceGrade.setText("满意（4星）");
        } else if (serveCommentBean.getData().getStar() >= 3) {
            tvServiceGrade.setText("一般（3星）");
        } else if (serveCommentBean.getData().getStar() >= 2) {
            tvServiceGrade.setText("较差（2星）");
        } else {
            tvServiceGrade.setText("非常差（1星）");
        }
        if (!StringUtils.isEmpty(serveCommentBean.getData().getContent())) {
            tvComment.setText(serveCommentBean.getData().getContent());
        }
        // The photo grid is shown only when the pics field is non-empty and Contact.getPhotos
        // turns it into at least one entry; otherwise the grid keeps its layout visibility.
        if (!StringUtils.isEmpty(serveCommentBean.getData().getPics())) {
            stringList = Contact.getPhotos(serveCommentBean.getData().getPics());
            if (null != stringList && stringList.size() > 0) {
                gvPhotos.setVisibility(View.VISIBLE);
                commentFileAdapter = new CommentFileAdapter(stringList);
                gvPhotos.setAdapter(commentFileAdapter);
            }
        }
    }

    /**
     * 服务商信息
     */
    private void setBidinfo() {
        // Each provider field is applied only when non-empty, so a blank name, avatar or
        // introduction leaves that view as the layout set it.
        if (!StringUtils.isEmpty(bidInfoBran.getData().getName())) {
            tvServiceName.setText(bidInfoBran.getData().getName());
        }
        if (!StringUtils.isEmpty(bidInfoBran.getData().getAvatar())) {
            ImageLoader.getInstance().displayImage(bidInfoBran.getData().getAvatar(), ivServiceAvatar, OptionsUtils.getSimpleOptions(100));
        }
        if (!StringUtils.isEmpty(bidInfoBran.getData().getContent())) {
            tvBidContent.setText(bidInfoBran.getData().getContent());
        }
    }

    /**
     * 服务设置
     */
    private void setServeInfo() {
        // Text fields are written only when non-empty. The numeric fields further down are always
        // written, even when they are zero.
        if (!StringUtils.isEmpty(serveDetailsBean.getData().getTitle())) {
            tvServeTitle.setText(serveDetailsBean.getData().getTitle());
        }
        if (!StringUtils.isEmpty(serveDetailsBean.getData().getAvatar())) {
            ImageLoader.getInstance().displayImage(serveDetailsBean.getData().getAvatar(), ivAvatar, OptionsUtils.getSimpleOptions(100));
        }
        if (!StringUtils.isEmpty(serveDetailsBean.getData().getName())) {
            tvName.setText(serveDetailsBean.getData().getName());
        }
        if (!StringUtils.isEmpty(serveDetailsBean.getData().getUpdatetime())) {
            tvTime.setText(serveDetailsBean.getData().getUpdatetime());
        }
        if (!StringUtils.isEmpty(serveDetailsBean.getData().getContent())) {
            tvContent.setText(serveDetailsBean.getData().getContent());
        }
        // The file grid and the "no files" text are switched as a pair, so exactly one of them is
        // visible after each details reply, including a refresh that removes all files.
        if (null != serveDetailsBean.getData().getFiles() && serveDetailsBean.getData().getFiles().size() > 0) {
            tvNoFiles.setVisibility(View.GONE);
            gvFiles.setVisibility(View.VISIBLE);
            fileAdapter = new FileAdapter(serveDetailsBean.getData().getFiles());
            gvFiles.setAdapter(fileAdapter);
        } else {
            tvNoFiles.setVisibility(View.VISIBLE);
            gvFiles.setVisibility(View.GONE);
        }
        // The raw values are joined to their unit text. For example, total 30, price 3 and page 10
        // give "￥30", "3元/页" and "10页".
        tvTotal.setText("￥" + serveDetailsBean.getData().getTotal());
        tvPrice.setText(serveDetailsBean.getData().getPrice() + "元/页");
        tvPage.setText(serveDetailsBean.getData().getPage() + "页");
        tvBrowseNumber.setText(serveDetailsBean.getData().getBrowsenumber() + "个浏览");
        tvBidNumber.setText(serveDetailsBean.getData().getBidnumber() + "个投标");
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_service_details);
    }

    @Override
    public void initViews() {
        tvServeTitle = (TextView) findViewById(R.id.tvServeTitle);//标题
        tvName = (TextView) findViewById(R.id.tvName);
        tvTime = (TextView) findViewById(R.id.tvTime);//时间
        tvContent = (TextView) findViewById(R.id.tvContent);//内容
        ivAvatar = (ImageView) findViewById(R.id.ivAvatar);
        gvFiles = (ScrollGridView) findViewById(R.id.gvFiles);
        llServiceProvider = (LinearLayout) findViewById(R.id.llServiceProvider);
        ivServiceAvatar = (ImageView) findViewById(R.id.ivServiceAvatar);
        tvServiceName = (TextView) findViewById(R.id.tvServiceName);
        tvServiceGrade = (TextView) findViewById(R.id.tvServiceGrade);
        tvBidContent = (TextView) findViewById(R.id.tvBidContent);
        ivStatus = (ImageView) findViewById(R.id.ivStatus);
        llComment = (LinearLayout) findViewById(R.id.llComment);
        tvComment = (TextView) findViewById(R.id.tvComment);
        gvPhotos = (ScrollGridView) findViewById(R.id.gvPhotos);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvPage = (TextView) findViewById(R.id.tvPage);
        tvBrowseNumber = (TextView) findViewById(R.id.tvBrowseNumber);
        tvBidNumber = (TextView) findViewById(R.id.tvBidNumber);
        tvBid = (TextView) findViewById(R.id.tvBid);
        tvNoFiles = (TextView) findViewById(R.id.tvNoFiles);
        // The popup's buttons are looked up here, and setListener dereferences them, so this call
        // must come before setListener.
        initCustomerWindow();//初始化
    }

    @Override
    public void initDatas() {
        setTitle("服务详情");
        id = getIntent().getStringExtra("id");
        status = getIntent().getIntExtra("status", 1);
        setRightResource(R.drawable.ico_more);
        setRightVisibility(View.VISIBLE);
        // The same params object, holding only id and source, is reused for the provider and
        // review requests below.
        params = new RequestParams();
        params.put("id", id);
        params.put("source", getResources().getString(R.string.app_name));
        postload("serve/details", params);
        // The bar stays disabled for every status except 9, so only unpaid orders can reach the
        // payment branch of onClick.
        tvBid.setEnabled(false);
        // Every status above 1 except 9 has a provider, so its details are fetched. Status 2 shows
        // as in progress, and any other such value, for example 3, counts as finished and also
        // fetches the review. Values below -3 match no branch and leave the icon and bar text
        // unchanged.
        if (status > 1 && status != 9) {//服务商操作
            pullpost("serve/bidinfo", params);
            llServiceProvider.setVisibility(View.VISIBLE);
            if (status == 2) {
                ivStatus.setImageResource(R.drawable.ico_progess);
                tvBid.setText("制作中");
            } else {
                ivStatus.setImageResource(R.drawable.ico_success);
                pullpost("serve/servecomment", params);//评论
                llComment.setVisibility(View.VISIBLE);
                tvBid.setBackgroundColor(getResources().getColor(R.color.txt_999));
                tvBid.setText("已完成");
            }
        } else if (status == 9) {
            ivStatus.setImageResource(R.drawable.ico_paying);
            tvBid.setText("立即支付");
            tvBid.setEnabled(true);
        } else if (status == 1) {
            ivStatus.setImageResource(R.drawable.ico_wait);
            tvBid.setText("待接单");
        } else if (status == 0) {
            ivStatus.setImageResource(R.drawable.ico_waiting);
            tvBid.setText("待审核");
        } else if (status == -1) {
            ivStatus.setImageResource(R.drawable.ico_cannel);
            tvBid.setText("已取消");
        } else if (status == -2) {
            ivStatus.setImageResource(R.drawable.ico_refund);
            tvBid.setText("退款中");
        } else if (status == -3) {
            ivStatus.setImageResource(R.drawable.ico_fish);
            tvBid.setText("已退款");
        }
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        // Only the review photo grid is registered for item clicks, so onItemClick always refers
        // to stringList.
        gvPhotos.setOnItemClickListener(this);
        tvBid.setOnClickListener(this);
        btnCustomer.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnMoreCancel.setOnClickListener(this);
    }

    @Override
    public void ResumeDatas() {
        // Resume calls after the first one refetch only the details; the provider and review
        // sections keep whatever was loaded before.
        if (one) {
            params = new RequestParams();
            params.put("id", id);
            params.put("source", getResources().getString(R.string.app_name));
            pullpost("serve/details", params);
        }
        one = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBid://支付
                // Payment reads the loaded details, so the tap does nothing until they have
                // arrived.
                if (serveDetailsBean == null || serveDetailsBean.getStatus() != 1) {
                    break;
                }
                // A logged-in user is sent to the order screen with the order number, id, title
                // and price figures taken from the loaded details. Without a user, the login
                // screen opens and a toast asks the user to sign in.
                if (Contact.userBean != null && Contact.userBean.getData() != null) {
                    intent = new Intent(MyServiceDetailsActivity.this, OrderServeActivity.class);
                    intent.putExtra("ordernumber", serveDetailsBean.getData().getOrdernumber());
                    intent.putExtra("id", serveDetailsBean.getData().getId());
                    intent.putExtra("type", "Serve");//类型
                    intent.putExtra("user_id", "103");
                    intent.putExtra("title", serveDetailsBean.getData().getTitle());
                    intent.putExtra("images_address", "http://app.example/images/ico/ico_app.png");
                    intent.putExtra("price", serveDetailsBean.getData().getPrice());
                    intent.putExtra("page", serveDetailsBean.getData().getPage());
                    intent.putExtra("total", serveDetailsBean.getData().getTotal());
                    Jump(intent);
                } else {
                    Jump(LoginActivity.class);
                    ToastUtils.show(MyServiceDetailsActivity.this, "请先登录");
                }
                break;
            // Opens the chat URI with ACTION_VIEW. If no app can handle it, startActivity throws,
            // and the empty catch lets the popup still be dismissed below.
            case R.id.btnCustomer://客服
                try {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=12345678";//uin是发送过去的qq号码
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {

                }
                chooseMoreWindow.dismiss();
                break;
            case R.id.btnShare://分享
                chooseMoreWindow.dismiss();
                break;
            case R.id.btnMoreCancel://取消
                chooseMoreWindow.dismiss();
                break;
            // The right title icon opens the popup over the whole screen, anchored at the bottom
            // of the window that holds the tapped view.
            case R.id.ivRight://显示
                chooseMoreWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            // Retry tap on the loading view; it resends only the details request, the same way
            // initDatas first sent it.
            case R.id.rlLoading:
                params = new RequestParams();
                params.put("id", id);
                params.put("source", getResources().getString(R.string.app_name));
                postload("serve/details", params);
                break;
        }
    }

    @Override
    public void OnReceive(String requestname, String response) {
        // A new Message is needed for each response because a Message must not be reused while it
        // is still queued. A request name matching none of the three leaves what at 0, which the
        // handler has no case for, so that response is dropped.
        msg = new Message();
        if (requestname.equals("serve/details")) {
            msg.what = 1;
        } else if (requestname.equals("serve/bidinfo")) {
            msg.what = 2;
        } else if (requestname.equals("serve/servecomment")) {//评论
            msg.what = 3;
        }
        msg.obj = response;
        handler.sendMessage(msg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the tapped index together with the review photo list, so the viewer opens at the
        // picture that was tapped.
        intent = new Intent(MyServiceDetailsActivity.this, PhotosFullActivity.class);
        intent.putExtra("position", position);
        // The cast requires the list built by Contact.getPhotos to be an ArrayList.
        intent.putStringArrayListExtra("urls", (ArrayList<String>) stringList);
        Jump(intent);
        overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
    }

    /**********************************************
     * 打开联系客服
     **********************************************/
    private void initCustomerWindow() {
        // The popup is sized to match the parent in both directions and made focusable, so it
        // covers the screen and receives key events such as back while it is shown.
        View moreView = this.getLayoutInflater().inflate(R.layout.choose_more, null, false);
        chooseMoreWindow = new PopupWindow(moreView);
        chooseMoreWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        chooseMoreWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        chooseMoreWindow.setFocusable(true);

        // Any touch that reaches the popup's root view closes it. Returning false leaves the event
        // unconsumed.
        moreView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                chooseMoreWindow.dismiss();
                return false;
            }
        });
        btnShare = (Button) moreView.findViewById(R.id.btnShare);//分享
        btnCustomer = (Button) moreView.findViewById(R.id.btnCustomer);//客服
        btnMoreCancel = (Button) moreView.findViewById(R.id.btnMoreCancel);
    }
}
