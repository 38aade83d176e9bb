/*
 * Full-screen drop-down popup that lists MuneBean entries for a TextView. show() turns the
 * TextView's arrow up, and every dismiss turns it back down. Picking an entry marks it in the
 * adapter, copies its name into the TextView, colours it and stores the position as its tag. It
 * then reports the TextView's id to MuneListener. Call setMune before show or dismiss, because
 * both draw on the stored TextView.
 */
package net.norvanor.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.longtu.base.view.ScrollListView;

import java.util.List;

import net.norvanor.R;
import net.norvanor.adapter.MuneAdapter;
import net.norvanor.bean.MuneBean;
import net.norvanor.listener.MuneListener;

public class MuneWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	private TextView tv;
	private Context context;
	private List<MuneBean> listMunes;
	private ScrollListView lvMune;
	private MuneAdapter muneAdapter;
	private MuneListener munelistener;

	public MuneWindow(Context context) {
		this.context = context;
		View moreView = LayoutInflater.from(context).inflate(R.layout.mune_window,
				null, false);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setContentView(moreView);
		// Touches the list does not consume reach this listener and close the popup. Returning
		// false lets the content view's own touch handling continue.
		moreView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return false;
			}
		});
		lvMune = (ScrollListView) moreView.findViewById(R.id.lvMune);
		lvMune.setOnItemClickListener(this);
	}

	@Override
	public void dismiss() {
		setArrow(tv, R.drawable.icon_next_down);
		super.dismiss();
	}

	public void setMune(List<MuneBean> listMunes,TextView tv) {
		this.listMunes = listMunes;
		this.tv=tv;
		// index of the chosen entry, or the list size if none is chosen
		int i = 0;
		for (i = 0; i < listMunes.size(); i++) {
			if (listMunes.get(i).choosebool) {
				break;
			}
		}
		muneAdapter = new MuneAdapter(listMunes, context, i);
		lvMune.setAdapter(muneAdapter);
	}

	public void show(View view) {
		setArrow(tv, R.drawable.icon_next_up);
		showAsDropDown(view);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// dismiss() runs before the callback, so the listener sees the arrow already down and the
		// new text in place.
		muneAdapter.setCur(position);
		tv.setText(listMunes.get(position).name);
		tv.setTextColor(context.getResources().getColor(R.color.tarred));
		tv.setTag(position);
		dismiss();
		if(munelistener!=null){
			munelistener.dataBack(tv.getId());
		}
	}

	private void setArrow(TextView tv, int id) {
		Drawable img = context.getResources().getDrawable(id);
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		tv.setCompoundDrawables(null, null, img, null);
	}

	public void setMuneListener(MuneListener munelistener) {
		this.munelistener = munelistener;
	}
}
