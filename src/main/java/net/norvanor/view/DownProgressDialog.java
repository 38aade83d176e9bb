/*
 * Shows download progress. A caller sets the maximum, then pushes progress values, and the dialog
 * shows them on a bar and as a whole-number percentage. When progress reaches the maximum, a
 * handler resets the bar and label to zero half a second later. The close icon shows a
 * background-download toast and only dismisses the dialog.
 */
package net.norvanor.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.longtu.base.util.ToastUtils;

import net.norvanor.R;

public class DownProgressDialog extends Dialog implements View.OnClickListener {
	private ProgressBar pbDown;
	private TextView tvProgress;
	private ImageView ivClose;
	private Context context;
	private View view;

	public DownProgressDialog(Context context) {
		this(context, R.style.loadingDialog);

	}

	public DownProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.down_progress,
				null);
		setContentView(view);
		pbDown = (ProgressBar) view.findViewById(R.id.pbDown);
		tvProgress = (TextView) view.findViewById(R.id.tvProgress);
		ivClose = (ImageView) view.findViewById(R.id.ivClose);
		ivClose.setOnClickListener(this);
		setCanceledOnTouchOutside(true);
		setCancelable(false);
	}

	public void setMax(int max) {
		if (pbDown != null) {
			pbDown.setMax(max);
		}
	}

	public int getMax() {
		return pbDown.getMax();
	}

	public void setProgress(int progress) {
		if (pbDown != null) {
			pbDown.setProgress(progress);
			// The percentage uses integer arithmetic, multiplying before dividing: progress 37 of
			// max 150 gives 3700 / 150 = 24%. setMax must first give a non-zero maximum, because
			// it is the divisor.
			tvProgress.setText(getProgress() * 100 / getMax() + "%");
			if (getMax() == getProgress()) {
				// reset the bar shortly after the download completes
				handler.sendEmptyMessageDelayed(1, 500);
			}
		}
	}

	public int getProgress() {
		return pbDown != null ? pbDown.getProgress() : 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivClose:
			ToastUtils.show(context, "后台下载...");
			dismiss();
			break;

		default:
			break;
		}

	}

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs the dialog, and the delayed reset runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				tvProgress.setText("0%");
				pbDown.setProgress(0);
				break;

			default:
				break;
			}
		}
	};
	
}
