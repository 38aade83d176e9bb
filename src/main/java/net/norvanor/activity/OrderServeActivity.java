/*
 * Shows a checkout screen for a service charged by page count and pays for it by Alipay or WeChat.
 * initDatas reads the order number, price, page count and total from the Intent. It always posts
 * an "order" request with that order number and the total as its price. OnReceive routes the order
 * and pay/index replies to the handler by request name. The pay button sets Contact.serveorder,
 * then either opens OrderWebActivity with a payment URL or fetches WeChat payment parameters,
 * which the handler turns into a PayReq and records in Contact's static fields.
 */
package net.norvanor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.Date;
import java.util.Random;

import net.norvanor.R;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.base.activity.NorvanorApplication;
import net.norvanor.bean.PayWxBean;
import net.norvanor.bean.NorvanorBean;
import net.norvanor.utils.Contact;

public class OrderServeActivity extends BaseActivity {
	private TextView tvNo, tvTime, tvGoodTitle, tvPrice,tvTotal,tvPage;;
	private RelativeLayout rlWeixinSelect, rlAlipaySelect;
	private Button btnAlipay;
	private ImageView ivalipaySelect, ivWeixinSelect;
	private boolean alipaybool = true;
	private Message msg;
	/**
	 * All arrive as strings; total is the amount both payment paths charge, while price and page
	 * are shown and multiplied for the Alipay extra.
	 */
	private String ordernumber,ordertime,title,price,type,images_address,user_id,id,page,total;
	private long time;
	private NorvanorBean orderbean;
	private PayWxBean payWxBean;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// what 1 is the order reply and what 2 the pay/index reply; both carry the raw JSON
			// string.
			switch (msg.what) {
			case 1:
				orderbean = JSONObject.parseObject(msg.obj.toString(),
						NorvanorBean.class);
				if (orderbean != null) {
					// Status 1 keeps the screen open for payment; any other status shows the
					// server's message and closes it.
					if (orderbean.getStatus() == 1) {

					} else {
						// The order was not created, so it cannot be paid.
						ToastUtils.show(OrderServeActivity.this, orderbean.getMsg());
						finish();
					}
				} else {
					ToastUtils.show(OrderServeActivity.this, "下单失败");
					finish();
				}
				break;
			case 2:
				payWxBean = JSONObject.parseObject(msg.obj.toString(),
						PayWxBean.class);
				// A null parse leaves the screen as it is, with no message.
				if (payWxBean != null) {
					NorvanorApplication.api.registerApp("YOUR_WECHAT_APP_ID");
					PayReq req = new PayReq();
					req.appId = payWxBean.getAppid();
					req.partnerId = payWxBean.getPartnerid();
					req.prepayId = payWxBean.getPrepayid();
					req.nonceStr = payWxBean.getNoncestr();
					req.timeStamp = payWxBean.getTimestamp();
					req.packageValue = "Sign=WXPay";
					req.sign = payWxBean.getSign();
					req.extData = "Android:"
							+ getResources().getString(R.string.app_name);
					NorvanorApplication.api.sendReq(req);
					// The order details go into shared static fields once the WeChat request is
					// sent.
					Contact.wxid=id;
					Contact.wxtype=type;
					Contact.wxprice=price;
					Contact.wxordernumber=ordernumber;
				}
				break;

			default:
				break;
			}

		}

	};

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_order_serve);
	}

	@Override
	public void initViews() {
		tvPage=(TextView)findViewById(R.id.tvPage);
		tvNo = (TextView) findViewById(R.id.tvNo);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvGoodTitle = (TextView) findViewById(R.id.tvGoodTitle);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		tvTotal = (TextView) findViewById(R.id.tvTotal);
		btnAlipay = (Button) findViewById(R.id.btnAlipay);
		rlWeixinSelect = (RelativeLayout) findViewById(R.id.rlWeixinSelect);
		rlAlipaySelect = (RelativeLayout) findViewById(R.id.rlAlipaySelect);
		ivalipaySelect = (ImageView) findViewById(R.id.ivalipaySelect);
		ivWeixinSelect = (ImageView) findViewById(R.id.ivWeixinSelect);
	}

	@Override
	public void initDatas() {
		title=getIntent().getStringExtra("title");
		price=getIntent().getStringExtra("price");
		images_address=getIntent().getStringExtra("images_address");
		user_id=getIntent().getStringExtra("user_id");
		id=getIntent().getStringExtra("id");
		type=getIntent().getStringExtra("type");
		ordernumber=getIntent().getStringExtra("ordernumber");
		page=getIntent().getStringExtra("page");
		total=getIntent().getStringExtra("total");
		setTitle("提交订单");
	    Random random=new Random();
	    time = System.currentTimeMillis();
	    tvTime.setText(Contact.df.format(new Date(time)));
		params=new RequestParams();
		// No order number is generated here: the Intent's value is sent as is, and the order is
		// posted each time the screen starts.
		params.put("ordernumber", ordernumber);
		params.put("product_id", id);
		params.put("type", type);
		params.put("seller_id", user_id);
		params.put("title", title);
		params.put("images_address", images_address);
		// The server is sent the total, not the unit price.
		params.put("price", total);
		params.put("source",getResources().getString(R.string.app_name));
		params.put("uuid", Contact.getUid(this));
		pullpost("order", params);
	
		tvNo.setText("订单号:" + ordernumber);
		if (!StringUtils.isEmpty(title)) {
			tvGoodTitle.setText(title);
		}
		// The price, total and page labels are filled only when price is present.
		if (!StringUtils.isEmpty(price)) {
			tvPrice.setText("￥"+price);
			tvTotal.setText("￥"+total);
			tvPage.setText(page+"页");
		}
		
	}

	@Override
	public void setDatas() {
		
		
	}

	@Override
	public void setListener() {
		 btnAlipay.setOnClickListener(this);
		 rlWeixinSelect.setOnClickListener(this);
		 rlAlipaySelect.setOnClickListener(this);
	}

	@Override
	public void ResumeDatas() {
		// The shared flag is cleared before finishing, so it closes only one screen.
		if(Contact.wxpaybool){
			Contact.wxpaybool=false;
			finish();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlAlipaySelect:

			alipaybool = true;
			ivWeixinSelect.setImageResource(R.drawable.ic_register_n);
			ivalipaySelect.setImageResource(R.drawable.ic_register_s);

			break;
		case R.id.rlWeixinSelect:

			alipaybool = false;
			ivWeixinSelect.setImageResource(R.drawable.ic_register_s);
			ivalipaySelect.setImageResource(R.drawable.ic_register_n);
			break;
		case R.id.btnAlipay:
			// Set on both payment paths, before the method is chosen.
			Contact.serveorder=true;
			if (alipaybool) {
				intent = new Intent(OrderServeActivity.this,
						OrderWebActivity.class);
				intent.putExtra(
						"url",
						"https://www.shop.example/alipay/alipayapi.php?"
					     +"WIDout_trade_no="+ordernumber
						 + "&WIDsubject="+Uri.encode(title)
						 + "&WIDtotal_fee="+total
						 + "&WIDshow_url=http://www.shop.example/goods/h5details?id="+id
						 +"&WIDbody=shop");
				intent.putExtra("id", id);
				intent.putExtra("type", type);	
				// The extra is price times page, both parsed as integers: "3" and "4" give "12". A
				// decimal or empty value in either throws NumberFormatException.
				intent.putExtra("price",String.valueOf(Integer.valueOf(price)*Integer.valueOf(page)));
				intent.putExtra("ordernumber", ordernumber);
				Jump(intent);
				finish();
			} else {
				params=new RequestParams();
				params.put("title", title);
				// total is parsed as whole units and scaled to cents, e.g. "12" gives 1200.
				params.put("price", Integer.valueOf(total)*100);
				params.put("out_trade_no", ordernumber);
				post("pay/index",params);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void OnReceive(String requestname, String response) {
		// A request name other than "order" or "pay/index" leaves what at 0, which the handler
		// ignores.
		msg = new Message();
		if (requestname.equals("order")) {
			msg.what = 1;
		} else if (requestname.equals("pay/index")) {
			msg.what = 2;
		}
		msg.obj = response;
		handler.sendMessage(msg);
	}

}
