/*
 * Binds a list of seller records to ListView rows, each showing an avatar, a name, a follow button
 * and a one-line summary of amount, address and follower count. getView reuses recycled row views
 * through a Seller_item holder kept in the view tag, then rebinds every field from the record at
 * that position. The follow button's look comes from Contact.isFollow on the seller id. Taps go to
 * the FollowListener with the row position, so the listener owns any change of follow state, and
 * the label only changes when the list is bound again.
 */
package net.norvanor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.longtu.base.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.norvanor.R;
import net.norvanor.bean.SellersBean;
import net.norvanor.listener.FollowListener;
import net.norvanor.utils.Contact;
import net.norvanor.utils.OptionsUtils;

/**
 * Description:卖家适配器
 */
public class SellerAdapter extends BaseAdapter {

    private Context context;
    private List<SellersBean.DataBean> listSellers;

    private FollowListener listener;


    public SellerAdapter(List<SellersBean.DataBean> listSellers, Context context, FollowListener listener) {
        this.listSellers = listSellers;
        this.context = context;
        this.listener=listener;
    }

    @Override
    public int getCount() {
        return listSellers.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index itself, not the seller record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Seller_item seller_item;
        // A new row is inflated and its child views looked up once; a recycled row gets them back
        // from its tag and skips findViewById.
        if(convertView==null) {
            convertView= LayoutInflater.from(context).inflate(R.layout.seller_item,null);
            seller_item=new Seller_item();
            seller_item.ivAvatar=(ImageView)convertView.findViewById(R.id.ivAvatar);
            seller_item.tvFollow=(TextView)convertView.findViewById(R.id.tvFollow);
            seller_item.tvName=(TextView)convertView.findViewById(R.id.tvName);
            seller_item.tvContent=(TextView)convertView.findViewById(R.id.tvContent);
            convertView.setTag(seller_item);
        }else{
            seller_item=(Seller_item)convertView.getTag();
        }
        // The name is set on both branches so a recycled row never keeps the previous seller's
        // name.
        if(!StringUtils.isEmpty(listSellers.get(position).getName()))
            seller_item.tvName.setText(listSellers.get(position).getName());
        else
            seller_item.tvName.setText("");
        // With no avatar URL the default avatar drawable replaces any image left from the recycled
        // row; otherwise the image loader fetches the URL with OptionsUtils.getSimpleOptions(100).
        if(!StringUtils.isEmpty(listSellers.get(position).getAvatar()))
            ImageLoader.getInstance().displayImage(listSellers.get(position).getAvatar(), seller_item.ivAvatar, OptionsUtils.getSimpleOptions(100));
        else
            seller_item.ivAvatar.setImageResource(R.drawable.ico_default_avatar);

        //是否关注
        if(Contact.isFollow(listSellers.get(position).getId())){
            seller_item.tvFollow.setText("已关注");
            seller_item.tvFollow.setBackgroundResource(R.drawable.gary_border);
            seller_item.tvFollow.setTextColor(context.getResources().getColor(R.color.txt_999));
        }else{
            seller_item.tvFollow.setText("关注");
            seller_item.tvFollow.setBackgroundResource(R.drawable.red_border);
            seller_item.tvFollow.setTextColor(context.getResources().getColor(R.color.red));
        }

        //关注及取消
        seller_item.tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.follow(position);
                }
            }
        });

        // Builds text such as "￥120  address  8人关注" from total amount, address and followed
        // number; an exception while building it is caught, and the row is still returned.
        try {
            seller_item.tvContent.setText("￥" + listSellers.get(position).getTotal_amount() + "  " + listSellers.get(position).getAddress() + "  " + listSellers.get(position).getFollowednumber() + "人关注");
        }catch (Exception e){

        }
        return convertView;
    }

    /**
     * Holder for one row's child views, stored in the row's tag.
     */
    class Seller_item{
        ImageView ivAvatar;
        TextView tvFollow;
        TextView tvName;
        TextView tvContent;
    }
}
