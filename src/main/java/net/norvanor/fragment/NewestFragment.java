/*
 * Shows a paged list of the newest goods and opens a goods detail screen when a row is tapped.
 * Pull-to-load adds pages and pull-to-refresh starts again from page 1. Each "goods/newest"
 * request carries the current page, and OnReceive hands the response to the handler so that
 * parsing and list updates run on the handler's thread. The handler clears the shared list on page
 * 1, appends each page, and turns off further loading once a page is short or the response fails.
 * initDatas must run before any response arrives, since the handler uses the list and adapter it
 * creates.
 */
package net.norvanor.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.norvanor.R;
import net.norvanor.activity.GoodsDetailsActivity;
import net.norvanor.adapter.NewestAdapter;
import net.norvanor.base.fragment.BaseFragment;
import net.norvanor.bean.GoodsBean;
import net.norvanor.bean.ListGoodsBean;
import net.norvanor.view.XListView;
import net.norvanor.view.core.PLA_AdapterView;

public class NewestFragment extends BaseFragment implements XListView.IXListViewListener, PLA_AdapterView.OnItemClickListener {
    /**
     * Reused for each response; OnReceive replaces it with a new Message before sending.
     */
    private Message msg;
    private List<GoodsBean> listdates;
    /**
     * One-based page number sent with each request; onRefresh resets it to 1 and onLoadMore
     * increments it before fetching.
     */
    private int page = 1;
    private ListGoodsBean FreeSelectBean;
    private XListView lvNewests;
    private NewestAdapter newestAdapter;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A page-1 response replaces the list instead of extending it, so a refresh
                    // drops the old rows.
                    if (page == 1) {
                        listdates.clear();
                    }
                    FreeSelectBean = JSONObject.parseObject(msg.obj.toString(), ListGoodsBean.class);
                    if (FreeSelectBean != null&&FreeSelectBean.getStatus()==1) {
                        if (FreeSelectBean.getData() != null) {
                            listdates.addAll(FreeSelectBean.getData());
                            // A page with fewer than 20 items is taken as the last one: for
                            // example, 12 items on page 3 are appended and loading more is
                            // switched off until the next refresh.
                            if(FreeSelectBean.getData().size()<20){
                                lvNewests.setPullLoadEnable(false);
                            }
                        }else {
                            // A successful response with no data, or a failed response below, also
                            // ends paging.
                            lvNewests.setPullLoadEnable(false);
                        }
                    }else {
                        lvNewests.setPullLoadEnable(false);
                    }
                    // Stopping both indicators ends whichever gesture started this request.
                    newestAdapter.notifyDataSetChanged();
                    lvNewests.stopLoadMore();
                    lvNewests.stopRefresh();
                    break;
            }
        }
    };
    @Override
    public void setContentView() {
        layout = R.layout.fragment_newest;
    }

    @Override
    public void initViews() {
        lvNewests= (XListView) view.findViewById(R.id.lvNewests);
    }

    @Override
    public void initDatas() {
        listdates=new ArrayList<>();
        newestAdapter=new NewestAdapter(listdates,getActivity());
        lvNewests.setAdapter(newestAdapter);
        params=new RequestParams();
        params.put("page",page);
        postload("goods/newest",params);
    }
    private void getNewest(){
        params=new RequestParams();
        params.put("page",page);
        pullpost("goods/newest",params);
    }
    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        lvNewests.setPullLoadEnable(true);
        lvNewests.setXListViewListener(this);
        lvNewests.setOnItemClickListener(this);
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rlLoading:
                params=new RequestParams();
                params.put("page",page);
                postload("goods/newest",params);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The 300 ms delay runs on the handler; loading is re-enabled here because a short or
        // failed page had disabled it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page=1;
                lvNewests.setPullLoadEnable(true);
                getNewest();
            }
        }, 300);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                getNewest();
            }
        }, 300);
    }

    @Override
    public void onScroll(int item, int ScrollY) {

    }

    @Override
    public void OnReceive(String requestname, String response) {
        // Request names other than "goods/newest" leave what at 0, which the handler's switch
        // ignores.
        msg = new Message();
        if (requestname.equals("goods/newest")) {
            msg.what = 1;
        }
        msg.obj = response;
        handler.sendMessage(msg);
    }

    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
        // Rows below position 1 are header rows, so the list index is position minus 1; for
        // example, position 3 opens listdates item 2.
        if (position>=1){
            intent = new Intent(getActivity(), GoodsDetailsActivity.class);
            intent.putExtra("id", listdates.get(position - 1).getId());
            intent.putExtra("type", listdates.get(position - 1).getType());
            intent.putExtra("vip",listdates.get(position - 1).getVip_status());
            Jump(intent);
        }
    }
}
