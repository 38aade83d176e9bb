/*
 * Shows a paged list of goods loaded from the goods/free request and opens a detail screen when a
 * row is tapped. initDatas and the retry click send the first request through postload, while
 * refresh and load more go through getFree and pullpost after a 300 ms delay that resets or raises
 * page. Each response reaches OnReceive, is wrapped in a Message and handled by the handler, which
 * parses it into listdates, clearing the list first on page 1, and then stops the list's loading
 * indicators.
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
import net.norvanor.adapter.FreeAdapter;
import net.norvanor.base.fragment.BaseFragment;
import net.norvanor.bean.GoodsBean;
import net.norvanor.bean.ListGoodsBean;
import net.norvanor.view.XListView;
import net.norvanor.view.core.PLA_AdapterView;

/**
 * 免费
 *
 */
public class FreeFragment extends BaseFragment implements XListView.IXListViewListener, PLA_AdapterView.OnItemClickListener {
    
    private XListView lvFrees;
    private FreeAdapter freeAdapter;
    private List<GoodsBean> listdates;
    /**
     * Page sent with every request: reset to 1 on refresh and raised by one on load more. When it
     * is 1, the handler replaces the rows instead of appending.
     */
    private int page = 1;
    private ListGoodsBean FreeSelectBean;
    private Message msg;
    /**
     * Handles the responses that OnReceive posts, and also runs the delayed refresh and load-more
     * tasks.
     */
    private Handler handler = new Handler() {
        
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (page == 1) {
                        listdates.clear();
                    }
                    // Success needs status 1 and a data list. A batch under 20 items is taken as
                    // the last page, so pull-to-load is switched off: 20 items leave it on, 7 turn
                    // it off. A null list or any other status also turns it off.
                    FreeSelectBean = JSONObject.parseObject(msg.obj.toString(), ListGoodsBean.class);
                    if (FreeSelectBean != null && FreeSelectBean.getStatus() == 1) {
                        if (FreeSelectBean.getData() != null) {
                            listdates.addAll(FreeSelectBean.getData());
                            if (FreeSelectBean.getData().size() < 20) {
                                lvFrees.setPullLoadEnable(false);
                            }
                        } else {
                            lvFrees.setPullLoadEnable(false);
                        }
                    } else {
                        lvFrees.setPullLoadEnable(false);
                    }
                    // Reached on every branch, so the adapter sees the cleared or extended list
                    // and both indicators stop even when nothing was added.
                    freeAdapter.notifyDataSetChanged();
                    lvFrees.stopLoadMore();
                    lvFrees.stopRefresh();
                    break;
                default:
                    break;
            }
        };
        
    };
    
    @Override
    public void setContentView() {
        layout = R.layout.fragment_free;
    }
    
    @Override
    public void initViews() {
        lvFrees = (XListView)view.findViewById(R.id.lvFrees);
    }
    
    @Override
    public void initDatas() {
        // Needs lvFrees from initViews. The adapter holds this same list instance, so the
        // handler's clear and addAll calls are what it shows.
        listdates = new ArrayList<GoodsBean>();
        freeAdapter = new FreeAdapter(listdates, getActivity());
        lvFrees.setAdapter(freeAdapter);
        params = new RequestParams();
        params.put("page", page);
        postload("goods/free", params);
        
    }
    
    private void getFree() {
        params = new RequestParams();
        params.put("page", page);
        pullpost("goods/free", params);
    }
    
    @Override
    public void setDatas() {
    }
    
    @Override
    public void setListener() {
        lvFrees.setPullLoadEnable(true);
        lvFrees.setXListViewListener(this);
        lvFrees.setOnItemClickListener(this);
    }
    
    @Override
    public void ResumeDatas() {
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry resends the request for the current page, which is not necessarily page 1.
            case R.id.rlLoading:
                params = new RequestParams();
                params.put("page", page);
                postload("goods/free", params);
                break;
        }
        
    }
    
    @Override
    public void onRefresh() {
        // After 300 ms, page returns to 1 and pull-to-load is re-enabled, since an earlier short
        // batch may have turned it off.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                lvFrees.setPullLoadEnable(true);
                getFree();
                
            }
        }, 300);
        
    }
    
    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // page is raised before the request, so after page 3 the next call asks for page
                // 4.
                page++;
                getFree();
            }
        }, 300);
    }
    
    @Override
    public void onScroll(int item, int ScrollY) {
    }
    
    @Override
    public void OnReceive(String requestname, String response) {
        // Only a goods/free reply gets what = 1. Any other request name leaves what at 0, which
        // the handler's default branch ignores.
        msg = new Message();
        if (requestname.equals("goods/free")) {
            msg.what = 1;
        }
        msg.obj = response;
        handler.sendMessage(msg);
    }
    
    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is not a data row, so position n reads listdates.get(n - 1). The item's id,
        // type and vip status go to the detail screen.
        if (position >= 1) {
            intent = new Intent(getActivity(), GoodsDetailsActivity.class);
            intent.putExtra("id", listdates.get(position - 1).getId());
            intent.putExtra("type", listdates.get(position - 1).getType());
            intent.putExtra("vip", listdates.get(position - 1).getVip_status());
            Jump(intent);
        }
    }
    
}
