/*
 * Shows a paged list of goods from "select/dayselect" in an XListView with a header view. The page
 * field is shared state. The first load posts page 1 via postload, pull-to-refresh resets it to 1,
 * and load-more increments it. Both of the latter run after a 300 ms delay and go through
 * pullpost. Replies pass from OnReceive to the handler, which clears the list for page 1, appends
 * the new items, refreshes the adapter, and stops both list indicators.
 */
package net.norvanor.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.norvanor.R;
import net.norvanor.adapter.WallAdapter;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.bean.GoodsBean;
import net.norvanor.bean.ListGoodsBean;
import net.norvanor.view.XListView;

public class MainActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView lvWall;
    private View headView;
    private ListGoodsBean daySelectBean;
    private Message msg;
    /**
     * The adapter is given this same list, so edits made in the handler appear after
     * notifyDataSetChanged.
     */
    private List<GoodsBean> listdates;
    private WallAdapter wallAdapter;
    private int page = 1;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initViews() {
        lvWall = (XListView) findViewById(R.id.lvWall);

        headView = LayoutInflater.from(this)
                .inflate(R.layout.home_header, null);
        lvWall.addHeaderView(headView);
    }

    @Override
    public void initDatas() {
        listdates = new ArrayList<GoodsBean>();
        wallAdapter = new WallAdapter(listdates, this);
        lvWall.setAdapter(wallAdapter);

        params = new RequestParams();
        params.put("page", page);
        // Uses postload for the first load, while later refreshes and page loads go through
        // pullpost in getSelect.
        postload("select/dayselect", params);
    }

    private void getSelect() {
        params = new RequestParams();
        params.put("page", page);
        pullpost("select/dayselect", params);
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        lvWall.setPullLoadEnable(true);
        lvWall.setXListViewListener(this);
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {

        // The page change and request run on the handler's thread 300 ms later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                getSelect();
            }
        }, 300);

    }

    @Override
    public void onLoadMore() {
        Log.e("onLoadMore==>", "onLoadMore");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page advances before the request is sent, so the reply is handled against
                // the new page value.
                page++;
                getSelect();
            }
        }, 300);
    }

    @Override
    public void onScroll(int item, int ScrollY) {

    }

    @Override
    public void OnReceive(String requestname, String response) {

        msg = new Message();

        // For any other request name, what stays 0 and the handler drops the message.
        if (requestname.equals("select/dayselect")) {
            msg.what = 0x01;
        }

        msg.obj = response;
        handler.sendMessage(msg);
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0x01:
                    daySelectBean = JSONObject.parseObject(msg.obj.toString(),
                            ListGoodsBean.class);
                    if (daySelectBean != null) {
                        if (daySelectBean.getStatus() == 1) {
                            // the first page replaces the list instead of appending to it
                            if (page == 1) {
                                listdates.clear();
                            }
                            // With null data the list is cleared for page 1 or left unchanged for
                            // later pages.
                            if (daySelectBean.getData() != null) {
                                listdates.addAll(daySelectBean.getData());
                            }
                        }
                    }
                    // Runs for every parsed reply, whatever its status, so the refresh and
                    // load-more indicators always stop.
                    wallAdapter.notifyDataSetChanged();
                    lvWall.stopLoadMore();
                    lvWall.stopRefresh();
                    break;
            }
        }

    };
}
