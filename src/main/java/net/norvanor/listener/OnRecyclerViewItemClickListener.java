/*
 * Item-click callback that passes the clicked view and its adapter position.
 */
package net.norvanor.listener;

import android.view.View;

public interface OnRecyclerViewItemClickListener {

	public void OnItemClick(View view, int position);
}
