// Stand-in for the com.andview.refreshview library (XRefreshView, not served by any registry): pull-to-refresh header and load-more at the end of a child RecyclerView.
package com.andview.refreshview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.andview.refreshview.callback.IFooterCallBack;
import com.andview.refreshview.callback.IHeaderCallBack;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;

public class XRefreshView extends FrameLayout {

    private final int touchSlop;
    private View header;
    private IHeaderCallBack headerCallBack;
    private RecyclerView recyclerView;
    private XRefreshViewListener listener;
    private boolean pullLoadEnable;
    private boolean moveForHorizontal;
    private boolean dragging;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean loadComplete;
    private int pinnedTime;
    private int offset;
    private float downX;
    private float downY;
    private long lastRefreshTime;

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only a RecyclerView child is picked up here, while the real XRefreshView also works with
        // other scrollable children such as ListView or ScrollView.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RecyclerView) {
                recyclerView = (RecyclerView) getChildAt(i);
            }
        }
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    if ((dy > 0 || rv.canScrollVertically(-1)) && !rv.canScrollVertically(1)) {
                        loadMore();
                    }
                }
            });
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setPinnedTime(int pinnedTime) {
        this.pinnedTime = pinnedTime;
    }

    public void setMoveForHorizontal(boolean moveForHorizontal) {
        this.moveForHorizontal = moveForHorizontal;
    }

    public void setCustomHeaderView(View view) {
        if (header != null) {
            removeView(header);
        }
        headerCallBack = (IHeaderCallBack) view;
        header = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void stopRefresh() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        lastRefreshTime = System.currentTimeMillis();
        headerCallBack.onStateFinish(true);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setOffset(0);
                headerCallBack.onStateNormal();
            }
        }, pinnedTime);
    }

    public void stopLoadMore() {
        loadingMore = false;
        IFooterCallBack footer = footer();
        if (footer != null) {
            footer.onStateFinish(false);
        }
    }

    public void setLoadComplete(boolean complete) {
        loadComplete = complete;
        loadingMore = false;
        IFooterCallBack footer = footer();
        if (footer != null) {
            if (complete) {
                footer.onStateComplete();
            } else {
                footer.onStateReady();
            }
        }
    }

    private IFooterCallBack footer() {
        RecyclerView.Adapter adapter = recyclerView == null ? null : recyclerView.getAdapter();
        View view = adapter instanceof BaseRecyclerAdapter ? ((BaseRecyclerAdapter) adapter).getCustomLoadMoreView() : null;
        return view instanceof IFooterCallBack ? (IFooterCallBack) view : null;
    }

    private void loadMore() {
        if (!pullLoadEnable || loadingMore || loadComplete || refreshing || listener == null) {
            return;
        }
        loadingMore = true;
        IFooterCallBack footer = footer();
        if (footer != null) {
            footer.onStateRefreshing();
        }
        listener.onLoadMore(false);
    }

    private int headerHeight() {
        int height = headerCallBack.getHeaderHeight();
        return height > 0 ? height : header.getHeight();
    }

    private void setOffset(int offset) {
        this.offset = offset;
        if (header != null) {
            header.setTranslationY(offset - header.getHeight());
        }
        if (recyclerView != null) {
            recyclerView.setTranslationY(offset);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        setOffset(offset);
    }

    private boolean canPull(MotionEvent ev) {
        float dy = ev.getY() - downY;
        return header != null && !refreshing && dy > touchSlop
                && (!moveForHorizontal || dy > Math.abs(ev.getX() - downX))
                && (recyclerView == null || !recyclerView.canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && canPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (!canPull(ev)) {
                        break;
                    }
                    dragging = true;
                    if (lastRefreshTime > 0) {
                        headerCallBack.setRefreshTime(lastRefreshTime);
                    }
                }
                int old = offset;
                int height = headerHeight();
                setOffset((int) Math.max(0, (ev.getY() - downY) / 2));
                headerCallBack.onHeaderMove(offset / (double) height, offset, offset - old);
                boolean ready = offset >= height;
                if (old == 0 || ready != old >= height) {
                    if (ready) {
                        headerCallBack.onStateReady();
                    } else {
                        headerCallBack.onStateNormal();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (offset >= headerHeight()) {
                        refreshing = true;
                        setOffset(headerHeight());
                        headerCallBack.onStateRefreshing();
                        if (listener != null) {
                            listener.onRefresh(true);
                        }
                    } else {
                        setOffset(0);
                    }
                }
                break;
        }
        return true;
    }

    public interface XRefreshViewListener {
        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);
    }

    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }
    }
}
