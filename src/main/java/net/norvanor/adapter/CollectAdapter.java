/*
 * Fills a list of collected goods rows from a list of GoodsBean, reusing each row's views through
 * a Wall_item holder stored as the row's tag. getView sizes the picture from the screen width and
 * the item's known aspect ratio, and shows a default background. It then loads the product picture
 * asynchronously, and the load callback writes the decoded size back into the bean. Later binds of
 * the same item can therefore size the view before the image arrives. Title, counts, price, date
 * and a VIP marker are filled from the same bean.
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

public class CollectAdapter extends BaseAdapter {
    /**
     * Held by reference: getView reads it on every bind, and the image callback writes width and
     * height into its beans.
     */
    private List<GoodsBean> listdates;
    private Context context;

    public CollectAdapter(List<GoodsBean> listdates, Context context) {
        this.listdates = listdates;
        this.context = context;
    }

    @Override

    public int getCount() {

        return listdates.size();

    }

    @Override

    public Object getItem(int i) {

        // Returns the position itself, not the bean, so callers that need the data must index the
        // list.
        return i;

    }

    @Override

    public long getItemId(int i) {

        return i;

    }

    @Override

    public View getView(int position, View convertView, ViewGroup parent) {
        Wall_item wall_item;
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.collect_item, null);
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
        final ViewGroup.LayoutParams params = wall_item.ivPic.getLayoutParams();
        // The picture is half the screen width minus a thirtieth of it, e.g. 1080 gives 540 - 36 =
        // 504; the view's existing LayoutParams object is changed in place.
        params.width = NorvanorApplication.width / 2 - NorvanorApplication.width / 30;
        if (listdates.get(position).getVip_status() == 0) {
            wall_item.tvVip.setVisibility(View.GONE);
        } else {
            wall_item.tvVip.setVisibility(View.VISIBLE);
        }
        if (listdates.get(position).width > 0 && listdates.get(position).height > 0) {
            // The ratio uses integer division, so a source 1999 high and 1000 wide gives 1 and
            // takes the proportional branch, while 2 or more fixes the height at twice the width.
            if (listdates.get(position).height / listdates.get(position).width >= 2) {  //判断高宽比
                params.height = params.width * 2;
            } else {
                // Multiplication runs before division, e.g. width 504 with a bean of 800 wide by
                // 600 high gives 504 * 600 / 800 = 378.
                params.height = params.width * listdates.get(position).height / listdates.get(position).width;
            }
        }
        if (!StringUtils.isEmpty(listdates.get(position).getTitle())) {
            wall_item.tvTitle.setText(listdates.get(position).getTitle());
        }
        final Wall_item wall_item1 = wall_item;
        // Reset to the default first so a recycled row never shows the previous item's picture
        // while the new one loads.
        wall_item.ivPic.setImageResource(R.drawable.ico_default_bg);
        if (!StringUtils.isEmpty(listdates.get(position).getProduct_pic())) {
            // A fixed query suffix is appended to the picture URL before it is loaded.
            ImageLoader.getInstance().displayImage(listdates.get(position).getProduct_pic() + "?imageView/2/w/600", wall_item.ivPic, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    try {
                        if (bitmap != null) {
                            // Caching the decoded size in the bean lets the ratio check above size
                            // this item straight away on its next bind.
                            listdates.get(position).width = bitmap.getWidth();
                            listdates.get(position).height = bitmap.getHeight();
                            if (bitmap.getHeight() / bitmap.getWidth() >= 2) {  //判断高宽比
                                params.height = params.width * 2;
                                // A tall picture is replaced by its top part, cut to the same 1:2
                                // shape as the view.
                                wall_item1.ivPic.setImageBitmap(ImageCropWithRect(bitmap));
                            } else {
                                params.height = params.width * bitmap.getHeight() / bitmap.getWidth();
                            }
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
        }
        if (!StringUtils.isEmpty(listdates.get(position).getBrowse_number())) {
            wall_item.tv_browse.setText(listdates.get(position).getBrowse_number() + "");
        }
        if (!StringUtils.isEmpty(listdates.get(position).getDown_number())) {
            wall_item.tv_down.setText(listdates.get(position).getDown_number());
        }
        if (!StringUtils.isEmpty(listdates.get(position).getCollect_number())) {
            wall_item.tv_collect.setText(listdates.get(position).getCollect_number() + "");
        }
        if (!StringUtils.isEmpty(listdates.get(position).getPrice())) {
            // Double.valueOf throws on non-numeric text; a zero or negative price, like an empty
            // one, shows the free label.
            if (Double.valueOf(listdates.get(position).getPrice()) > 0) {
                wall_item.tvPrice.setText("￥" + listdates.get(position).getPrice());
            } else {
                wall_item.tvPrice.setText("免费");
            }
        } else {
            wall_item.tvPrice.setText("免费");
        }
        if (!StringUtils.isEmpty(listdates.get(position).getRelease_time())) {
            // Keeps the first ten characters; a shorter string throws
            // StringIndexOutOfBoundsException.
            wall_item.tvDate.setText(listdates.get(position).getRelease_time().substring(0, 10));
        }
        return convertView;
    }

    /**
     * Cuts a region from the top-left corner as wide as the source and twice as tall. The ratio
     * check before the call guarantees that height is at least twice the width, which createBitmap
     * needs. A null input gives null.
     */
    private Bitmap ImageCropWithRect(Bitmap bitmap) {
        Bitmap bmp = null;
        if (bitmap != null)
        {
            int w = bitmap.getWidth();
            int h = w * 2;
            bmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, null, false);
        }
        return bmp;
    }


    /**
     * Row view holder, cached on the row with setTag so findViewById runs only when a row is first
     * inflated.
     */
    class Wall_item {
        ImageView ivPic;
        TextView tvTitle;
        TextView tvPrice;
        TextView tvDate;
        TextView tv_browse;
        TextView tv_down;
        TextView tv_collect;
        TextView tvVip;

    }
}
