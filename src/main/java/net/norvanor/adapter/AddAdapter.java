/*
 * Feeds a grid of attached file cells followed by an add cell, up to four files. Each file cell
 * gets an icon chosen from the ending of its path and a visible clear button. Pressing the clear
 * button reports the cell's position to the ClearListener, which owns the list and decides what to
 * remove.
 */
package net.norvanor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import net.norvanor.R;
import net.norvanor.base.activity.NorvanorApplication;
import net.norvanor.listener.ClearListener;

public class AddAdapter extends BaseAdapter {

	private List<String> listFiles;
	private ClearListener listener;

	public AddAdapter(List<String> listFiles,ClearListener clearListener) {
		this.listFiles = listFiles;
		listener = clearListener;
	}

	/**
	 * Example: 2 files give 3 cells, with the add cell last; 4 files give 4 cells and no add cell.
	 */
	@Override
	public int getCount() {
		// one extra "add" slot while fewer than four files are attached
		return listFiles.size() < 4 ? listFiles.size() + 1 : listFiles.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Add_item add_item = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.add_item, null);
			add_item = new Add_item();
			add_item.ivFiles = (ImageView) convertView
					.findViewById(R.id.ivFiles);
			add_item.ivClear = (ImageView) convertView
					.findViewById(R.id.ivClear);
			convertView.setTag(add_item);
		} else {
			add_item = (Add_item) convertView.getTag();
		}

		// The thumbnail is made square, one fifth of NorvanorApplication.width; for a width of
		// 1000 that is 200 by 200.
		ViewGroup.LayoutParams params = add_item.ivFiles.getLayoutParams();
		params.width = NorvanorApplication.width / 5;
		params.height = params.width;

		// Example: for "report.DOCX" (length 11), the lowered path has ".docx" at index 6, which
		// equals 11 - 5, so the doc icon is used. A path whose ending matches no branch gets the
		// image icon.
		if (position < listFiles.size()) {
			// The match is true when the extension sits at the end of the lower-cased path.
			if (listFiles.get(position).toLowerCase().lastIndexOf(".docx") == (listFiles.get(position).length() - 5)
					|| listFiles.get(position).toLowerCase().lastIndexOf(".doc") == (listFiles.get(position).length() - 4)) {
				add_item.ivFiles.setImageResource(R.drawable.icon_doc_f);
			} else if (listFiles.get(position).toLowerCase().lastIndexOf(".xlsx") == (listFiles.get(position).length() - 5)
					|| listFiles.get(position).toLowerCase().lastIndexOf(".xls") == (listFiles.get(position).length() - 4)) {
				add_item.ivFiles.setImageResource(R.drawable.icon_xls_f);
			} else if (listFiles.get(position).toLowerCase().lastIndexOf(".pptx") == (listFiles.get(position).length() - 5)
					|| listFiles.get(position).toLowerCase().lastIndexOf(".ppt") == (listFiles.get(position).length() - 4)) {
				add_item.ivFiles.setImageResource(R.drawable.icon_ppt_f);
			} else if (listFiles.get(position).toLowerCase().lastIndexOf(".pdf") == (listFiles.get(position).length() - 4)) {
				add_item.ivFiles.setImageResource(R.drawable.icon_pdf_f);
			} else if (listFiles.get(position).toLowerCase().lastIndexOf(".rar") == (listFiles.get(position).length() - 4)) {
				add_item.ivFiles.setImageResource(R.drawable.icon_rar_f);
			} else if (listFiles.get(position).toLowerCase().lastIndexOf(".zip") == (listFiles.get(position).length() - 4)) {
				add_item.ivFiles.setImageResource(R.drawable.icon_zip_f);
			}  else if (listFiles.get(position).toLowerCase().lastIndexOf(".txt") == (listFiles.get(position).length() - 4)) {
				add_item.ivFiles.setImageResource(R.drawable.icon_text_f);
			}  else{
				add_item.ivFiles.setImageResource(R.drawable.icon_png_f);
			}
			add_item.ivClear.setVisibility(View.VISIBLE);
		} else {
			// Positions at or past the file count form the add cell, so the clear button is hidden
			// there.
			add_item.ivFiles.setImageResource(R.drawable.btn_add_selector);
			add_item.ivClear.setVisibility(View.GONE);
		}

		// The listener is attached on every call, so a recycled view reports its current position
		// rather than the one it was first built for.
		add_item.ivClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClearItem(position);
			}
		});
		return convertView;
	}

	class Add_item {
		ImageView ivFiles, ivClear;
	}
}
