/*
 * Single-field text entry dialog. A caller sets a title, an optional read-only mode and initial
 * content tagged with an id. On confirm, the dialog hands the id and the non-empty text back
 * through EntryListener. Empty input keeps the dialog open with a prompt toast, while cancel just
 * dismisses.
 */
package net.norvanor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;

import net.norvanor.R;

public class EntryDialog extends Dialog implements View.OnClickListener {
	private EditText etContent;
	private Button btnCancal;
	private Button btnOk;
	private TextView tvT;
	private Context context;
	/**
	 * Set by setContent and passed back unchanged as the first argument of EntryBack.
	 */
	private int id;
	private EntryListener listener;
	private boolean enable = true;

	public EntryDialog(Context context) {
		this(context, R.style.loadingDialog);

	}

	public EntryDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundColor(context.getResources().getColor(
				R.color.transparent));
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_entry,
				null);
		tvT = (TextView) view.findViewById(R.id.tvT);
		etContent = (EditText) view.findViewById(R.id.etContent);
		btnCancal = (Button) view.findViewById(R.id.btnCancal);
		btnOk = (Button) view.findViewById(R.id.btnOk);
		layout.addView(view);
		setContentView(layout);
		setCanceledOnTouchOutside(false);
		btnCancal.setOnClickListener(this);
		btnOk.setOnClickListener(this);
	}

	/**
	 * Titles that StringUtils reports as empty are ignored, and the current title text stays.
	 */
	public void setTitle(String title) {
		if (!StringUtils.isEmpty(title)) {
			tvT.setText(title);
		}
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
		etContent.setEnabled(enable);
	}

	/**
	 * Call setEnable first, because the cursor moves to the end of the text only if enable is true
	 * at this moment.
	 */
	public void setContent(String content, int id) {
		this.id = id;
		// id is recorded even when content is empty; in that case the field keeps whatever text it
		// already had.
		if (!StringUtils.isEmpty(content)) {
			etContent.setText(content);
			if (enable) {
				etContent.setSelection(content.length());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOk:
			// The text is read again for the callback. With no listener set, a non-empty confirm
			// still dismisses the dialog.
			if (StringUtils.isEmpty(etContent.getText().toString())) {
				ToastUtils.show(context, "请输入内容");
			} else {
				if (listener != null) {
					listener.EntryBack(id, etContent.getText().toString());
				}
				dismiss();
			}

			break;
		case R.id.btnCancal:
			dismiss();
			break;
		default:
			break;
		}
	}

	public void setListener(EntryListener listener) {
		this.listener = listener;
	}

	public interface EntryListener {
		public void EntryBack(int id, String content);
	}
}
