/*
 * Lists the user's goods of one type, page by page, from the user/mygoods request, and shows an
 * empty view in place of the list when the first page has nothing. The type comes from the
 * fragment's "arg" argument and is sent with every request together with page. The flow matches
 * the other list fragments: postload or pullpost sends a request, OnReceive forwards the response
 * as a Message, and the handler parses it into listdates and stops the list's indicators.
 */
package net.norvanor.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.norvanor.R;
import net.norvanor.activity.GoodsDetailsActivity;
import net.norvanor.adapter.MyGoodsAdapter;
import net.norvanor.base.fragment.BaseFragment;
import net.norvanor.bean.GoodsBean;
import net.norvanor.bean.ListGoodsBean;
import net.norvanor.view.XListView;
import net.norvanor.view.core.PLA_AdapterView;

public class GoodsFragment extends BaseFragment implements XListView.IXListViewListener {
	
	private XListView lvGoods;
	private MyGoodsAdapter myGoodsAdapter;
	private List<GoodsBean> listdates;
	/**
	 * Page sent with type; reset to 1 on refresh and raised on load more. Page 1 makes the handler
	 * clear the list and lets setEmpty act.
	 */
	private int page = 1;
	private ListGoodsBean daySelectBean;
	private Message msg;
	private String type;
	private RelativeLayout rlEmtpy;
	private Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (page == 1) {
					listdates.clear();
				}
				// Success needs status 1 and a data list. A batch under 20 disables load more, and
				// an empty batch also calls setEmpty. A null list or another status disables load
				// more and calls setEmpty.
				daySelectBean = JSONObject.parseObject(msg.obj.toString(),
						ListGoodsBean.class);
				if (daySelectBean != null && daySelectBean.getStatus() == 1) {
					if (daySelectBean.getData() != null) {
						listdates.addAll(daySelectBean.getData());
						if (daySelectBean.getData().size() < 20) {
							lvGoods.setPullLoadEnable(false);
							if (daySelectBean.getData().size() == 0) {
								setEmpty();
							}
						}
					} else {
						setEmpty();
						lvGoods.setPullLoadEnable(false);
					}
				} else {
					setEmpty();
					lvGoods.setPullLoadEnable(false);
				}
				myGoodsAdapter.notifyDataSetChanged();
				lvGoods.stopLoadMore();
				lvGoods.stopRefresh();
				break;
			default:
				break;
			}
		};
		
	};
	
	/**
	 * Only on page 1 is the list swapped for the empty view. On later pages an empty batch keeps
	 * the rows already shown.
	 */
	private void setEmpty() {
		if (page == 1) {
			rlEmtpy.setVisibility(View.VISIBLE);
			lvGoods.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public void setContentView() {
		layout = R.layout.fragment_goods;
	}
	
	@Override
	public void initViews() {
		lvGoods = (XListView)view.findViewById(R.id.lvGoods);
		rlEmtpy = (RelativeLayout)view.findViewById(R.id.rlEmtpy);
	}
	
	@Override
	public void initDatas() {
		// Requires arguments holding an "arg" string, since type is used at once. That one literal
		// value becomes "P"; any other value is sent unchanged.
		type = getArguments().getString("arg");
		if (type.equals("图片")) {
			type = "P";
		}
		listdates = new ArrayList<GoodsBean>();
		myGoodsAdapter = new MyGoodsAdapter(listdates, getActivity());
		lvGoods.setAdapter(myGoodsAdapter);
		params = new RequestParams();
		params.put("type", type);
		params.put("page", page);
		postload("user/mygoods", params);
	}
	
	private void getGoods() {
		params = new RequestParams();
		params.put("type", type);
		params.put("page", page);
		pullpost("user/mygoods", params);
	}
	
	@Override
	public void setDatas() {
	}
	
	@Override
	public void setListener() {
		lvGoods.setPullLoadEnable(true);
		lvGoods.setXListViewListener(this);
		lvGoods.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) {
				// Position n maps to listdates.get(n - 1). The detail screen gets the item id and
				// this fragment's request type, not a per-item type.
				if (position >= 1) {
					intent = new Intent(getActivity(),
							GoodsDetailsActivity.class);
					intent.putExtra("id", listdates.get(position - 1).getId());
					intent.putExtra("type", type);
					
					Jump(intent);
				}
				
			}
		});
		
	}
	
	@Override
	public void ResumeDatas() {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlLoading:
			params = new RequestParams();
			params.put("type", type);
			params.put("page", page);
			postload("user/mygoods", params);
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		// After 300 ms, page goes back to 1 and load more is re-enabled before the request.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				lvGoods.setPullLoadEnable(true);
				getGoods();
				
			}
		}, 300);
		
	}
	
	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// page is raised before the request and stays raised whatever the reply is.
				page++;
				getGoods();
			}
		}, 300);
	}
	
	@Override
	public void onScroll(int item, int ScrollY) {
	}
	
	@Override
	public void OnReceive(String requestname, String response) {
		// Only a user/mygoods reply gets what = 1. Any other name leaves what at 0, and the
		// handler ignores it.
		msg = new Message();
		if (requestname.equals("user/mygoods")) {
			msg.what = 1;
		}
		msg.obj = response;
		handler.sendMessage(msg);
	}
	
}
