/*
 * Membership prompt whose share and buy buttons each call the matching VipListener method, if one
 * is set, and then dismiss. Outside touches do not close it, but the back key does.
 */
package net.norvanor.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.norvanor.R;
import net.norvanor.listener.VipListener;

public class VipDialog extends Dialog implements View.OnClickListener {
	private Button btnGoBuy;
	private Button btnGoShare;
	private TextView tvShareNumber;
	private VipListener listener;

	public VipDialog(Context context) {
		this(context, R.style.loadingDialog);

	}

	/**
	 * The views are looked up after setContentView, because findViewById searches the content set
	 * there.
	 */
	public VipDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_vip);
		tvShareNumber = (TextView) findViewById(R.id.tvShareNumber);
		btnGoShare = (Button) findViewById(R.id.btnGoShare);
		btnGoBuy = (Button) findViewById(R.id.btnGoBuy);
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		btnGoShare.setOnClickListener(this);
		btnGoBuy.setOnClickListener(this);
	}

	/**
	 * number sits between non-breaking spaces inside a coloured font tag and is rendered through
	 * Html.fromHtml, so a value such as 5 appears highlighted within the daily-share sentence.
	 */
	public void setShareNumber(int number) {
		String html = "每天<font color='#fd3456'>&nbsp;" + number
				+ "&nbsp;</font>次分享机会";
		tvShareNumber.setText(Html.fromHtml(html));
	}

	public void setVipListener(VipListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnGoShare:
			if (listener != null) {
				listener.Share();
			}
			dismiss();
			break;
		case R.id.btnGoBuy:
			if (listener != null) {
				listener.GoBuy();
			}
			dismiss();
			break;
		}
	}
}
