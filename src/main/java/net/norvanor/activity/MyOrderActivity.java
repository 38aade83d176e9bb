/*
 * Lists the user's orders in pages and cancels one on request. initDatas binds the adapter to
 * listOrders and posts page 1 through postload. Scrolling to the bottom while idle raises page and
 * fetches the next page through pullpost. The adapter's button calls Click(position), which posts
 * "order/cancel". OnReceive tags replies 1 (list) or 2 (cancel) for the handler: page 1 replaces
 * the list, later pages append to it, and a successful cancel reloads from page 1.
 */
package net.norvanor.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.longtu.base.util.ToastUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.norvanor.R;
import net.norvanor.adapter.MyorderAdapter;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.bean.MyOrderBean;
import net.norvanor.bean.NorvanorBean;
import net.norvanor.listener.ButtonListener;

/**
 * @FileName : MyOrderActivity.java
 * @Description : 我的订单；取消按钮取消该订单
 */
public class MyOrderActivity extends BaseActivity implements ButtonListener, AbsListView.OnScrollListener {

    private ListView lvOrders;
    private RelativeLayout rlEmtpy;
    private MyorderAdapter myorderAdapter;
    private List<MyOrderBean.DataBean> listOrders;
    private MyOrderBean myOrderBean;
    private NorvanorBean norvanorBean;
    /**
     * The page number sent with the next list request; when the reply arrives, 1 means it replaces
     * the list and any other value means it is appended.
     */
    private int page = 1;
    /** Cleared by a page under 20 orders, so scrolling to the end asks for no more. */
    private boolean more = true;
    private Message msg;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://订单列表
                    myOrderBean = JSONObject.parseObject(msg.obj.toString(), MyOrderBean.class);
                    // The list is cleared before the status check, so a failed page-1 reply leaves
                    // the list empty and shows the empty view.
                    if (page == 1) {
                        listOrders.clear();
                    }
                    if (myOrderBean != null && myOrderBean.getStatus() == 1 && myOrderBean.getData() != null) {
                        listOrders.addAll(myOrderBean.getData());
                        // A full page means more may follow: a page of 20 orders keeps more true,
                        // and a page of 13 clears it.
                        more = myOrderBean.getData().size() >= 20;
                    } else {
                        more = false;
                    }
                    // The empty view stands in for the list only when there are no orders at all.
                    if (listOrders.size() == 0) {
                        rlEmtpy.setVisibility(View.VISIBLE);
                        lvOrders.setVisibility(View.GONE);
                    } else {
                        rlEmtpy.setVisibility(View.GONE);
                        lvOrders.setVisibility(View.VISIBLE);
                    }
                    // The adapter holds the same listOrders object, so it only needs notifying,
                    // never a new list.
                    myorderAdapter.notifyDataSetChanged();
                    break;
                case 2://取消订单
                    norvanorBean = JSONObject.parseObject(msg.obj.toString(), NorvanorBean.class);
                    if (norvanorBean != null) {
                        ToastUtils.show(MyOrderActivity.this, norvanorBean.getMsg());
                        // The list is loaded again from page 1 so the order shows as cancelled.
                        if (norvanorBean.getStatus() == 1) {
                            // more is left as it was until this reload's reply sets it again.
                            page = 1;
                            getOrders();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_my_order);
    }

    @Override
    public void initViews() {
        lvOrders = (ListView) findViewById(R.id.lvOrders);
        rlEmtpy = (RelativeLayout) findViewById(R.id.rlEmtpy);
    }

    @Override
    public void initDatas() {
        setTitle("我的订单");
        listOrders = new ArrayList<>();
        myorderAdapter = new MyorderAdapter(listOrders, this, this);
        lvOrders.setAdapter(myorderAdapter);
        params = new RequestParams();
        params.put("page", page);
        // The first load uses postload, as does the rlLoading retry in onClick; later pages and
        // reloads use pullpost.
        postload("user/myorder", params);
    }

    private void getOrders() {
        params = new RequestParams();
        params.put("page", page);
        pullpost("user/myorder", params);
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        lvOrders.setOnScrollListener(this);
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retries the list request with the current page, for example after the first load
            // failed.
            case R.id.rlLoading:
                params = new RequestParams();
                params.put("page", page);
                postload("user/myorder", params);
                break;
        }
    }

    //取消订单；position为该订单在列表中的位置
    @Override
    public void Click(int position) {
        params = new RequestParams();
        // position indexes listOrders, the same list the adapter draws, so it matches the row
        // whose button was pressed.
        params.put("ordernumber", listOrders.get(position).getOrdernumber());
        post("order/cancel", params);
    }

    @Override
    public void OnReceive(String requestname, String response) {
        msg = new Message();
        if (requestname.equals("user/myorder")) {
            msg.what = 1;
        } else if (requestname.equals("order/cancel")) {
            msg.what = 2;
        }
        msg.obj = response;
        handler.sendMessage(msg);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only when scrolling stops with the last row visible. For example, with 20 rows
        // loaded, last position 19 equals count − 1, so page 2 is requested.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1 && more) {
            // Cleared before the request, so further idle events at the bottom cannot ask for the
            // same page again; the reply sets more anew.
            more = false;
            page++;
            getOrders();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
