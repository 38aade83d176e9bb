/*
 * Modal yes/no dialog. The constructor inflates hint_dialog and routes both buttons to onClick,
 * which calls ok() or cancel() on the listener when one is set and dismisses afterwards either
 * way. The question can be set before or after showing, through setTvTitle or setTitle.
 */
package net.norvanor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.norvanor.R;
import net.norvanor.listener.DialogListener;

/**
 * Confirm prompt with a settable question; either button notifies the listener, then dismisses.
 */
public class HintDialog extends Dialog implements View.OnClickListener {
	private TextView tvHint;
	private Button btnCancel;
	private Button btnOk;
	private DialogListener listener;

	public HintDialog(Context context) {
		// Without a theme the dialog uses the loadingDialog style.
		this(context, R.style.loadingDialog);
	}

	public HintDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.hint_dialog);
		tvHint = (TextView) findViewById(R.id.tvHint);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnOk = (Button) findViewById(R.id.btnOk);
		// A tap outside does not close the dialog, so the listener hears the user's choice from a
		// button.
		setCanceledOnTouchOutside(false);
		btnCancel.setOnClickListener(this);
		btnOk.setOnClickListener(this);
	}

	public void setTvTitle(String title) {
		tvHint.setText(title);
	}

	/**
	 * The dialog has no window title, so the question goes into the text view as in setTvTitle.
	 */
	@Override
	public void setTitle(CharSequence title) {
		tvHint.setText(title);
	}

	public void setDialogListener(DialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnOk:
			if (listener != null) {
				listener.ok();
			}
			// Dismissal follows the callback, so the listener runs while the dialog is still
			// showing.
			dismiss();
			break;
		case R.id.btnCancel:
			if (listener != null) {
				listener.cancel();
			}
			dismiss();
			break;
		}
	}
}
