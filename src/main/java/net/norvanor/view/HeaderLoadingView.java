/*
 * Header view that XRefreshView drives through IHeaderCallBack. As a pull moves from normal
 * through ready and refreshing to finish, the library calls the matching state method, and each
 * one sets the spinner's visibility and the hint text. Pull distance and the last refresh time are
 * ignored, so the header looks the same at every offset.
 */
package net.norvanor.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.andview.refreshview.callback.IHeaderCallBack;

import net.norvanor.R;

/**
 * Pull-to-refresh header of XRefreshView: a hint for pull and release, a spinner while
 * refreshing until stopRefresh().
 */
public class HeaderLoadingView extends LinearLayout implements IHeaderCallBack {
	private ProgressBar pbLoading;
	private TextView tvHint;

	public HeaderLoadingView(Context context) {
		super(context);
		// Inflating with this as the root attaches the layout's views to this layout, so the two
		// lookups below can find them; they must come after it.
		LayoutInflater.from(context).inflate(R.layout.xlistview_header, this);
		pbLoading = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
		tvHint = (TextView) findViewById(R.id.xlistview_header_hint_textview);
	}

	@Override
	public void onStateNormal() {
		pbLoading.setVisibility(View.INVISIBLE);
		tvHint.setText("下拉刷新");
	}

	@Override
	public void onStateReady() {
		pbLoading.setVisibility(View.INVISIBLE);
		tvHint.setText("松开刷新数据");
	}

	@Override
	public void onStateRefreshing() {
		pbLoading.setVisibility(View.VISIBLE);
		tvHint.setText("正在加载...");
	}

	@Override
	public void onStateFinish(boolean success) {
		pbLoading.setVisibility(View.INVISIBLE);
		tvHint.setText(success ? "刷新完成" : "刷新失败");
	}

	@Override
	public void onHeaderMove(double headerMovePercent, int offsetY, int deltaY) {
	}

	@Override
	public void setRefreshTime(long lastRefreshTime) {
	}

	@Override
	public void hide() {
		setVisibility(View.GONE);
	}

	@Override
	public void show() {
		setVisibility(View.VISIBLE);
	}

	@Override
	public int getHeaderHeight() {
		// This is the measured height, so it is 0 until the view has been measured once.
		return getMeasuredHeight();
	}
}
