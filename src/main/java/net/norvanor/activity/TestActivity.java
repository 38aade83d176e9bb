/*
 * Inflates the test layout, looks up four views, and registers the activity as click listener on
 * three of them; onClick has an empty body.
 */
package net.norvanor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.norvanor.R;

/**
 * 测试界面
 */
public class TestActivity extends Activity implements View.OnClickListener {

	private TextView tvCollect,tvGo;
	private RelativeLayout rlCollect,rlCustom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		
		tvCollect = (TextView) findViewById(R.id.tvCollect);
		tvGo = (TextView) findViewById(R.id.tvGo);
		rlCollect = (RelativeLayout) findViewById(R.id.rlCollect);
		rlCustom = (RelativeLayout) findViewById(R.id.rlCustom);
		
		// tvCollect is looked up, but it gets no listener here.
		tvGo.setOnClickListener(this);
		rlCollect.setOnClickListener(this);
		rlCustom.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

	}
}
