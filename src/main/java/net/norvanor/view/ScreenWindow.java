/*
 * Full-screen popup that wraps a grid whose adapter the caller supplies. A grid item click
 * forwards its position to the window's own OnItemClickListener and then dismisses. Touches the
 * grid does not consume also close the popup.
 */
package net.norvanor.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;

import com.longtu.base.view.ScrollGridView;

import net.norvanor.R;

public class ScreenWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	private ScrollGridView gvCategorys;
	private OnItemClickListener listener;

	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Nested callback, separate from AdapterView.OnItemClickListener, that receives only the
	 * clicked position.
	 */
	public interface OnItemClickListener {
		public void onItemClick(int position);
	}

	public ScreenWindow(Context context) {
		View moreView = LayoutInflater.from(context).inflate(R.layout.screen_window,
				null, false);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setContentView(moreView);
		moreView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return false;
			}
		});
		gvCategorys = (ScrollGridView) moreView.findViewById(R.id.gvCategorys);
		gvCategorys.setOnItemClickListener(this);
	}

	/**
	 * Until this is called the grid has no adapter and shows nothing.
	 */
	public void setAdapter(BaseAdapter adatper) {
		gvCategorys.setAdapter(adatper);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The callback runs before dismiss(). With no listener set, a click only closes the
		// window.
		if (listener != null) {
			listener.onItemClick(position);
		}
		dismiss();
	}

}
