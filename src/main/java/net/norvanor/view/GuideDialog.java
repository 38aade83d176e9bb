/*
 * Full-width dialog in the popdialog style. Tapping the text opens ServiceActivity and dismisses,
 * while tapping the surrounding layout only dismisses.
 */
package net.norvanor.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.norvanor.R;
import net.norvanor.activity.ServiceActivity;

public class GuideDialog extends Dialog implements View.OnClickListener {
	

	private TextView tvGuide;
	private RelativeLayout rlGuide;

	public GuideDialog(Context context) {
		this(context, R.style.popdialog);
		
	}

	public GuideDialog(Context context, int themeResId) {
		super(context, themeResId);
		// The window width is set to the display width in pixels before the content view is set,
		// so the dialog spans the screen horizontally.
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = display.getWidth(); 
		getWindow().setAttributes(lp);	
		setContentView(R.layout.guide_dialog);
		tvGuide=(TextView) findViewById(R.id.tvGuide);
		rlGuide=(RelativeLayout) findViewById(R.id.rlGuide);
		
		tvGuide.setOnClickListener(this);
		rlGuide.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rlGuide:
			dismiss();
			break;
		case R.id.tvGuide:
			// The activity is started from the dialog's own context before dismiss() runs.
			Intent intent=new Intent(getContext(),ServiceActivity.class);
			getContext().startActivity(intent);
			dismiss();
			break;
		}
	}
}
