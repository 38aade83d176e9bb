/*
 * Share sheet for a ShareBean. The buttons pick WeChat chat, WeChat moments or QQ, each builds a
 * web-page share from the bean's url, title and summary, and the dialog dismisses itself after any
 * button. WeChat requests go through the shared NorvanorApplication.api, while the QQ request is
 * sent with this dialog as its IUiListener. setShare must be called before a share button is
 * tapped, since both paths read the bean's fields directly.
 */
package net.norvanor.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.longtu.base.util.ToastUtils;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import net.norvanor.R;
import net.norvanor.base.activity.NorvanorApplication;
import net.norvanor.bean.ShareBean;
import net.norvanor.listener.ShareListener;

/**
 * Card sharing a ShareBean as a web page to WeChat friends, WeChat moments or QQ. WeChat
 * reports back through WXEntryActivity; QQ reports here, and a completed QQ share tells the
 * listener.
 */
public class ShareDialog extends Dialog implements View.OnClickListener, IUiListener {
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	private Activity activity;
	private TextView tvShareHint;
	private Button btnWechat;
	private Button btnCircle;
	private Button btnQQ;
	private Button btnShareCancel;
	private ShareBean shareBean;
	private ShareListener listener;
	private Tencent tencent;

	/**
	 * context must be the Activity that QQ returns its result to.
	 */
	public ShareDialog(Context context, int theme) {
		super(context, theme);
		// The cast fails for a Context that is not an Activity; the Activity is kept because
		// shareToQQ is launched from it and the app name is read through it.
		activity = (Activity) context;
		setContentView(R.layout.share_dialog);
		tvShareHint = (TextView) findViewById(R.id.tvShareHint);
		btnWechat = (Button) findViewById(R.id.btnWechat);
		btnCircle = (Button) findViewById(R.id.btnCircle);
		btnQQ = (Button) findViewById(R.id.btnQQ);
		btnShareCancel = (Button) findViewById(R.id.btnShareCancel);
		btnWechat.setOnClickListener(this);
		btnCircle.setOnClickListener(this);
		btnQQ.setOnClickListener(this);
		btnShareCancel.setOnClickListener(this);
		// Each dialog builds its own Tencent instance on the application context with QQ_APP_ID.
		tencent = Tencent.createInstance(QQ_APP_ID, context.getApplicationContext());
	}

	public void setShare(ShareBean shareBean) {
		this.shareBean = shareBean;
	}

	public void setListener(ShareListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows or hides the line promising a free download for a share.
	 */
	public void setVisible(int visibility) {
		tvShareHint.setVisibility(visibility);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnWechat:
			shareToWx(SendMessageToWX.Req.WXSceneSession);
			break;
		case R.id.btnCircle:
			shareToWx(SendMessageToWX.Req.WXSceneTimeline);
			break;
		case R.id.btnQQ:
			// QQ also gets the image URL, while the WeChat message carries no thumbnail.
			Bundle params = new Bundle();
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
			params.putString(QQShare.SHARE_TO_QQ_TITLE, shareBean.title);
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareBean.SUMMARY);
			params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareBean.url);
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, shareBean.IMAGE_URL);
			params.putString(QQShare.SHARE_TO_QQ_APP_NAME, activity.getString(R.string.app_name));
			tencent.shareToQQ(activity, params, this);
			break;
		}
		// Reached for every button, cancel included, so the sheet closes as soon as a request has
		// been handed off.
		dismiss();
	}

	private void shareToWx(int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareBean.url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareBean.title;
		msg.description = shareBean.SUMMARY;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction string is the send time in milliseconds.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = scene;
		NorvanorApplication.api.sendReq(req);
	}

	@Override
	public void onComplete(Object response) {
		// Only a completed QQ share reaches the listener; a cancel does nothing and an error only
		// shows a toast.
		if (listener != null) {
			listener.onSuccess();
		}
	}

	@Override
	public void onError(UiError error) {
		ToastUtils.show(activity, "分享失败");
	}

	@Override
	public void onCancel() {
	}
}
