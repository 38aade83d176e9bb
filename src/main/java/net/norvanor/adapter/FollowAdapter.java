/*
 * Binds a list of seller entries to rows of an AdapterView, each row showing an avatar, a name and
 * a one-line summary of amount, address and follower count. getView inflates a row only when no
 * recycled view is passed in. It caches the row's child views in a Seller_item holder stored as
 * the view's tag, and on later calls takes the holder back from the recycled view. It then refills
 * every shown field from the entry at that position.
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
import net.norvanor.utils.OptionsUtils;

public class FollowAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so getCount and getView read its current contents on every
     * call.
     */
    private List<SellersBean.DataBean> listSellers;

    private Context context;

    private FollowListener listener;

    public FollowAdapter(List<SellersBean.DataBean> listSellers, Context context, FollowListener listener) {
        super();
        this.listSellers = listSellers;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The row count is the list size, so the list must not be null when the adapter is
        // attached.
        return listSellers.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the seller entry, as getItemId does.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Seller_item seller_item = null;
        // A null convertView means no recycled row is available, so the row is built and its child
        // views are looked up once here.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.follow_item, null);
            seller_item = new Seller_item();
            seller_item.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
            seller_item.tvFollow = (TextView) convertView.findViewById(R.id.tvFollow);
            seller_item.tvName = (TextView) convertView.findViewById(R.id.tvName);
            seller_item.tvContent = (TextView) convertView.findViewById(R.id.tvContent);

            convertView.setTag(seller_item);

        } else {
            // Recycled rows already carry their holder as the tag, which skips the findViewById
            // lookups.
            seller_item = (Seller_item) convertView.getTag();
        }
        // Rows are recycled: an empty name clears the text, an empty avatar shows the default.
        if (!StringUtils.isEmpty(listSellers.get(position).getName()))
            seller_item.tvName.setText(listSellers.get(position).getName());
        else
            seller_item.tvName.setText("");
        // Avatars load through the shared ImageLoader instance, with display options taken from
        // OptionsUtils.
        if (!StringUtils.isEmpty(listSellers.get(position).getAvatar()))
            ImageLoader.getInstance().displayImage(listSellers.get(position).getAvatar(), seller_item.ivAvatar, OptionsUtils.getSimpleOptions(100));
        else
            seller_item.ivAvatar.setImageResource(R.drawable.ico_default_avatar);
        // If any getter or the concatenation throws, the exception is swallowed and the summary
        // text is not updated for this row.
        try {
            // Joins a currency sign and total amount, the address and the follower count with a
            // fixed suffix, separated by two spaces. A null object field appears as the text null
            // through string concatenation.
            seller_item.tvContent.setText("￥" + listSellers.get(position).getTotal_amount() + "  " + listSellers.get(position).getAddress() + "  " + listSellers.get(position).getFollowednumber() + "人关注");
        } catch (Exception e) {

        }

        return convertView;
    }

    /**
     * Holder for the row's child views, kept as the row's tag so recycled rows reuse the lookups.
     */
    class Seller_item {
        ImageView ivAvatar;
        TextView tvName, tvContent, tvFollow;
    }
}
