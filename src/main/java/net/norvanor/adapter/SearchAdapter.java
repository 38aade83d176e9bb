/*
 * Shows search results as product cards with a half-column cover, title, price, release date,
 * browse, download and collect counts, and a VIP badge. Cover height comes from the width and
 * height stored on each GoodsBean, capped at twice the width. The load callback records the real
 * bitmap size back into the bean. For images at least twice as tall as wide, it also crops the top
 * part so the picture fits the capped height.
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

/**
 * 搜索集合
 */
public class SearchAdapter extends BaseAdapter{
	
	private List<GoodsBean> listdates;
	private Context context;

	public SearchAdapter(List<GoodsBean> listdates, Context context) {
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
		Wall_item newitem=null;
		if (convertView == null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.search_item, null);
			newitem=new Wall_item();
			newitem.ivPic=(ImageView) convertView.findViewById(R.id.ivPic);
			newitem.tvTitle=(TextView) convertView.findViewById(R.id.tvTitle);
			newitem.tvPrice=(TextView) convertView.findViewById(R.id.tvPrice);
			newitem.tvDate=(TextView) convertView.findViewById(R.id.tvDate);
			newitem.tv_browse=(TextView) convertView.findViewById(R.id.tv_browse);
			newitem.tv_down=(TextView) convertView.findViewById(R.id.tv_down);
			newitem.tv_collect=(TextView) convertView.findViewById(R.id.tv_collect);
			newitem.tvVip=(TextView) convertView.findViewById(R.id.tvVip);
			convertView.setTag(newitem);
		}else {
			newitem=(Wall_item) convertView.getTag();
		}
		//VIP
		if (listdates.get(position).getVip_status()==1&&!StringUtils.isEmpty(listdates.get(position).getPrice())&&Double.valueOf(listdates.get(position).getPrice())>0) {
			newitem.tvVip.setVisibility(View.VISIBLE);
		}else {
			newitem.tvVip.setVisibility(View.GONE);
		}
		//图片设置高度
		final android.view.ViewGroup.LayoutParams params=newitem.ivPic.getLayoutParams();
		// Half of NorvanorApplication.width less a 1/30 margin, e.g. 1080/2 - 1080/30 = 540 - 36 =
		// 504.
		params.width=NorvanorApplication.width/2-NorvanorApplication.width/30;
		if (listdates.get(position).width>0 && listdates.get(position).height>0) {
			// Integer division means only ratios of 2 or more hit the cap. For example, 1200/600 =
			// 2 caps the height at 1008, while 1199/600 = 1 falls through to 504*1199/600 = 1007.
			if (listdates.get(position).height/listdates.get(position).width>=2) {
				params.height=2*params.width;
			}else {
				params.height=params.width*listdates.get(position).height/listdates.get(position).width;
			}
		}
		//作品标题
		if (!StringUtils.isEmpty(listdates.get(position).getTitle())) {
			newitem.tvTitle.setText(listdates.get(position).getTitle());
		}else {
			newitem.tvTitle.setText("");
		}
		// Clears any picture left from a recycled row before the new load starts.
		newitem.ivPic.setImageResource(R.drawable.ico_default_bg);
		//作品图片
		if (!StringUtils.isEmpty(listdates.get(position).getProduct_pic())) {
			final Wall_item wall_item=newitem;
			ImageLoader.getInstance().displayImage(listdates.get(position).getProduct_pic()+"?imageView/2/w/600", newitem.ivPic,new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String arg0, View arg1) {}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {}

				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
					try {
						if (bitmap!=null) {
							listdates.get(position).width=bitmap.getWidth();
							listdates.get(position).height=bitmap.getHeight();
							//高宽比不小于2:1的作品切边
							if (bitmap.getHeight()/bitmap.getWidth()>=2) {
								params.height=2*params.width;
								// Replaces the loaded image with its top region, width wide and
								// twice as tall, to match the capped height.
								wall_item.ivPic.setImageBitmap(ImageCropWithRect(bitmap));
							}else{
								params.height=params.width*bitmap.getHeight()/bitmap.getWidth();
							}
						}
					} catch (Exception e) {}
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {}
			});
		}
		//浏览次数
		if (!StringUtils.isEmpty(listdates.get(position).getBrowse_number())) {
			newitem.tv_browse.setText(""+listdates.get(position).getBrowse_number());
		}else {
			newitem.tv_browse.setText("");
		}
		//下载次数
		if (!StringUtils.isEmpty(listdates.get(position).getDown_number())) {
			newitem.tv_down.setText(listdates.get(position).getDown_number());
		}else {
			newitem.tv_down.setText("");
		}
		//收藏次数
		if (!StringUtils.isEmpty(listdates.get(position).getCollect_number())) {
			newitem.tv_collect.setText(""+listdates.get(position).getCollect_number());
		}else {
			newitem.tv_collect.setText("");
		}
		//价格，无价格或为0时显示免费
		if (!StringUtils.isEmpty(listdates.get(position).getPrice())) {
			if (Double.valueOf(listdates.get(position).getPrice())>0) {
				newitem.tvPrice.setText("￥"+listdates.get(position).getPrice());
			}else {
				newitem.tvPrice.setText("免费");
			}
		}else {
			newitem.tvPrice.setText("免费");
		}
		//发布时间
		if (!StringUtils.isEmpty(listdates.get(position).getRelease_time())) {
			// Keeps the first ten characters, so the release time must be at least ten characters
			// long or substring throws.
			newitem.tvDate.setText(listdates.get(position).getRelease_time().substring(0, 10));
		}
		return convertView;
	}
	
	class Wall_item{
		ImageView ivPic;
		TextView tvTitle,tvPrice,tv_browse,tv_down,tv_collect,tvDate,tvVip;
	}
	
	/**
	 * Returns the top region of the source, as wide as it and twice that tall, or null for a null
	 * input. The only caller passes bitmaps whose height is at least double the width, so the
	 * region fits inside the source.
	 */
	private Bitmap ImageCropWithRect(Bitmap cropBitmap){  
        Bitmap bmp=null;  
        if(cropBitmap != null){
        	int width=cropBitmap.getWidth();
            bmp= Bitmap.createBitmap(cropBitmap, 0, 0, width, width*2, null, false);  
        }  
        return bmp;  
    }  

}
