/*
 * Feeds cards for a two-column goods list. Each card has a picture, title, counts, price, date and
 * an optional VIP tag. The picture width is fixed at about half the screen. Its height comes from
 * the image's aspect ratio, which is stored in the bean's width and height fields after the first
 * load, so later calls can size the card before the image arrives. Images at least twice as tall
 * as they are wide are capped at 2:1 and cropped by ImageCropWithRect.
 */
package net.norvanor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.longtu.base.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import net.norvanor.R;
import net.norvanor.base.activity.NorvanorApplication;
import net.norvanor.bean.GoodsBean;

public class CategoryAdapter extends BaseAdapter {

	private List<GoodsBean> listdates;
	private Context context;

	public CategoryAdapter(List<GoodsBean> listdates, Context context) {
		this.listdates = listdates;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listdates.size();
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
		Wall_item wall_item = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.category_item, null);
			wall_item = new Wall_item();
			wall_item.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
			wall_item.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			wall_item.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			wall_item.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			wall_item.tv_browse = (TextView) convertView.findViewById(R.id.tv_browse);
			wall_item.tv_down = (TextView) convertView.findViewById(R.id.tv_down);
			wall_item.tv_collect = (TextView) convertView.findViewById(R.id.tv_collect);
			wall_item.tvVip = (TextView) convertView.findViewById(R.id.tvVip);
			
			convertView.setTag(wall_item);
		} else {
			wall_item = (Wall_item) convertView.getTag();
		}
		
		// The tag is hidden first because views are reused. It is shown only for vip_status 1 with
		// a price that parses above zero.
		wall_item.tvVip.setVisibility(View.GONE);
		if(listdates.get(position).getVip_status() == 1 && !StringUtils.isEmpty(listdates.get(position).getPrice()) && Double.valueOf(listdates.get(position).getPrice()) >0){
			wall_item.tvVip.setVisibility(View.VISIBLE);
		}

		final ViewGroup.LayoutParams params = wall_item.ivPic.getLayoutParams();
		// Example: a screen width of 1080 gives 540 - 36 = 504 pixels.
		params.width = (NorvanorApplication.width / 2)- NorvanorApplication.width
				/ 30;
		// height follows the cached image ratio, capped at twice the width
		if (listdates.get(position).width > 0
				&& listdates.get(position).height > 0) {
			// This repeats the rule in onLoadingComplete using the cached size, so a reused card
			// gets its height before its image loads.
			if (listdates.get(position).height
					/ listdates.get(position).width >= 2) {
				params.height = (params.width) * 2;
			} else {
				params.height = params.width
						* listdates.get(position).height
						/ listdates.get(position).width;
			}
		}
		if (!StringUtils.isEmpty(listdates.get(position).getTitle())) {
			wall_item.tvTitle.setText(listdates.get(position).getTitle());
		} else {
			wall_item.tvTitle.setText("");
		}

		// The placeholder is set first, so a reused view does not show the previous card's picture
		// while the new one loads.
		wall_item.ivPic.setImageResource(R.drawable.ico_default_bg);
		if (!StringUtils.isEmpty(listdates.get(position).getProduct_pic())) {
			final Wall_item wall_item1 = wall_item;
			ImageLoader.getInstance().displayImage(
					listdates.get(position).getProduct_pic()
							+ "?imageView/2/w/600", wall_item.ivPic,
							new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri,
								View view) {

						}

						@Override
						public void onLoadingFailed(
								String imageUri, View view,
								FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(
								String imageUri, View view,
								Bitmap loadedImage) {
							// The position and the shared params object are captured here. Storing
							// the bitmap size in the bean lets later calls size the card at once.
							// Any exception during this step is ignored, and the card keeps its
							// earlier height.
							try {
								if (loadedImage != null) {
									listdates.get(position).width = loadedImage
											.getWidth();
									listdates.get(position).height = loadedImage
											.getHeight();
									// This is integer division. A 500x1000 bitmap gives 2 and is
									// capped; a 500x900 bitmap gives 1, so with width 504 its
									// height becomes 504*900/500 = 907.
									if (loadedImage
											.getHeight()
											/ loadedImage
											.getWidth() >= 2) {
										params.height = (params.width) * 2;
										// Shows only the top part of the bitmap, as tall as twice
										// its width, to match the capped height.
										wall_item1.ivPic
										.setImageBitmap(ImageCropWithRect(loadedImage));
									} else {
										params.height = params.width
												* loadedImage
												.getHeight()
												/ loadedImage
												.getWidth();
									}
								}
							} catch (Exception e) {
							}

						}

						@Override
						public void onLoadingCancelled(
								String imageUri, View view) {

						}
					}); 
		}
		if(!StringUtils.isEmpty(listdates.get(position).getBrowse_number())){
			wall_item.tv_browse.setText(""+listdates.get(position).getBrowse_number());
		}else{
			wall_item.tv_browse.setText("");
		}
		if(!StringUtils.isEmpty(listdates.get(position).getDown_number())){
			wall_item.tv_down.setText(listdates.get(position).getDown_number());
		}else{
			wall_item.tv_down.setText("");
		}
		if(!StringUtils.isEmpty(listdates.get(position).getCollect_number())){
			wall_item.tv_collect.setText(""+listdates.get(position).getCollect_number());
		}else{
			wall_item.tv_collect.setText("");
		}
		// A price that parses above zero is shown after the ￥ sign. Zero, a negative price or an
		// empty price shows the free label.
		if(!StringUtils.isEmpty(listdates.get(position).getPrice())){
			if(Double.valueOf(listdates.get(position).getPrice())>0){
				wall_item.tvPrice.setText("￥"+listdates.get(position).getPrice());
			}else{
				wall_item.tvPrice.setText("免费");
			}
		}else
			wall_item.tvPrice.setText("免费");
		if(!StringUtils.isEmpty(listdates.get(position).getRelease_time())){
			// Only the first ten characters of the release time are shown.
			wall_item.tvDate.setText(listdates.get(position).getRelease_time().substring(0, 10));
		}else{
			wall_item.tvDate.setText("");
		}
		return convertView;
	}

	/**
	 * Returns a new bitmap cut from the top-left corner, using the full width and a height of
	 * twice the width; a null input returns null. It is only called when height / width >= 2 in
	 * integer division, which means height is at least twice the width, so the cut stays inside
	 * the source image.
	 */
	private Bitmap ImageCropWithRect(Bitmap bitmap) {
		Bitmap b = null;
		if (bitmap != null) {
			int startPointX = 0, startPointY = 0;
			int endPointX = 0;

			// 注：此处截图的大小必须在图片大小之内

			startPointX = 0;
			startPointY = 0;
			endPointX = bitmap.getWidth();
			b = Bitmap.createBitmap(bitmap, startPointX, startPointY,
					bitmap.getWidth(), endPointX * 2, null, false);
		}
		return b;
	}

	class Wall_item {
		ImageView ivPic;
		TextView tv_browse, tv_down, tv_collect, tvTitle, tvPrice, tvDate,tvVip;
	}
}
