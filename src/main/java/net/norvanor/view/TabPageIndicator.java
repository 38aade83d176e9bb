/*
 * Horizontally scrolling strip of text tabs tied to one ViewPager. setViewPager registers this
 * view as a page listener on the pager and builds one equal-weight tab per adapter page. Tapping a
 * tab sets the pager's current item, and the pager's onPageSelected then recolours the tabs and
 * centres the chosen one. Every page event is also forwarded to the single listener set through
 * setOnPageChangeListener.
 */
package net.norvanor.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.norvanor.R;

/**
 * Tab strip of a ViewPager: one tab per page titled by the adapter's getPageTitle. A tap turns
 * the pager; page events are passed on to the listener set here.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	// In sp; applies to the tabs built by setViewPager.
	private int textSize = 14;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Fill viewport stretches the tab row to the strip's width when the tabs are narrower, so
		// the weights share the full width.
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		// The tab row is the scroll view's only child; tabs are added to it, never to this view.
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * The pager must have its adapter already.
	 */
	public void setViewPager(ViewPager view) {
		// Setting the same pager again returns early, so this view is not registered on it twice.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		view.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		// Rebuilds all tabs from scratch; call it after the adapter's pages or titles change. A
		// textSize set earlier takes effect only when tabs are built here.
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			addTab(i, title == null ? "" : title);
		}
		selectTab(mViewPager.getCurrentItem());
	}

	private void addTab(final int index, CharSequence text) {
		TextView tabView = new TextView(getContext());
		tabView.setGravity(Gravity.CENTER);
		tabView.setText(text);
		tabView.setTextSize(textSize);
		// 12 dp of horizontal padding converted to pixels by the screen density, e.g. 24 px at
		// density 2.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		tabView.setPadding(padding, 0, padding, 0);
		tabView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(index);
			}
		});
		// Width 0 with weight 1 gives every tab an equal share of the row.
		mTabLayout.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
	}

	/**
	 * Colours the current tab and scrolls it to the middle when the tabs are wider than the strip.
	 */
	private void selectTab(int item) {
		int count = mTabLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			TextView child = (TextView) mTabLayout.getChildAt(i);
			boolean selected = i == item;
			child.setSelected(selected);
			child.setTextColor(getResources().getColor(selected ? R.color.tarred : R.color.txt_888));
		}
		// An out-of-range item, as with an empty adapter, still clears every tab's selection but
		// scrolls nowhere.
		if (item >= 0 && item < count) {
			final View tabView = mTabLayout.getChildAt(item);
			// Posted so the scroll reads positions after the next layout pass; tabs that were just
			// added have no position yet.
			post(new Runnable() {
				@Override
				public void run() {
					// Worked example: a tab at left 600 with width 200 in a 400-wide strip gives
					// 600 - 100 = 500, which puts the tab's centre at the strip's centre; the
					// scroll is clamped to the scroll range, so tabs near either end stay put.
					smoothScrollTo(tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2, 0);
				}
			});
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The tabs are updated before the listener hears of the selection.
		selectTab(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
