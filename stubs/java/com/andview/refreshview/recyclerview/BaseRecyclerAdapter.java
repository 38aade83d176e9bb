// Stand-in for the com.andview.refreshview library (XRefreshView, not served by any registry): a RecyclerView adapter with an optional header and load-more footer.
package com.andview.refreshview.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private static final int FOOTER = -1;
    private static final int HEADER = -3;
    private View headerView;
    private View loadMoreView;

    public abstract VH getViewHolder(View view);

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

    public abstract void onBindViewHolder(VH holder, int position, boolean isItem);

    public abstract int getAdapterItemCount();

    public int getAdapterItemViewType(int position) {
        return 0;
    }

    public void setHeaderView(View headerView, RecyclerView recyclerView) {
        this.headerView = fullWidth(headerView);
        notifyDataSetChanged();
    }

    public void setCustomLoadMoreView(View footerView) {
        loadMoreView = fullWidth(footerView);
        notifyDataSetChanged();
    }

    public View getCustomLoadMoreView() {
        return loadMoreView;
    }

    private static View fullWidth(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    private int start() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER) {
            return getViewHolder(headerView);
        }
        if (viewType == FOOTER) {
            return getViewHolder(loadMoreView);
        }
        return onCreateViewHolder(parent, viewType, true);
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        int index = position - start();
        if (index >= 0 && index < getAdapterItemCount()) {
            onBindViewHolder(holder, index, true);
        }
    }

    @Override
    public final int getItemViewType(int position) {
        if (headerView != null && position == 0) {
            return HEADER;
        }
        if (loadMoreView != null && position == getItemCount() - 1) {
            return FOOTER;
        }
        return getAdapterItemViewType(position - start());
    }

    @Override
    public final int getItemCount() {
        return getAdapterItemCount() + start() + (loadMoreView == null ? 0 : 1);
    }
}
