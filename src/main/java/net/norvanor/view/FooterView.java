/*
 * Load-more footer that XRefreshView drives through IFooterCallBack. Each state either shows the
 * spinner or goes through setHint, which hides the spinner and shows a text. show toggles only
 * footerContent and leaves this layout in place; isShowing reads that same visibility back.
 */
package net.norvanor.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.callback.IFooterCallBack;

import net.norvanor.R;

/**
 * Load-more footer of XRefreshView lists: a spinner while loading, then back to its hint, or a
 * last-page line once loading is complete.
 */
public class FooterView extends LinearLayout implements IFooterCallBack {
	private View footerContent;
	private ProgressBar pbLoading;
	private TextView tvHint;

	/**
	 * There is only a code constructor, so this view can't be inflated from XML.
	 */
	public FooterView(Context context) {
		super(context);
		// Inflated into this view, so the footer layout's views become its children.
		LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this);
		footerContent = findViewById(R.id.xlistview_footer_content);
		pbLoading = (ProgressBar) findViewById(R.id.xlistview_footer_progressbar);
		tvHint = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
	}

	@Override
	public void callWhenNotAutoLoadMore(XRefreshView xRefreshView) {
		onStateReady();
	}

	@Override
	public void onStateReady() {
		setHint("查看更多");
		show(true);
	}

	/**
	 * The spinner takes the hint's place while loading.
	 */
	@Override
	public void onStateRefreshing() {
		pbLoading.setVisibility(View.VISIBLE);
		tvHint.setVisibility(View.INVISIBLE);
		show(true);
	}

	@Override
	public void onReleaseToLoadMore() {
		setHint("松开载入更多");
	}

	@Override
	public void onStateFinish(boolean hidefooter) {
		setHint("查看更多");
		// Goes back to the hint; a hidefooter of true also hides the content.
		show(!hidefooter);
	}

	@Override
	public void onStateComplete() {
		setHint("没有更多了");
		show(true);
	}

	private void setHint(String hint) {
		// INVISIBLE rather than GONE, so the hint and the spinner keep their space when they swap.
		pbLoading.setVisibility(View.INVISIBLE);
		tvHint.setVisibility(View.VISIBLE);
		tvHint.setText(hint);
	}

	@Override
	public void show(boolean show) {
		footerContent.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean isShowing() {
		return footerContent.getVisibility() == View.VISIBLE;
	}

	@Override
	public int getFooterHeight() {
		// The height from the last measure, which is 0 before the view is first measured.
		return getMeasuredHeight();
	}
}
