/*
 * Serves an endlessly cycling banner list. getCount reports Integer.MAX_VALUE, and getView maps
 * each position back into the data with position modulo the item count, so the host can keep
 * scrolling without reaching an end. Each row reuses a tagged holder and sizes its image before
 * loading it.
 */
package net.norvanor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.longtu.base.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.norvanor.R;
import net.norvanor.base.activity.NorvanorApplication;
import net.norvanor.bean.RecommendBean;

/**
 * 推荐Banner
 */
public class RecommendAdapter extends BaseAdapter{
	
	/**
	 * Item count is captured once in the constructor. The list must be non-empty because getView
	 * takes position modulo this value, and later changes to the list do not change the cycle
	 * length.
	 */
	private int size=0;
	private List<RecommendBean.DataBean> listdatas;
	private Context context;

	public RecommendAdapter(List<RecommendBean.DataBean> listdatas, Context context) {
		this.listdatas = listdatas;
		this.context = context;
		size=listdatas.size();
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Recommend_Item newitem =null;
		if (convertView == null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.recommend_item, null);
			newitem=new Recommend_Item();
			newitem.ivBanner=(ImageView) convertView.findViewById(R.id.ivBanner);
			convertView.setTag(newitem);
		}else {
			newitem=(Recommend_Item) convertView.getTag();
		}
		//广告
		android.view.ViewGroup.LayoutParams layoutParams = newitem.ivBanner.getLayoutParams();
		layoutParams.width=NorvanorApplication.width;
		// Height is half the width, e.g. a width of 1080 gives 540.
		layoutParams.height=layoutParams.width/2;
		if (!StringUtils.isEmpty(listdatas.get(position%size).getPic_address())) {
			ImageLoader.getInstance().displayImage(listdatas.get(position%size).getPic_address(), newitem.ivBanner);
		}
		return convertView;
	}
	
	class Recommend_Item{
		ImageView ivBanner;
	}

}
