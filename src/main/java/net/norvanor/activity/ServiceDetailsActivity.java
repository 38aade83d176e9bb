/*
 * Shows one service's details, the chosen provider's bid and the client's rating, depending on a
 * status passed in by the list screen. initDatas always requests the details. For a status above 1
 * it also requests the bid, and for any status above 2 the comment too, all with the same id and
 * source parameters. OnReceive maps each request name to a message code, and the handler parses
 * the reply and fills the matching views on the main thread. Later resumes reload the details
 * quietly. A full-screen pop-up menu opened from the right-hand title icon offers a chat link,
 * share and cancel.
 */
package net.norvanor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

public class ServiceDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private String id;
    private TextView tvServeTitle, tvName, tvTime, tvContent, tvServiceName, tvServiceGrade, tvBidContent, tvComment, tvTotal, tvPrice, tvPage, tvBrowseNumber, tvBidNumber, tvBid, tvNoFiles;
    private ImageView ivAvatar, ivServiceAvatar, ivStatus;
    private ScrollGridView gvFiles, gvPhotos;
    private LinearLayout llServiceProvider, llComment;
    private ServeDetailsBean serveDetailsBean;
    private ServeCommentBean serveCommentBean;
    private BidInfoBran bidInfoBran;
    private Message msg;
    /**
     * False until the first ResumeDatas call, because initDatas has just requested the details. It
     * is true for every later call.
     */
    private boolean one = false;
    private FileAdapter fileAdapter;
    private CommentFileAdapter commentFileAdapter;
    /**
     * Photo URLs of the comment, set by setComment and handed to the full-screen viewer on tap. It
     * stays null until a comment with pictures arrives.
     */
    private List<String> stringList;
    /**
     * Status from the intent, 1 when absent. initDatas shows the wait icon for 1, the in-progress
     * icon and label for 2, and the success icon and finished label for anything higher.
     */
    private int status;
    private PopupWindow chooseMoreWindow;
    private Button btnShare, btnCustomer, btnMoreCancel;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each case stores the parsed reply in a field but fills views only when its status is
            // 1. Any other status, or a code with no case, leaves the screen unchanged.
            switch (msg.what) {
                case 1:
                    serveDetailsBean = JSONObject.parseObject(msg.obj.toString(), ServeDetailsBean.class);
                    if (serveDetailsBean != null && serveDetailsBean.getStatus() == 1) {
                        setServeInfo();
                    }
                    break;
                case 2:
                    bidInfoBran = JSONObject.parseObject(msg.obj.toString(), BidInfoBran.class);
                    if (bidInfoBran != null && bidInfoBran.getStatus() == 1) {
                        setBidinfo();
                    }
                    break;
                case 3:
                    serveCommentBean = JSONObject.parseObject(msg.obj.toString(), ServeCommentBean.class);
                    if (serveCommentBean != null && serveCommentBean.getStatus() == 1) {
                        setComment();
                    }
                    break;
            }
        }
    };

    private void setComment() {
        // Thresholds are tested top-down, so the first bound met picks the label. A star of 4
        // gives the 4-star label, and 0 or below falls through to the 1-star one.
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
        // Empty content or pics keep whatever the layout shows.
        if (!StringUtils.isEmpty(serveCommentBean.getData().getContent())) {
            tvComment.setText(serveCommentBean.getData().getContent());
        }
        if (!StringUtils.isEmpty(serveCommentBean.getData().getPics())) {
            // The photo grid is shown only when at least one URL comes back. The same list later
            // feeds onItemClick.
            stringList = Contact.getPhotos(serveCommentBean.getData().getPics());
            if (stringList != null && stringList.size() > 0) {
                gvPhotos.setVisibility(View.VISIBLE);
                commentFileAdapter = new CommentFileAdapter(stringList);
                gvPhotos.setAdapter(commentFileAdapter);
            }
        }
    }

    private void setBidinfo() {

        // Each field is set only when non-empty, so a missing name, avatar or bid text leaves the
        // layout's default in place.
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

    private void setServeInfo() {

        // Empty text fields are skipped, so a quiet reload with a blank field keeps the value
        // already shown.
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
        // A non-empty file list swaps the no-files label for the grid. A null or empty list shows
        // the label and hides the grid.
        if (serveDetailsBean.getData().getFiles() != null && serveDetailsBean.getData().getFiles().size() > 0) {
            tvNoFiles.setVisibility(View.GONE);
            gvFiles.setVisibility(View.VISIBLE);
            fileAdapter = new FileAdapter(serveDetailsBean.getData().getFiles());
            gvFiles.setAdapter(fileAdapter);
        }else {
            tvNoFiles.setVisibility(View.VISIBLE);
            gvFiles.setVisibility(View.GONE);
        }
        // Numbers are shown as the server sends them, joined with the currency sign and unit
        // labels. For example, price 2 and page 10 read as 2元/页 and 10页.
        tvTotal.setText("￥" + serveDetailsBean.getData().getTotal());
        tvPrice.setText(serveDetailsBean.getData().getPrice() + "元/页");
        tvPage.setText(serveDetailsBean.getData().getPage() + "页");
        tvBrowseNumber.setText(serveDetailsBean.getData().getBrowsenumber() + "个浏览");
        tvBidNumber.setText(serveDetailsBean.getData().getBidnumber() + "个投标");
        // Only a waiting service the server reports as bid on (bidstatus 1) gets the disabled
        // already-bid button. A bidstatus of 0 leaves it active, and statuses 2 and up are handled
        // in initDatas.
        if (status == 1 && serveDetailsBean.getData().getBidstatus() == 1){
            tvBid.setText("已投标");
            tvBid.setEnabled(false);
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_service_details);
    }

    @Override
    public void initViews() {
        tvServeTitle = (TextView) findViewById(R.id.tvServeTitle);
        tvName = (TextView) findViewById(R.id.tvName);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvContent = (TextView) findViewById(R.id.tvContent);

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
        // Built here because setListener attaches listeners to the pop-up's buttons, which must
        // already exist.
        initCustomerWindow();
    }

    @Override
    public void initDatas() {
        setTitle("服务详情");
        id = getIntent().getStringExtra("id");
        // With the default of 1, a missing status is treated as waiting.
        status = getIntent().getIntExtra("status", 1);
        setRightResource(R.drawable.ico_more);
        setRightVisibility(View.VISIBLE);
        params = new RequestParams();
        params.put("id", id);
        // The same params object goes to up to three requests below, so each carries this id and
        // the app name as source.
        params.put("source", getResources().getString(R.string.app_name));
        postload("serve/details", params);
        // Wait icon by default. The branches below replace it for statuses 2 and above.
        ivStatus.setImageResource(R.drawable.ico_wait);
        if (status > 1) {
            // Past the waiting stage a bid exists, so its info is fetched quietly and the provider
            // section is shown.
            pullpost("serve/bidinfo", params);
            llServiceProvider.setVisibility(View.VISIBLE);
            if (status == 2) {
                ivStatus.setImageResource(R.drawable.ico_progess);
                tvBid.setText("制作中");
                tvBid.setEnabled(false);
            } else {
                ivStatus.setImageResource(R.drawable.ico_success);
                // Any status above 2 reaches here and also fetches the rating and shows its
                // section.
                pullpost("serve/servecomment", params);
                llComment.setVisibility(View.VISIBLE);
                tvBid.setBackgroundColor(getResources().getColor(R.color.txt_999));
                tvBid.setText("已完成");
                tvBid.setEnabled(false);
            }
        }
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        gvPhotos.setOnItemClickListener(this);
        tvBid.setOnClickListener(this);
        btnCustomer.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnMoreCancel.setOnClickListener(this);
    }

    @Override
    public void ResumeDatas() {
        // Each later call refreshes only the details, such as after returning from BidActivity, so
        // setServeInfo can mark the bid as placed. Bid info and comment are not refetched.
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
            case R.id.tvBid:
                // Bidding needs a logged-in user whose user type is not "COMMON". Such users are
                // sent to identification, and with no user the login screen opens.
                if (Contact.userBean != null && Contact.userBean.getData() != null) {
                    if (Contact.userBean.getData().getUser_type().equals("COMMON")) {
                        ToastUtils.show(this, "请先认证商家");
                        Jump(IdentificationActivity.class);
                    } else {
                        intent = new Intent(this, BidActivity.class);
                        intent.putExtra("id", id);
                        Jump(intent);
                    }
                } else {
                    Jump(LoginActivity.class);
                    ToastUtils.show(this, "请先登录");
                }
                break;
            case R.id.btnCustomer: {
                try {
                    // Opens an outside chat link. If no app handles the URI, startActivity throws,
                    // and the catch lets the menu still close.
                    String uri = "mqqwpa://im/chat?chat_type=wpa&uin=12345678";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                } catch (Exception e) {
                }
                chooseMoreWindow.dismiss();
            }
            break;
            case R.id.btnShare: {
                chooseMoreWindow.dismiss();
            }
            break;
            case R.id.btnMoreCancel: {
                chooseMoreWindow.dismiss();
            }
            break;
            // The right-hand title icon enabled in initDatas shows the menu, anchored at the
            // bottom.
            case R.id.ivRight:
                chooseMoreWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.rlLoading:
                params = new RequestParams();
                params.put("id", id);
                params.put("source", getResources().getString(R.string.app_name));
                // Retries the details with postload, as at first load. Bid info and comment are
                // not retried.
                postload("serve/details", params);
                break;
        }
    }


    @Override
    public void OnReceive(String requestname, String response) {
        msg = new Message();
        // Names that match none of these leave what at 0, which the handler ignores.
        if (requestname.equals("serve/details")) {
            msg.what = 1;
        } else if (requestname.equals("serve/bidinfo")) {
            msg.what = 2;
        } else if (requestname.equals("serve/servecomment")) {
            msg.what = 3;
        }
        msg.obj = response;
        handler.sendMessage(msg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        intent = new Intent(this, PhotosFullActivity.class);
        intent.putExtra("position", position);
        // The cast needs Contact.getPhotos to have returned an ArrayList. position indexes the
        // same list the photo grid was built from.
        intent.putStringArrayListExtra("urls", (ArrayList<String>) stringList);
        Jump(intent);
        overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
    }

    private void initCustomerWindow() {
        View moreView = getLayoutInflater().inflate(R.layout.choose_more, null, false);
        chooseMoreWindow = new PopupWindow(moreView);
        // Full-screen and focusable, so the pop-up takes touches and the back key until it is
        // dismissed.
        chooseMoreWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        chooseMoreWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        chooseMoreWindow.setFocusable(true);
        moreView.setOnTouchListener(new View.OnTouchListener() {
            /**
             * 点击屏幕关闭菜单
             */
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the background closes the menu. Returning false lets the event
                // continue through normal handling.
                chooseMoreWindow.dismiss();
                return false;
            }
        });

        btnShare = (Button) moreView.findViewById(R.id.btnShare);
        btnCustomer = (Button) moreView.findViewById(R.id.btnCustomer);
        btnMoreCancel = (Button) moreView.findViewById(R.id.btnMoreCancel);
    }
}
