/*
 * Two-column list that places each adapter view, measured one by one, in whichever column is
 * shorter. The columns sit inside one ScrollView between a pull-down refresh header and a
 * load-more footer. The inner ScrollBox resizes the header while a pull goes on and, on release
 * past full height, calls IXListViewListener.onRefresh; scrolling to the bottom or tapping the
 * footer calls onLoadMore. The caller ends each with stopRefresh or stopLoadMore, and until then
 * no second refresh or load starts. Every adapter change rebuilds both columns through
 * fillColumns.
 */
package net.norvanor.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.norvanor.R;
import net.norvanor.view.core.PLA_AdapterView;

/**
 * Two-column waterfall list with pull-to-refresh and load-more. Its own refresh header is row 0,
 * the views given to addHeaderView come next (spanning both columns), then the adapter's items;
 * click positions count all of these rows, so item i is at position 1 + headers + i.
 */
public class XListView extends PLA_AdapterView<ListAdapter> {

	// Finger travel per pixel of header shown.
	private final static float OFFSET_RADIO = 1.8f;

	/**
	 * Header and footer states; READY is only used by the header, once it is pulled past its full
	 * height.
	 */
	private final static int STATE_NORMAL = 0;
	private final static int STATE_READY = 1;
	private final static int STATE_LOADING = 2;

	private ScrollBox scrollBox;
	private LinearLayout llContent;
	private LinearLayout llColumns;
	private LinearLayout llLeft;
	private LinearLayout llRight;

	private View headerView;
	/**
	 * Full height of the header content, taken from its layout. A pull must pass it to start a
	 * refresh, and a running refresh holds the header at it.
	 */
	private int headerHeight;
	private ProgressBar headerProgressbar;
	private TextView headerHint;

	private View footerView;
	private View footerContent;
	private ProgressBar footerProgressbar;
	private TextView footerHint;

	/**
	 * Rows added by addHeaderView, in order; their count shifts every item's position.
	 */
	private List<View> headerViews = new ArrayList<>();
	/**
	 * Item views from the last fillColumns, indexed by adapter position; they become the convert
	 * views of the next fill and drive the visible-position search.
	 */
	private List<View> itemViews = new ArrayList<>();

	private ListAdapter mAdapter;
	private IXListViewListener mListViewListener;
	private boolean mEnablePullLoad;
	/**
	 * True from a released pull until stopRefresh; it blocks another refresh and keeps the header
	 * text on loading.
	 */
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	private int touchSlop;

	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillColumns();
		}

		@Override
		public void onInvalidated() {
			fillColumns();
		}
	};

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// Distance a finger must move down before the drag is taken away from the rows.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);
		scrollBox = new ScrollBox(context);
		llContent = new LinearLayout(context);
		llContent.setOrientation(LinearLayout.VERTICAL);
		scrollBox.addView(llContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(scrollBox);

		headerView = inflater.inflate(R.layout.xlistview_header, llContent, false);
		// Read from the layout params, so the header content needs a fixed pixel height in its
		// layout for the pull threshold to make sense.
		headerHeight = headerView.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		headerProgressbar = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		llContent.addView(headerView);
		// The header starts collapsed; from here on its height is the pulled distance, not the
		// height of its content.
		setVisibleHeight(0);

		llColumns = new LinearLayout(context);
		llLeft = new LinearLayout(context);
		llLeft.setOrientation(LinearLayout.VERTICAL);
		llRight = new LinearLayout(context);
		llRight.setOrientation(LinearLayout.VERTICAL);
		llColumns.addView(llLeft, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		llColumns.addView(llRight, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		llContent.addView(llColumns);

		footerView = inflater.inflate(R.layout.xlistview_footer, llContent, false);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerProgressbar = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		llContent.addView(footerView);
		// Load-more stays hidden until setPullLoadEnable(true).
		footerContent.setVisibility(View.GONE);
	}

	/**
	 * Adds a full-width row under the refresh header; it takes the next position.
	 */
	public void addHeaderView(View v) {
		headerViews.add(v);
		// Index size() puts the new view after the refresh header and the earlier header views,
		// e.g. the second added view goes to index 2.
		llContent.addView(v, headerViews.size());
		// Every item's position moves by one, so the columns are rebuilt to give the click
		// listeners the new positions.
		fillColumns();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(observer);
		}
		mAdapter = adapter;
		// Views made by the old adapter are dropped rather than offered as convert views to the
		// new one.
		itemViews.clear();
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(observer);
		}
		fillColumns();
	}

	/**
	 * Lays every item into the column that is shorter so far; old views go back to the adapter
	 * as convert views for the same index.
	 */
	private void fillColumns() {
		llLeft.removeAllViews();
		llRight.removeAllViews();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// Before the first layout getWidth is 0, so the screen width is used for measuring.
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		// Each column gets exactly half the width, e.g. 1080 px gives 540 px per item; the height
		// is unbounded, so each item reports its natural height.
		int widthSpec = MeasureSpec.makeMeasureSpec(width / 2, MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int leftHeight = 0;
		int rightHeight = 0;
		List<View> views = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			// Ties go left: with 300 px in each column the item goes left, and with 300 left and
			// 200 right it goes right.
			LinearLayout column = leftHeight <= rightHeight ? llLeft : llRight;
			// Views are reused by index, so the adapter may get back a view that now lands in the
			// other column.
			View child = mAdapter.getView(i, i < itemViews.size() ? itemViews.get(i) : null, column);
			// Row 0 is the refresh header, so with two header views item 0 is position 3.
			final int position = 1 + headerViews.size() + i;
			final long id = mAdapter.getItemId(i);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performItemClick(v, position, id);
				}
			});
			column.addView(child);
			// Measured here because the column has not been laid out yet; the height decides the
			// column for the next item.
			child.measure(widthSpec, heightSpec);
			if (column == llLeft) {
				leftHeight += child.getMeasuredHeight();
			} else {
				rightHeight += child.getMeasuredHeight();
			}
			views.add(child);
		}
		// Replacing the list releases the views of items beyond a smaller count.
		itemViews = views;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			footerContent.setVisibility(View.GONE);
			footerView.setOnClickListener(null);
		} else {
			// Enabling clears any load in progress, so the footer shows its hint again.
			mPullLoading = false;
			footerContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
			footerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * Ends a refresh and hides the header; does nothing when none is running.
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	private void startLoadMore() {
		// Scroll events at the bottom repeat, so this guard keeps onLoadMore to one call until
		// stopLoadMore.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private int getVisibleHeight() {
		return headerView.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = headerView.getLayoutParams();
		// A drag back up can go below zero; the height is clamped to 0, which collapses the
		// header.
		lp.height = height < 0 ? 0 : height;
		headerView.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// delta is already divided by OFFSET_RADIO, e.g. a 90 px finger move adds 50 px.
		setVisibleHeight((int) delta + getVisibleHeight());
		if (!mPullRefreshing) {
			// While refreshing the text stays on loading; otherwise it reads ready once the header
			// is taller than headerHeight.
			setHeaderState(getVisibleHeight() > headerHeight ? STATE_READY : STATE_NORMAL);
		}
	}

	/**
	 * A refreshing header stays fully shown until stopRefresh(); otherwise it closes.
	 */
	private void resetHeaderHeight() {
		setVisibleHeight(mPullRefreshing ? headerHeight : 0);
	}

	private void releaseHeader() {
		// Only a release beyond full height starts a refresh; a shorter pull just collapses.
		if (!mPullRefreshing && getVisibleHeight() > headerHeight) {
			mPullRefreshing = true;
			setHeaderState(STATE_LOADING);
			if (mListViewListener != null) {
				mListViewListener.onRefresh();
			}
		}
		// Snaps straight to the target height, with no animation.
		resetHeaderHeight();
	}

	private void setHeaderState(int state) {
		headerProgressbar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		if (state == STATE_READY) {
			headerHint.setText("松开刷新数据");
		} else if (state == STATE_LOADING) {
			headerHint.setText("正在加载...");
		} else {
			headerHint.setText("下拉刷新");
		}
	}

	/**
	 * While loading, the spinner takes the hint's place.
	 */
	private void setFooterState(int state) {
		footerProgressbar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		footerHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * First row whose bottom is below the top of the visible area.
	 */
	private int getFirstVisiblePosition(int scrollY) {
		// The refresh header and the header views are the first children of llContent, checked
		// directly against the scroll offset.
		int headers = 1 + headerViews.size();
		for (int i = 0; i < headers; i++) {
			if (llContent.getChildAt(i).getBottom() > scrollY) {
				return i;
			}
		}
		// Item bottoms are relative to their column, so the scroll offset is converted into the
		// columns' coordinates.
		int top = scrollY - llColumns.getTop();
		for (int i = 0; i < itemViews.size(); i++) {
			// Items are checked in adapter order across both columns, so the lowest index whose
			// bottom passes the top wins, whichever column it is in.
			if (itemViews.get(i).getBottom() > top) {
				return headers + i;
			}
		}
		// Past every item, where the footer is, the position after the last item is returned.
		return headers + itemViews.size();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The scroll box always gets exactly this view's measured size.
		scrollBox.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The scroll box fills this view, with no padding applied.
		scrollBox.layout(0, 0, r - l, b - t);
	}

	/**
	 * The scrolling part: a drag down at the top pulls the header, reaching the end loads more.
	 * While the list is disabled it neither scrolls nor pulls.
	 */
	private class ScrollBox extends ScrollView {
		private float lastY;
		private float downY;

		public ScrollBox(Context context) {
			super(context);
			setVerticalScrollBarEnabled(false);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				// Recorded before any child sees the event, so the intercept test and the pull
				// both measure from the same down point.
				downY = ev.getRawY();
				lastY = downY;
			}
			return super.dispatchTouchEvent(ev);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			if (!XListView.this.isEnabled()) {
				return false;
			}
			// Taken from the rows even when the content is too short to scroll.
			if (ev.getAction() == MotionEvent.ACTION_MOVE && getScrollY() == 0
					&& ev.getRawY() - downY > touchSlop) {
				return true;
			}
			return super.onInterceptTouchEvent(ev);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			if (!XListView.this.isEnabled()) {
				return false;
			}
			switch (ev.getAction()) {
				case MotionEvent.ACTION_MOVE:
					float deltaY = ev.getRawY() - lastY;
					lastY = ev.getRawY();
					// At the top, a move down starts a pull, and once the header is open every
					// move resizes it, upward ones included; otherwise the ScrollView scrolls
					// normally.
					if (getScrollY() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
						updateHeaderHeight(deltaY / OFFSET_RADIO);
						// Consuming the move keeps the ScrollView from also scrolling.
						return true;
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Handled on both up and cancel, so a pull never stays half open.
					if (getVisibleHeight() > 0) {
						releaseHeader();
					}
					break;
			}
			return super.onTouchEvent(ev);
		}

		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			super.onScrollChanged(l, t, oldl, oldt);
			if (mListViewListener != null) {
				// Reported on every scroll change, with the first visible row and the new offset.
				mListViewListener.onScroll(getFirstVisiblePosition(t), t);
			}
			// Fires only while scrolling down once the content's bottom is reached, e.g. content
			// 2000 px high in an 800 px box triggers at offset 1200.
			if (t > oldt && t + getHeight() >= llContent.getHeight()) {
				startLoadMore();
			}
		}
	}

	/**
	 * Callbacks of the list: a finished pull, a load-more, and every scroll.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();

		void onScroll(int item, int ScrollY);
	}
}
