/*
 * Binds sample entries into a RecyclerView through the refresh library's BaseRecyclerAdapter,
 * showing browse count, price, title and a cover image. Item clicks go through the adapter itself:
 * onCreateViewHolder registers it as each item view's click listener, onBindViewHolder stores the
 * bound position in the view tag, and onClick reads that tag back and forwards it to the listener
 * given in the constructor. Cover height is set only after the image loads, from the bitmap's
 * aspect ratio.
 */
package net.norvanor.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.longtu.base.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import net.norvanor.R;
import net.norvanor.base.activity.NorvanorApplication;
import net.norvanor.bean.ServeSampleBean;
import net.norvanor.listener.OnRecyclerViewItemClickListener;

/**
 * 服务样片Adapter
 */
public class SampleAdapter extends BaseRecyclerAdapter<SampleAdapter.SampleViewHolder> implements View.OnClickListener{
	
	private List<ServeSampleBean.DataBean> listServes;
	private OnRecyclerViewItemClickListener onItemClickListener=null;

	public SampleAdapter(List<ServeSampleBean.DataBean> listServes,OnRecyclerViewItemClickListener onItemClickListener) {
		this.listServes = listServes;
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public SampleViewHolder getViewHolder(View view) {
		return new SampleViewHolder(view);
	}

	@Override
	public SampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean arg2) {
		View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.sample_item, null);
		view.setOnClickListener(this);
		return new SampleViewHolder(view);
	}

	@Override
	public void onBindViewHolder(SampleViewHolder holder, int position, boolean arg2) {
		// Prefixing with an empty string makes the argument a String, so setText takes the text
		// overload whatever type the getter returns.
		holder.tvBrowse.setText(""+listServes.get(position).getBrowsenumber());
		holder.tvPrice.setText(""+listServes.get(position).getPrice());
		if (!StringUtils.isEmpty(listServes.get(position).getTitle())) {
			holder.tvTitle.setText(listServes.get(position).getTitle());
		} else {
			holder.tvTitle.setText("");
		}
		if (!StringUtils.isEmpty(listServes.get(position).getCover())) {
			final android.view.ViewGroup.LayoutParams params=holder.ivCover.getLayoutParams();
			params.width=NorvanorApplication.width;
			ImageLoader.getInstance().displayImage(listServes.get(position).getCover(), holder.ivCover,new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String arg0, View arg1) {}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {}

				@Override
				public void onLoadingComplete(String arg0, View arg1, final Bitmap bitmap) {
					try {
						// Scales to the fixed width, e.g. a 600×400 bitmap at width 1080 gives
						// 720. A null bitmap or a zero width throws here, and the exception is
						// swallowed, leaving the height unchanged.
						params.height=params.width*bitmap.getHeight()/bitmap.getWidth();
					} catch (Exception e) {}
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {}
			});
		}
		// Must be set on every bind because onClick casts this tag to Integer; recycled views get
		// their current position here.
		holder.itemView.setTag(position);
	}

	@Override
	public int getAdapterItemViewType(int arg0) {
		return 0;
	}

	@Override
	public int getAdapterItemCount() {
		return listServes.size();
	}

	@Override
	public void onClick(View v) {
		if (onItemClickListener!=null) {
			onItemClickListener.OnItemClick(v, (Integer)v.getTag());
		}
	}

	class SampleViewHolder extends RecyclerView.ViewHolder{
		
		TextView tvTitle,tvPrice,tvBrowse;
		ImageView ivCover;
		View itemView;

		public SampleViewHolder(View itemView) {
			super(itemView);
			this.itemView=itemView;
			tvBrowse=(TextView) itemView.findViewById(R.id.tvBrowse);
			tvTitle=(TextView) itemView.findViewById(R.id.tvTitle);
			tvPrice=(TextView) itemView.findViewById(R.id.tvPrice);
			ivCover=(ImageView) itemView.findViewById(R.id.ivCover);
		}
		
	}
	
}
