/*
 * Shows a pageable wall of goods beneath a header carousel of recommendations, and also checks for
 * app upgrades and shows download progress. Requests go out through the base class's postload or
 * pullpost under a request name, and OnReceive maps each name to a message code. The Handler then
 * parses the JSON and updates the views on the thread that created it. The page field links
 * refresh, load-more and the response code: page 1 clears the list before appending. Download
 * progress comes in through DownListener: sendDownId starts polling the system DownloadManager,
 * and sendDownStatus shows or dismisses the progress dialog.
 */
package net.norvanor.fragment;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.longtu.base.util.ToastUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.norvanor.R;
import net.norvanor.activity.GoodsDetailsActivity;
import net.norvanor.activity.IdentificationActivity;
import net.norvanor.activity.LoginActivity;
import net.norvanor.activity.RecommendDetailsActivity;
import net.norvanor.activity.ScanActivity;
import net.norvanor.adapter.RecommendAdapter;
import net.norvanor.adapter.WallAdapter;
import net.norvanor.base.fragment.BaseFragment;
import net.norvanor.bean.GoodsBean;
import net.norvanor.bean.ListGoodsBean;
import net.norvanor.bean.RecommendBean;
import net.norvanor.bean.VersionBean;
import net.norvanor.listener.DownListener;
import net.norvanor.service.DownloadService;
import net.norvanor.utils.Contact;
import net.norvanor.utils.SharedUtils;
import net.norvanor.view.DownProgressDialog;
import net.norvanor.view.GuideDialog;
import net.norvanor.view.TopGallery;
import net.norvanor.view.UpgradeDialog;
import net.norvanor.view.XListView;
import net.norvanor.view.core.PLA_AdapterView;

/**
 * 用途：精选
 */
public class SelectedNewFragment extends BaseFragment implements
        XListView.IXListViewListener, PLA_AdapterView.OnItemClickListener, DownListener {

    /**
     * Pull-to-refresh wall whose first two positions are not goods, which is why onItemClick
     * subtracts 2 before indexing listdates.
     */
    private XListView lvWall;

    private WallAdapter wallAdapter;

    /**
     * One-based page of the day-select list: onRefresh resets it to 1, onLoadMore raises it, and
     * the response handler clears the list only when it is 1.
     */
    private int page = 1;

    private Message msg;

    /**
     * The same list instance is handed to wallAdapter and changed in place, so
     * notifyDataSetChanged sees every append or clear.
     */
    private List<GoodsBean> listdates;

    private View headView;

    private TopGallery gyRecommend;

    private RecommendAdapter recommendAdapter;

    /**
     * Last successful recommend response; the carousel click listener indexes its data with
     * position % size.
     */
    private RecommendBean recommendBean;

    private LinearLayout llDot;

    /**
     * Number of recommendations. It is the modulus that maps a carousel position to a real item
     * and to its dot, and also the number of dots built.
     */
    private int size;

    private ListGoodsBean daySelectBean;

    //用于循环滚动，从一个较大的位置开始，使前后都可以继续滚动
    private int curpos;

    private VersionBean versionBean;

    private UpgradeDialog upgradeDialog;

    private GuideDialog guideDialog;

    private DownloadManager downManager;
    /**
     * DownloadManager id polled by message 5; it stays 0 until sendDownId supplies one.
     */
    private long downid = 0;
    private DownProgressDialog downProgressDialog;

    @Override
    public void setContentView() {
        // The base class reads this field to choose the layout resource to inflate.
        layout = R.layout.fragment_new_selected;
    }

    @Override
    public void initViews() {
        lvWall = (XListView) view.findViewById(R.id.lvWall);

        headView = LayoutInflater.from(getActivity()).inflate(R.layout.home_header, null);

        gyRecommend = (TopGallery) headView.findViewById(R.id.gyRecommend);
        llDot = (LinearLayout) headView.findViewById(R.id.llDot);

        // The header becomes a row of the list, so it scrolls with the goods and takes up a list
        // position.
        lvWall.addHeaderView(headView);

        upgradeDialog = new UpgradeDialog(getActivity());
    }

    @Override
    public void initDatas() {
        listdates = new ArrayList<>();
        wallAdapter = new WallAdapter(listdates, getActivity());
        lvWall.setAdapter(wallAdapter);
        guideDialog = new GuideDialog(getActivity());
        // The guide shows only while the stored flag is false; setting it right away keeps the
        // guide from appearing on later launches.
        if (!SharedUtils.getGuide(getActivity())) {
            guideDialog.show();
            SharedUtils.setGuide(getActivity(), true);
        }
        // The first page and the recommendations both report back through OnReceive under these
        // same request names, which lets the Handler route them.
        params = new RequestParams();
        params.put("page", page);
        postload("select/dayselect", params);

        params = new RequestParams();
        pullpost("select/recommend", params);

        downProgressDialog = new DownProgressDialog(getActivity());

        downManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

        // Registers for download callbacks; onDestroy removes the registration so the service
        // stops calling a destroyed fragment.
        DownloadService.setDownListener(this);
    }

    /**
     * Requests whatever page currently holds, so callers set page before calling it.
     */
    private void getSelect() {
        params = new RequestParams();
        params.put("page", page);
        pullpost("select/dayselect", params);
    }

    @Override
    public void setDatas() {
        params = new RequestParams();
        // The version check answers under "version", which the Handler treats as code 4 and may
        // follow with the upgrade dialog.
        pullpost("version", params);
    }

    @Override
    public void setListener() {
        lvWall.setPullLoadEnable(true);
        lvWall.setXListViewListener(this);
        lvWall.setOnItemClickListener(this);

        // The list is disabled while a finger is down or moving on the carousel, so a sideways
        // swipe is not taken as a list pull, and it is re-enabled on up or cancel. Returning false
        // still lets the gallery handle the event itself.
        gyRecommend.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lvWall.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_UP:
                        lvWall.setEnabled(true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        lvWall.setEnabled(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        lvWall.setEnabled(false);
                        break;
                }

                return false;
            }
        });

        gyRecommend.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setdot(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        gyRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Log.e("position==>", position + "");
                // position % size turns the virtual carousel index into a real one: with 4 items,
                // position 8003 gives item 3. INVITE sends guests to login and COMMON users to
                // identification, and any other user gets a toast. RECOM opens the details by id,
                // and other types do nothing.
                if (recommendBean.getData().get(position % size).getType().equals("INVITE")) {
                    if (Contact.userBean == null) {
                        Jump(LoginActivity.class);
                        ToastUtils.show(getActivity(), "请先登录");
                    } else {
                        if (Contact.userBean.getData().getUser_type().equals("COMMON")) {
                            Jump(IdentificationActivity.class);
                        } else {
                            ToastUtils.show(getActivity(), "已认证商家，赶快去豚趣网发布作品！");
                        }
                    }
                } else if (recommendBean.getData().get(position % size).getType().equals("RECOM")) {
                    intent = new Intent(getActivity(), RecommendDetailsActivity.class);
                    intent.putExtra("id", recommendBean.getData().get(position % size).getId());
                    intent.putExtra("type", "recommend");
                    Jump(intent);
                }
            }
        });
    }

    private List<ImageView> listviews;

    /**
     * Marks only the dot at position % size red and turns every other dot gray.
     */
    private void setdot(int position) {
        int len = listviews.size();
        for (int i = 0; i < len; i++) {
            if (i == position % size) {
                listviews.get(i).setBackgroundResource(R.drawable.dot_red);
            } else {

                listviews.get(i).setBackgroundResource(R.drawable.dot_gary);
            }
        }
    }

    private ImageView imageView;

    private void Adddot() {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(2, 3, 2, 3);
        // Old dots are cleared first, so each recommend response rebuilds the row instead of
        // adding to it.
        llDot.removeAllViews();
        listviews = new ArrayList<>();
        int len = size;
        for (int i = 0; i < len; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(params);
            // Starting with dot 0 red matches the first selection, because curpos = size * 2000
            // always leaves remainder 0.
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.dot_red);
            } else {
                imageView.setBackgroundResource(R.drawable.dot_gary);
            }
            listviews.add(imageView);
            llDot.addView(imageView);
        }
    }


    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivRight:
                intent = new Intent(getActivity(), ScanActivity.class);
                Jump(intent);
                break;
            // Retries both first requests and keeps the current page.
            case R.id.rlLoading:
                params = new RequestParams();
                params.put("page", page);
                postload("select/dayselect", params);

                params = new RequestParams();
                pullpost("select/recommend", params);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // After a 300 ms delay, page goes back to 1 and load-more is re-enabled, so the response
        // replaces the list instead of extending it.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                page = 1;
                lvWall.setPullLoadEnable(true);
                getSelect();
            }
        }, 300);
    }

    @Override
    public void onLoadMore() {
        Log.e("onLoadMore==>", "onLoadMore");
        // Raises page before requesting, so the response appends the next page.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                page++;
                getSelect();
            }
        }, 300);
    }

    /**
     * 监听到XListView 滑动
     */
    @Override
    public void onScroll(int item, int ScrollY) {

    }

    @Override
    public void OnReceive(String requestname, String response) {
        // A fresh Message is built each time because a sent message belongs to the queue until it
        // is handled. Names that match nothing keep what 0, which the Handler ignores.
        msg = new Message();
        if (requestname.equals("select/dayselect")) {
            msg.what = 1;
        } else if (requestname.equals("select/recommend")) {
            msg.what = 2;
        } else if (requestname.equals("version")) {
            msg.what = 4;
        }
        msg.obj = response;
        handler.sendMessage(msg);
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Only the first page clears the list; later pages are appended to it.
                    if (page == 1) {
                        listdates.clear();
                    }

                    daySelectBean = JSONObject.parseObject(msg.obj.toString(), ListGoodsBean.class);
                    if (daySelectBean != null && daySelectBean.getStatus() == 1) {
                        if (daySelectBean.getData() != null) {
                            listdates.addAll(daySelectBean.getData());
                            // A page shorter than 20 items is taken as the last one: a page of 12
                            // turns load-more off. A missing data list or a status other than 1
                            // turns it off too.
                            if (daySelectBean.getData().size() < 20) {
                                lvWall.setPullLoadEnable(false);
                            }
                        } else {
                            lvWall.setPullLoadEnable(false);
                        }

                    } else {
                        lvWall.setPullLoadEnable(false);
                    }
                    wallAdapter.notifyDataSetChanged();

                    // Both indicators are stopped, because the same response code serves both
                    // refresh and load-more.
                    lvWall.stopLoadMore();
                    lvWall.stopRefresh();
                    break;
                case 2:
                    recommendBean = JSONObject.parseObject(msg.obj.toString(), RecommendBean.class);
                    if (recommendBean != null && recommendBean.getStatus() == 1) {
                        recommendAdapter = new RecommendAdapter(recommendBean.getData(), getActivity());
                        gyRecommend.setAdapter(recommendAdapter);
                        size = recommendBean.getData().size();
                        Adddot();
                        // Starting far from 0 lets the user swipe backward a long way: 5 items
                        // give curpos 10000.
                        curpos = recommendBean.getData().size() * 2000;
                        gyRecommend.setSelection(curpos);
                        // Starts the timed scrolling of message 3, once.
                        removeMessages(3);
                        sendEmptyMessageDelayed(3, 6000);
                    }
                    break;
                case 3:
                    //用于实现动态滚动
                    curpos++;
                    // Changing the selection fires onItemSelected, which moves the red dot along
                    // with the carousel.
                    gyRecommend.setSelection(curpos);
                    //用于实现定时滚动
                    sendEmptyMessageDelayed(3, 6000);
                    break;
                case 4:
                    versionBean = JSONObject.parseObject(msg.obj.toString(), VersionBean.class);
                    if (versionBean != null && versionBean.getStatus() == 1) {
                        // The upgrade dialog opens only when the server's version code is higher
                        // than the installed one.
                        if (Contact.versionCode < versionBean.getData().getVersionCode()) {
                            upgradeDialog.setVersion(Contact.versionName, versionBean.getData().getVersion() + "", versionBean.getData().getContent(), versionBean.getData().getAddress());
                            upgradeDialog.show();
                        }
                    }
                    break;
                case 5:
                    // Looks up the tracked download by id. If no row is found, both sizes stay at
                    // "0".
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downid);
                    Cursor cursor = downManager.query(query);
                    String size = "0";
                    String sizeTotal = "0";
                    if (cursor.moveToNext()) {
                        size = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        sizeTotal = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    }
                    Log.e("down==>", sizeTotal + "--" + size);
                    cursor.close();
                    // The progress bar changes only once the total is known; the DownloadManager
                    // reports -1 before that.
                    if (Integer.valueOf(sizeTotal) > 0) {

                        downProgressDialog.setMax(Integer.valueOf(sizeTotal));
                        downProgressDialog.setProgress(Integer.valueOf(size));
                    }
                    // Polling stops once a known total is reached. A total of -1 keeps it going,
                    // while a missing row (0 and 0) stops it at once.
                    if (Integer.valueOf(sizeTotal) >= 0 && Integer.valueOf(sizeTotal) <= Integer.valueOf(size)) {
                        //下载已完成，停止查询进度
                    } else {
                        // Re-posts itself every 25 ms until the condition above holds or the
                        // download ends, so each id passed to sendDownId starts one chain of
                        // progress updates.
                        handler.sendEmptyMessageDelayed(5, 25);
                    }
                    break;
            }
        }
    };

    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions 0 and 1 are not goods, so position 2 opens listdates[0] and passes its id,
        // type and vip status.
        if (position >= 2) {
            intent = new Intent(getActivity(), GoodsDetailsActivity.class);
            intent.putExtra("id", listdates.get(position - 2).getId());
            intent.putExtra("type", listdates.get(position - 2).getType());
            intent.putExtra("vip", listdates.get(position - 2).getVip_status());
            Jump(intent);
        }
    }

    @Override
    public void sendDownId(long id) {
        // The id is stored before message 5 is posted, because the poll reads downid when it runs.
        this.downid = id;
        handler.sendEmptyMessage(5);
    }

    @Override
    public void onDestroy() {
        // The fragment unregisters before the base teardown runs.
        DownloadService.removeDownListener(this);
        super.onDestroy();
    }

    @Override
    public void sendDownStatus(int type) {
        // Type 1 shows the dialog unless it is already showing. Type 2 stops polling, dismisses
        // the dialog and shows a toast. Other values are ignored.
        if (type == 1) {
            //开始下载
            if (downProgressDialog != null && !downProgressDialog.isShowing()) {
                downProgressDialog.show();
            }
        } else if (type == 2) {
            //下载完成
            // The download has ended, also when it failed, so its progress is no longer polled.
            handler.removeMessages(5);
            if (downProgressDialog != null && downProgressDialog.isShowing()) {
                downProgressDialog.dismiss();
            }
            ToastUtils.show(getActivity(), "下载完成");
        }
    }

}
