/*
 * Shows a paged list of services in a pull-to-refresh list and opens a detail screen when a row is
 * tapped. Each request carries the current page number. Its reply reaches OnReceive, which hands
 * it to the handler, so the JSON is parsed and the list changed on the main thread. Page 1
 * replaces the list and any other page appends to it. A page shorter than 15 items, an empty page,
 * a null bean or a status other than 1 marks the list as fully loaded.
 */
package net.norvanor.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.XRefreshView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.norvanor.R;
import net.norvanor.adapter.ServiceAdapter;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.bean.ServeListBean;
import net.norvanor.listener.OnRecyclerViewItemClickListener;
import net.norvanor.view.FooterView;
import net.norvanor.view.HeaderLoadingView;

public class ServiceActivity extends BaseActivity implements OnRecyclerViewItemClickListener {

    private XRefreshView xrService;
    private RecyclerView rvService;
    private TextView tvRelease;
    private ServeListBean serveListBean;
    private List<ServeListBean.DataBean> listServes;
    /**
     * Page of the latest request, starting at 1. getService and the reply handler both read it, so
     * it must name the page whose reply is expected.
     */
    private int page = 1;
    /**
     * Becomes 1 once the server has no more pages, set by the handler, and is cleared only when a
     * page-1 reply arrives.
     */
    private int LoadComplete = 0;
    private ServiceAdapter serviceAdapter;
    private View HeaderView;
    private Message msg;
    private LinearLayoutManager layoutManager;
    /**
     * Created with the activity on the main thread, so handleMessage and its view updates run on
     * the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A page-1 reply, from first load, retry or refresh, starts over: old rows go,
                    // the no-more footer is reset and the pull-down spinner stops, all before the
                    // new rows are parsed.
                    if (page == 1) {
                        listServes.clear();
                        xrService.setLoadComplete(false);
                        LoadComplete = 0;
                        xrService.stopRefresh();
                    }
                    serveListBean = JSONObject.parseObject(msg.obj.toString(), ServeListBean.class);
                    if (serveListBean != null && serveListBean.getStatus() == 1) {
                        if (serveListBean.getData() != null && serveListBean.getData().size() > 0) {
                            listServes.addAll(serveListBean.getData());
                            // Pages are taken to hold 15 items, so a shorter page is the last one.
                            // For example, 15 items on page 2 keeps load-more open for page 3,
                            // while 7 items ends it.
                            if (serveListBean.getData().size() < 15) {
                                LoadComplete = 1;
                            }else {
                                xrService.stopLoadMore();
                            }
                        } else {
                            LoadComplete = 1;
                        }
                    } else {
                        LoadComplete = 1;
                    }
                    // Runs for every reply, so after a page-1 reply with no data the cleared list
                    // shows empty.
                    serviceAdapter.notifyDataSetChanged();
                    if (LoadComplete == 1) {
                        xrService.setLoadComplete(true);
                    }
                    break;

            }
        }
    };

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_service);
    }

    @Override
    public void initViews() {
        xrService = (XRefreshView) findViewById(R.id.xrService);
        rvService = (RecyclerView) findViewById(R.id.rvService);
        tvRelease = (TextView) findViewById(R.id.tvRelease);
    }

    @Override
    public void initDatas() {
        setTitle("找服务");
        xrService.setPullLoadEnable(true);
        xrService.setPinnedTime(100);
        xrService.setMoveForHorizontal(true);
        rvService.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        rvService.setLayoutManager(layoutManager);
        HeaderLoadingView header = new HeaderLoadingView(this);
        xrService.setCustomHeaderView(header);
        // Header row inflated without a parent. The adapter shows it above the service rows, and
        // setListener makes it open SampleActivity.
        HeaderView = LayoutInflater.from(this).inflate(R.layout.sample_header, null);
        listServes = new ArrayList<ServeListBean.DataBean>();
        // The handler only changes listServes and then notifies this adapter, so the adapter must
        // read its rows from the list passed here.
        serviceAdapter = new ServiceAdapter(listServes, this);
        serviceAdapter.setHeaderView(HeaderView, rvService);
        rvService.setAdapter(serviceAdapter);
        serviceAdapter.setCustomLoadMoreView(new FooterView(this));
        // The first load uses postload; refresh and load-more go through getService, which sends
        // quietly, as pullpost does.
        params = new RequestParams();
        params.put("page", page);
        postload("serve", params);

    }

    /**
     * Reads page at call time, so callers must set it first. A reply for a page that is no longer
     * the current one, such as a load-more overtaken by a refresh, is dropped.
     */
    private void getService() {
        params = new RequestParams();
        params.put("page", page);
        // For example, a load-more raises page to 3, then a refresh sets it to 1 before the page-3
        // reply comes. asked is 3 and page is 1, so that reply is ignored.
        final int asked = page;
        request(this, "serve", params, null, new Receiver() {
            @Override
            public void OnReceive(String requestname, String response) {
                if (asked == page) {
                    ServiceActivity.this.OnReceive(requestname, response);
                }
            }
        });
    }


    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        xrService.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // The request waits 350 ms, and page is reset to 1 only when the delayed task
                // runs, not when the gesture starts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        getService();
                    }
                }, 350);

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // page is raised before the request is sent, so the request asks for the
                        // page after the last one shown.
                        page = page + 1;
                        getService();
                    }
                }, 350);

            }
        });
        // tvRelease goes through the activity's onClick, which opens ReleaseActivity. The header
        // row gets its own listener.
        tvRelease.setOnClickListener(this);
        HeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Jump(SampleActivity.class);
            }
        });
    }

    @Override
    public void ResumeDatas() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvRelease:
                Jump(ReleaseActivity.class);
                break;
            // Retries the current page through postload, the same call initDatas uses for the
            // first load.
            case R.id.rlLoading:
                params = new RequestParams();
                params.put("page", page);
                postload("serve", params);
                break;
        }
    }

    @Override
    public void OnReceive(String requestname, String response) {
        // A fresh Message for each reply. A request name other than "serve" leaves what at 0,
        // which the handler skips.
        msg = new Message();
        if (requestname.equals("serve")) {
            msg.what = 1;
        }
        msg.obj = response;
        handler.sendMessage(msg);
    }

    @Override
    public void OnItemClick(View view, int position) {
        Log.e("OnItemClick=>", position + "");
        intent = new Intent(this, ServiceDetailsActivity.class);
        // The detail screen reads "id" as a string and "status" as an int defaulting to 1, and
        // uses status to choose which extra requests to send.
        intent.putExtra("id", listServes.get(position).getId());
        intent.putExtra("status", listServes.get(position).getStatus());
        Jump(intent);
    }
}
