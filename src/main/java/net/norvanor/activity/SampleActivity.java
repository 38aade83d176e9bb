/*
 * Shows a paged list of sample works in a pull-to-refresh RecyclerView. The page field holds the
 * current page: a pull-down resets it to 1, load-more increments it, and each request is sent
 * after a 500 ms delay. Replies pass through OnReceive to the handler. On page 1 the handler
 * clears the list before appending, and any page with fewer than 15 items marks loading complete.
 * Tapping an item reports a browse, raises its count locally and opens FullVideoActivity with its
 * video URL.
 */
package net.norvanor.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.XRefreshView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.norvanor.R;
import net.norvanor.adapter.SampleAdapter;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.bean.ServeSampleBean;
import net.norvanor.listener.OnRecyclerViewItemClickListener;
import net.norvanor.view.FooterView;
import net.norvanor.view.HeaderLoadingView;

/**
 * 作品样例
 */
public class SampleActivity extends BaseActivity implements OnRecyclerViewItemClickListener {
    private XRefreshView xrSample;
    private RecyclerView rvSample;
    /**
     * 1-based page sent with every request; refresh sets it back to 1, load-more raises it before
     * asking.
     */
    private int page = 1;
    private ServeSampleBean serveSampleBean;
    private List<ServeSampleBean.DataBean> listSamples;
    private SampleAdapter sampleAdapter;
    private LinearLayoutManager layoutManager;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://获取作品样例回来
                    // On page 1 the old items are cleared so a refresh replaces the list;
                    // setLoadComplete(false) re-enables load-more after an earlier last page.
                    if (page == 1) {
                        listSamples.clear();
                        xrSample.setLoadComplete(false);
                        xrSample.stopRefresh();
                    }
                    serveSampleBean = JSONObject.parseObject(msg.obj.toString(), ServeSampleBean.class);
                    if (serveSampleBean != null && serveSampleBean.getStatus() == 1) {
                        if (serveSampleBean.getData() != null && serveSampleBean.getData().size() > 0) {
                            listSamples.addAll(serveSampleBean.getData());
                            // A short page is treated as the last one: 7 items mark loading
                            // complete, while 15 only stop the load-more spinner so another page
                            // can be requested.
                            if (serveSampleBean.getData().size() < 15) {
                                xrSample.setLoadComplete(true);
                            } else {
                                xrSample.stopLoadMore();
                            }
                        } else {
                            // An empty page or a non-1 status also ends paging, so the footer
                            // stops asking for more.
                            xrSample.setLoadComplete(true);
                        }
                    } else {
                        xrSample.setLoadComplete(true);
                    }
                    sampleAdapter.notifyDataSetChanged();
                    break;

            }
        }
    };

    private Message msg;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_sample);
    }

    @Override
    public void initViews() {
        xrSample = (XRefreshView) findViewById(R.id.xrSample);
        rvSample = (RecyclerView) findViewById(R.id.rvSample);
    }

    @Override
    public void initDatas() {
        setTitle("作品样例");
        xrSample.setPullLoadEnable(true);
        xrSample.setPinnedTime(100);
        xrSample.setMoveForHorizontal(true);
        rvSample.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        rvSample.setLayoutManager(layoutManager);
        final HeaderLoadingView header = new HeaderLoadingView(this);
        xrSample.setCustomHeaderView(header);
        listSamples = new ArrayList<>();
        sampleAdapter = new SampleAdapter(listSamples, this);
        rvSample.setAdapter(sampleAdapter);
        sampleAdapter.setCustomLoadMoreView(new FooterView(this));
        params = new RequestParams();
        params.put("page", page);
        // First page, sent as soon as the screen is set up.
        postload("serve/sample", params);
    }

    @Override
    public void setDatas() {

    }

    //获取样例视频
    private void getSample() {
        params = new RequestParams();
        params.put("page", page);
        pullpost("serve/sample", params);
    }


    @Override
    public void setListener() {
        xrSample.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                //下拉去刷新数据
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Reset inside the delayed task, so the page number changes only when the
                        // request is sent.
                        page = 1;
                        getSample();

                    }
                }, 500);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Advances to the next page before requesting it; the handler appends the
                        // result because page is no longer 1.
                        page++;
                        getSample();
                    }
                }, 500);

            }
        });
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retries the current page, with the same postload call as the first load.
            case R.id.rlLoading:
                params = new RequestParams();
                params.put("page", page);
                postload("serve/sample", params);
                break;
        }
    }

    @Override
    public void OnItemClick(View view, int position) {
        params = new RequestParams();
        // Reports the browse with the app name as source; its reply is not mapped to a what value,
        // so the handler ignores it.
        params.put("id", listSamples.get(position).getId());
        params.put("source", getResources().getString(R.string.app_name));
        pullpost("serve/samplebrowse", params);
        intent = new Intent(this, FullVideoActivity.class);
        intent.putExtra("video_address", listSamples.get(position).getVideo_url());
        // Raises the shown browse count locally so the list updates without refetching.
        listSamples.get(position).setBrowsenumber(listSamples.get(position).getBrowsenumber() + 1);
        sampleAdapter.notifyDataSetChanged();
        Jump(intent);
    }

    /**
     * 网络请求返回的数据
     */
    @Override
    public void OnReceive(String requestname, String response) {
        msg = new Message();
        if (requestname.equals("serve/sample"))
            msg.what = 1;
        msg.obj = response;
        handler.sendMessage(msg);
    }
}
