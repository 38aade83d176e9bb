/*
 * Shows a seller's store page: a header with the seller's profile, a list of their goods, and a
 * follow icon in the title bar. Network replies reach OnReceive keyed by request name, get a
 * message code, and are passed to the handler, which parses the JSON and updates the views. The
 * follow state lives in the shared Contact.listFollows list. It is fetched once per login from
 * user/myfollow, extended locally after a successful follow, and read by setFollow to pick the
 * icon. Tapping a goods row opens its detail page.
 */
package net.norvanor.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.norvanor.R;
import net.norvanor.adapter.StoreAdapter;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.bean.FollowBean;
import net.norvanor.bean.GoodsBean;
import net.norvanor.bean.StoreBean;
import net.norvanor.bean.NorvanorBean;
import net.norvanor.bean.UserFollowBean;
import net.norvanor.utils.Contact;
import net.norvanor.utils.OptionsUtils;
import net.norvanor.view.XListView;
import net.norvanor.view.core.PLA_AdapterView;

public class StoreActivity extends BaseActivity implements XListView.IXListViewListener {

	private ImageView ivAvatar;
	private RelativeLayout rlEmtpy;
	private TextView tvUserName, tvTotal, tvAddress, tvIdentification, tvNum;

	private XListView xlvStores;

	private StoreBean storeBean;
	private NorvanorBean norvanorBean;
	private UserFollowBean userFollowBean;
	private FollowBean followBean;

	private View headView;
	private String username, user_id;

	private StoreAdapter storeAdapter;

	private Message msg;

	/**
	 * Message codes set in OnReceive: 1 is the store reply, 2 the follow reply and 3 the
	 * follow-list reply. The handler is built with the no-argument constructor, so it runs on the
	 * looper of the thread that created the activity, where the views may be changed.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				storeBean = JSONObject.parseObject(msg.obj.toString(),StoreBean.class);
				// setStore runs only when the reply has status 1; otherwise the header keeps its
				// layout defaults.
				if (storeBean != null && storeBean.getStatus() == 1) {
					setStore();
				}
				break;
			case 2:
				norvanorBean = JSONObject.parseObject(msg.obj.toString(),NorvanorBean.class);
				if (norvanorBean != null) {
					ToastUtils.show(StoreActivity.this, norvanorBean.getMsg());

					// After a successful follow, the seller and current user pair is recorded
					// locally, so setFollow can flip the icon without fetching the follow list
					// again. The list is created here if ResumeDatas has not already done so.
					if (norvanorBean.getStatus() == 1) {
						followBean = new FollowBean();
						followBean.setSeller_id(user_id);
						followBean.setUser_id(Contact.userBean.getData().getId());
						
						if(Contact.listFollows == null)
							Contact.listFollows = new ArrayList<FollowBean>();
						
						Contact.listFollows.add(followBean);
						
						setFollow();
					}
				}
				break;
			case 3:
				userFollowBean = JSONObject.parseObject(msg.obj.toString(),UserFollowBean.class);
				if (userFollowBean != null && userFollowBean.getStatus() == 1 && userFollowBean.getData() != null && userFollowBean.getData().size()>0) {
					// This appends to the list ResumeDatas created just before sending
					// user/myfollow. An empty or failed reply leaves that list empty, and because
					// it is no longer null it is not requested again.
					Contact.listFollows.addAll(userFollowBean.getData());
					setFollow();
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_store);
	}

	@Override
	public void initViews() {
		xlvStores = (XListView) findViewById(R.id.xlvStores);
		rlEmtpy = (RelativeLayout) findViewById(R.id.rlEmtpy);

		initHeadView();

		xlvStores.addHeaderView(headView);
	}

	private void initHeadView() {
		headView = LayoutInflater.from(this).inflate(R.layout.store_header,
				null);

		ivAvatar = (ImageView) headView.findViewById(R.id.ivAvatar);
		tvUserName = (TextView) headView.findViewById(R.id.tvUserName);
		tvAddress = (TextView) headView.findViewById(R.id.tvAddress);
		tvIdentification = (TextView) headView.findViewById(R.id.tvIdentification);
		tvTotal = (TextView) headView.findViewById(R.id.tvTotal);
		tvNum = (TextView) headView.findViewById(R.id.tvNum);
	}

	@Override
	public void initDatas() {
		username = getIntent().getStringExtra("username");
		user_id = getIntent().getStringExtra("user_id");

		setRightVisibility(View.VISIBLE);

		params = new RequestParams();
		params.put("user_id", user_id);
		// Requests the store under the name store; the reply returns through OnReceive as message
		// 1.
		postload("store", params);

		setTitle("店铺主页");

		// Sets the icon from whatever follow list is already cached. Messages 2 and 3 call this
		// again when newer data arrives.
		setFollow();
	}

	private void setFollow() {
		if (Contact.isFollow(user_id)) {
			setRightResource(R.drawable.ico_follow_p);
		} else {
			setRightResource(R.drawable.ico_follow_n);
		}
	}

	private void setStore() {

		if (!StringUtils.isEmpty(storeBean.getData().getName())) {
			tvUserName.setText(storeBean.getData().getName());
			setTitle(username + "主页");
		}

		if (!StringUtils.isEmpty(storeBean.getData().getAddress()))
			tvAddress.setText(storeBean.getData().getAddress());
		else
			tvAddress.setText("未设置");
		if (!StringUtils.isEmpty(storeBean.getData().getTotal_amount()))
			tvTotal.setText("收入￥"+storeBean.getData().getTotal_amount());

		// COMMON shows the 认证商家 label and leaves the view enabled. Every other type disables it,
		// and a type outside the four matched keeps the layout's own text.
		if (storeBean.getData().getUser_type().equals("COMMON")) {
			tvIdentification.setText("认证商家");
		}else{
			tvIdentification.setEnabled(false);
			if (storeBean.getData().getUser_type().equals(
					"PERSON")) {
				tvIdentification.setText("个人认证");
			} else if (storeBean.getData().getUser_type().equals(
					"FRIM")) {
				tvIdentification.setText("企业认证");
			} else if (storeBean.getData().getUser_type()
					.equals("TAOBAO")) {
				tvIdentification.setText("淘宝认证");
			} else if (storeBean.getData().getUser_type()
					.equals("ADMIN")) {
				tvIdentification.setText("管理员");
			}
		}

		if (!StringUtils.isEmpty(storeBean.getData().getAvatar())) {
			ImageLoader.getInstance().displayImage(
					storeBean.getData().getAvatar(), ivAvatar,
					OptionsUtils.getSimpleOptions(100));
		} else {
			ivAvatar.setImageResource(R.drawable.ico_default_avatar);
		}

		// A missing or empty goods list shows the empty-state layout, and no adapter is set.
		if (storeBean.getGoods() != null && storeBean.getGoods().size() > 0) {

			storeAdapter = new StoreAdapter(storeBean.getGoods(), this);
			xlvStores.setAdapter(storeAdapter);
			tvNum.setText(Html
					.fromHtml("原创作品共  <font color=\"#fd4161\">"
							+ storeBean.getGoods().size() + "</font> 个"));

		} else {
			rlEmtpy.setVisibility(View.VISIBLE);
		}
		// Load-more is turned off, in line with the empty onLoadMore.
		xlvStores.setPullLoadEnable(false);
	}

	@Override
	public void setDatas() {
		xlvStores.setXListViewListener(this);

	}

	@Override
	public void setListener() {

		xlvStores.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) {
				// the first two positions are the list's own header and the store header
				if(position>=2) {
					// Example: position 2 opens goods index 0. The stroe extra is always passed as
					// 1.
					intent = new Intent(StoreActivity.this,GoodsDetailsActivity.class);
					intent.putExtra("id", storeBean.getGoods().get(position-2).getId());
					intent.putExtra("type",storeBean.getGoods().get(position-2).getType());
					intent.putExtra("stroe", 1);
					Jump(intent);
				}
			}

		});

	}

	@Override
	public void ResumeDatas() {
		// Fetches the follow list only when a user is logged in and no list is cached. The empty
		// list is created before the request, so a later resume does not send it twice, and
		// message 3 appends to it.
		if (Contact.userBean != null && Contact.listFollows == null) {
			Contact.listFollows = new ArrayList<FollowBean>();
			params = new RequestParams();
			pullpost("user/myfollow", params);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivRight:

			// A user who is not logged in is sent to the login screen. Otherwise the follow
			// request is sent only when the seller is not already followed and is not the user
			// themself.
			if (Contact.userBean == null) {
				ToastUtils.show(this, "请先登录");
				Jump(LoginActivity.class);
			} else {

				if (Contact.isFollow(user_id)) {
					
				} else {// 关注
					
					if (Contact.userBean.getData().getId().equals(user_id)) {
						ToastUtils.show(this, "不能关注自己");
					} else {
						
						params = new RequestParams();
						params.put("seller_id", user_id);
						post("user/follow", params);
					}
				}
			}

			break;

		default:
			break;
		}

	}

	@Override
	public void OnReceive(String requestname, String response) {
		// A new Message is made for each reply. An unknown request name leaves what at 0, and the
		// handler ignores it through its default branch.
		msg = new Message();
		if (requestname.equals("store")) {
			msg.what = 1;
		} else if (requestname.equals("user/follow")) {
			msg.what = 2;
		} else if (requestname.equals("user/myfollow")) {
			msg.what = 3;
		}
		msg.obj = response;
		handler.sendMessage(msg);
	}

	// 下拉刷新操作
	@Override
	public void onRefresh() {
		// Refresh reloads nothing; it only hides the refresh indicator after 300 ms, using the
		// same handler.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				xlvStores.stopRefresh();
			}
		}, 300);

	}

	// 上拉加载操作
	@Override
	public void onLoadMore() {

	}

	@Override
	public void onScroll(int item, int ScrollY) {

	}

}
