/*
 * Lists forum posts with the author's avatar, name, release time, title, and browse and comment
 * counts, in one of two layouts chosen per row. When image_url_backup is set, the three-image
 * block ll_desc is shown with image_url, image_url_backup and images_url_three. Otherwise
 * ll_onedesc is shown with the title and, if image_url is set, a single picture in ll_image. Both
 * branches set the visibility of all three blocks, so a recycled row does not keep the other
 * layout.
 */
package net.norvanor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.longtu.base.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.norvanor.R;
import net.norvanor.base.activity.NorvanorApplication;
import net.norvanor.bean.BbsBean;
import net.norvanor.utils.OptionsUtils;

public class SearchBbsAdapter extends BaseAdapter{
	
	private List<BbsBean> listbbs;
	private Context context;

	public SearchBbsAdapter(List<BbsBean> listbbs, Context context) {
		this.listbbs = listbbs;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listbbs.size();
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
	public View getView(int position, View conView, ViewGroup parent) {
		Bbs_item newitem=null;
		if (conView==null) {
			conView=LayoutInflater.from(context).inflate(R.layout.bbs_item, null);
			newitem=new Bbs_item();
			newitem.iv_avatar=(ImageView) conView.findViewById(R.id.iv_avatar);
			newitem.tv_username=(TextView) conView.findViewById(R.id.tv_username);
			newitem.tv_releasetime=(TextView) conView.findViewById(R.id.tv_releasetime);
			newitem.ll_desc=(LinearLayout) conView.findViewById(R.id.ll_desc);
			newitem.tv_title=(TextView) conView.findViewById(R.id.tv_title);
			newitem.iv_image_url=(ImageView) conView.findViewById(R.id.iv_image_url);
			newitem.iv_image_url_backup=(ImageView) conView.findViewById(R.id.iv_image_url_backup);
			newitem.iv_images_url_three=(ImageView) conView.findViewById(R.id.iv_images_url_three);
			newitem.ll_onedesc=(LinearLayout) conView.findViewById(R.id.ll_onedesc);
			newitem.ll_image=(LinearLayout) conView.findViewById(R.id.ll_image);
			newitem.tv_onetitle=(TextView) conView.findViewById(R.id.tv_onetitle);
			newitem.iv_images_url_one=(ImageView) conView.findViewById(R.id.iv_images_url_one);
			newitem.tv_browse=(TextView) conView.findViewById(R.id.tv_browse);
			newitem.tv_assess=(TextView) conView.findViewById(R.id.tv_assess);
			newitem.tv_collect=(TextView) conView.findViewById(R.id.tv_collect);
			conView.setTag(newitem);
		}else {
			newitem=(Bbs_item) conView.getTag();
		}
		// Reset before loading so a recycled row does not show the previous author's avatar while
		// the new one loads, or when the post has none.
		newitem.iv_avatar.setImageResource(R.drawable.ico_default_avatar);
		android.view.ViewGroup.LayoutParams params=newitem.iv_image_url.getLayoutParams();
		// Three-up thumbnail: a third of NorvanorApplication.width minus 40, with a 3:2 ratio,
		// e.g. 1080 gives 320 by 213.
		params.width=NorvanorApplication.width/3-40;
		params.height=params.width*2/3;
		    android.view.ViewGroup.LayoutParams params2=newitem.iv_images_url_one.getLayoutParams();
			// Single image: a third minus 30 with the same ratio, e.g. 1080 gives 330 by 220.
			params2.width=NorvanorApplication.width/3-30;
			params2.height=params2.width*2/3;
        // One params object is shared by iv_image_url and both of these views, so all three
        // thumbnails keep the same size.
        newitem.iv_image_url_backup.setLayoutParams(params);
        newitem.iv_images_url_three.setLayoutParams(params);
	    // Counts are shown as their stored strings; empty ones clear the field so recycled rows
	    // drop old values.
	    if (!StringUtils.isEmpty(listbbs.get(position).assess_number)) {
			newitem.tv_assess.setText(listbbs.get(position).assess_number);
		}else {
			newitem.tv_assess.setText("");
		}
		if (!StringUtils.isEmpty(listbbs.get(position).browse_number)) {
			newitem.tv_browse.setText(listbbs.get(position).browse_number);
		}else {
			newitem.tv_browse.setText("");
		}
		if (!StringUtils.isEmpty(listbbs.get(position).releasetime)) {
			newitem.tv_releasetime.setText(listbbs.get(position).releasetime);
		}else {
			newitem.tv_releasetime.setText("");
		}
		if (!StringUtils.isEmpty(listbbs.get(position).username)) {
			newitem.tv_username.setText(listbbs.get(position).username);
		}else {
			newitem.tv_username.setText("");
		}
		if (!StringUtils.isEmpty(listbbs.get(position).useravatar)) {
			ImageLoader.getInstance().displayImage(listbbs.get(position).useravatar, newitem.iv_avatar, OptionsUtils.getSimpleOptions(80));
		}
		if (!StringUtils.isEmpty(listbbs.get(position).title)) {
			// Both title views get the same text because either layout may be the one shown.
			newitem.tv_title.setText(listbbs.get(position).title);
			newitem.tv_onetitle.setText(listbbs.get(position).title);
		}else {
			newitem.tv_title.setText("");
			newitem.tv_onetitle.setText("");
		}
		// A present backup image selects the three-image layout even when image_url is empty.
		if (!StringUtils.isEmpty(listbbs.get(position).image_url_backup)) {
			newitem.ll_desc.setVisibility(View.VISIBLE);
			newitem.ll_onedesc.setVisibility(View.GONE);
			newitem.ll_image.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(listbbs.get(position).image_url_backup, newitem.iv_image_url_backup);
			if (!StringUtils.isEmpty(listbbs.get(position).image_url)) {
				ImageLoader.getInstance().displayImage(listbbs.get(position).image_url, newitem.iv_image_url);
			}else {
				// Missing side images fall back to the default background instead of keeping a
				// recycled picture.
				newitem.iv_image_url.setImageResource(R.drawable.ico_default_bg);
			}
			if (!StringUtils.isEmpty(listbbs.get(position).images_url_three)) {
				ImageLoader.getInstance().displayImage(listbbs.get(position).images_url_three, newitem.iv_images_url_three);
			}else {
				newitem.iv_images_url_three.setImageResource(R.drawable.ico_default_bg);
			}
		}else {
			newitem.ll_onedesc.setVisibility(View.VISIBLE);
			// Without image_url, the single-image block is hidden and only the title shows.
			if (!StringUtils.isEmpty(listbbs.get(position).image_url)) {
				ImageLoader.getInstance().displayImage(listbbs.get(position).image_url, newitem.iv_images_url_one);
			    newitem.ll_image.setVisibility(View.VISIBLE);
			}else {
				newitem.ll_image.setVisibility(View.GONE);
			}
		    newitem.ll_desc.setVisibility(View.GONE);
		}
		return conView;
	}
	
	class Bbs_item{
		TextView tv_title,tv_browse,tv_assess,tv_collect,tv_username,tv_releasetime,tv_onetitle;
		ImageView iv_image_url_backup,iv_image_url,iv_images_url_three,iv_avatar,iv_images_url_one;
		LinearLayout ll_desc,ll_image,ll_onedesc;
	}

}
