/*
 * Offer dialog whose share button calls VipListener.Share() and then dismisses, while the cancel
 * button only dismisses. GoBuy is never called here. Outside touches do not close it, but the back
 * key does.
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

public class FreeDialog extends Dialog implements View.OnClickListener {
	private Button btnCancel;
	private Button btnShare;
	private TextView tvDownNumber;
	private VipListener listener;

	public FreeDialog(Context context) {
		this(context, R.style.loadingDialog);

	}

	public FreeDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_free);
		tvDownNumber = (TextView) findViewById(R.id.tvDownNumber);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnShare = (Button) findViewById(R.id.btnShare);
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		btnShare.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	public void setShareNumber(int number) {
		// The highlighted count in the first line is fixed in the markup. number appears only in
		// the second line, which is appended after a newline as plain text.
		String html = "分享获取<font color='#fd3456'>&nbsp;2&nbsp;</font>次下载机会";
		tvDownNumber.setText(Html.fromHtml(html));
		tvDownNumber.append("\n每天" + number + "次分享获取下载机会");
	}

	public void setVipListener(VipListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnShare:
			if (listener != null) {
				listener.Share();
			}
			dismiss();
			break;
		case R.id.btnCancel:
			dismiss();
			break;
		}
	}
}
