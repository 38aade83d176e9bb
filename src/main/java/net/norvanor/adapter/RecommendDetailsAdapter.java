/*
 * Lists detail images, each stretched to nearly full width with its height taken from the image's
 * aspect ratio, and shows the ivPay overlay on rows that carry a video address. The ratio comes
 * from the width and height stored on each ImagesBean. When they are unknown, the row keeps its
 * layout height until the image loads. The load callback then writes the real bitmap size back
 * into the bean, so the next bind of that position is sized at once.
 */
package net.norvanor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.longtu.base.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import net.norvanor.R;
import net.norvanor.base.activity.NorvanorApplication;
import net.norvanor.bean.ImagesBean;

/**
 * 推荐详情
 */
public class RecommendDetailsAdapter extends BaseAdapter{
	
	private List<ImagesBean> listImages;
	private Context context;

	public RecommendDetailsAdapter(List<ImagesBean> listImages, Context context) {
		this.listImages = listImages;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listImages.size();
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
		Recommend_item newitem=null;
		if (convertView == null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.recommenddetails_item, null);
			newitem=new Recommend_item();
			newitem.ivPic=(ImageView) convertView.findViewById(R.id.ivPic);
			newitem.ivPay=(ImageView) convertView.findViewById(R.id.ivPay);
			convertView.setTag(newitem);
		}else {
			newitem=(Recommend_item) convertView.getTag();
		}
		if (!StringUtils.isEmpty(listImages.get(position).getVideo_address())) {
			newitem.ivPay.setVisibility(View.VISIBLE);
		}else {
			newitem.ivPay.setVisibility(View.GONE);
		}
		//推荐图片
		final android.view.ViewGroup.LayoutParams layoutParams=newitem.ivPic.getLayoutParams();
		// Width is NorvanorApplication.width less a 1/25 margin in integer math, e.g. 1080 - 43 =
		// 1037.
		layoutParams.width=NorvanorApplication.width-NorvanorApplication.width/25;
		// Both dimensions must be positive, which also keeps the division below from dividing by
		// zero.
		if (listImages.get(position).height>0 && listImages.get(position).width>0) {
			// Example: an 800×600 image at width 1037 gives 1037*600/800 = 777.
			layoutParams.height=layoutParams.width*listImages.get(position).height/listImages.get(position).width;
		}
		if (!StringUtils.isEmpty(listImages.get(position).getImages_address())) {
			// The stored address is trimmed before the fixed size suffix is appended.
			ImageLoader.getInstance().displayImage(listImages.get(position).getImages_address().trim()+"?imageView/2/w/1080", newitem.ivPic,new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String arg0, View arg1) {}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {}

				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
					try {
						if (bitmap!=null) {
							listImages.get(position).width=bitmap.getWidth();
							listImages.get(position).height=bitmap.getHeight();
							// Writes to the same LayoutParams object the view holds. Any exception
							// here is swallowed, leaving the earlier height in place.
							layoutParams.height=layoutParams.width*listImages.get(position).height/listImages.get(position).width;
						}
					} catch (Exception e) {}
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {}
			});
		}
		return convertView;
	}
	
	class Recommend_item{
		ImageView ivPic,ivPay;
	}

}
