/*
 * Upgrade prompt. setVersion fills in the current and new version labels and the release notes,
 * and remembers the download address. Confirming starts DownloadService with that address and a
 * file name, shows a downloading toast and dismisses. Cancel, back and outside touches only close
 * the dialog.
 */
package net.norvanor.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.longtu.base.util.ToastUtils;

import net.norvanor.R;
import net.norvanor.service.DownloadService;

public class UpgradeDialog extends Dialog implements View.OnClickListener {
	private TextView tvCurVersion;
	private TextView tvNewVersion;
	private TextView tvBugContent;
	private TextView tvUpgradeCancel;
	private TextView tvUpgradeOk;
	private Context context;
	private View view;
	private String address;

	public UpgradeDialog(Context context) {
		this(context, R.style.loadingDialog);

	}

	/**
	 * Literal backslash-n pairs in content become real line breaks. content must not be null,
	 * because replace is called on it directly.
	 */
	public void setVersion(String cur, String ser, String content,
			String address) {
		this.address = address;
		tvBugContent.setText(content.replace("\\n", "\n"));
		tvCurVersion.setText("当前版本：" + cur);
		tvNewVersion.setText("升级版本：" + ser);
	}

	public UpgradeDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.upgrade_dialog,
				null);
		tvCurVersion = (TextView) view.findViewById(R.id.tvCurVersion);
		tvNewVersion = (TextView) view.findViewById(R.id.tvNewVersion);
		tvBugContent = (TextView) view.findViewById(R.id.tvBugContent);
		tvUpgradeCancel = (TextView) view.findViewById(R.id.tvUpgradeCancel);
		tvUpgradeOk = (TextView) view.findViewById(R.id.tvUpgradeOk);
		setContentView(view);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		tvUpgradeCancel.setOnClickListener(this);
		tvUpgradeOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvUpgradeCancel:
			if (isShowing()) {
				dismiss();
			}
			break;
		case R.id.tvUpgradeOk:
			Intent intent = new Intent(context, DownloadService.class);
			intent.putExtra("address", address);
			// The file name is everything after the last slash, so a/b/app.apk gives app.apk. With
			// no slash, lastIndexOf returns -1 and the whole address is used. setVersion must run
			// first, or address is null here.
			intent.putExtra("name", address.substring(address.lastIndexOf("/")
					+ 1));

			context.startService(intent);
			ToastUtils.show(context, "正在下载...");
			if (isShowing()) {
				dismiss();
			}
			break;
		}
	}
}
