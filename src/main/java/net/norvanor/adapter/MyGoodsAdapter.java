/*
 * Fills card rows for a list of goods with a picture, title, price, date, three counters and a VIP
 * label shown for any non-zero vip_status. The picture box width is fixed from the screen width,
 * and its height comes from the entry's cached width and height. An asynchronous image load then
 * stores the bitmap's real size on the entry and adjusts the height, so later binds of the same
 * position are sized up front. Pictures at least twice as tall as wide get a box twice as tall as
 * wide and show only their cropped top part.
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

public class MyGoodsAdapter extends BaseAdapter {

    /**
     * Held by reference; the load callbacks write width and height back into these entries.
     */
    private List<GoodsBean> listdates;

    private Context context;

    public MyGoodsAdapter(List<GoodsBean> listdates, Context context) {
        super();
        this.listdates = listdates;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listdates.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the goods entry.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.mygoods_item, null);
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


        // The same layout params object is captured by the load callback, which changes its height
        // later.
        final ViewGroup.LayoutParams params = wall_item.ivPic.getLayoutParams();

        // Half the screen width minus a thirtieth of it, in integers: a 1080 width gives 540 - 36
        // = 504.
        params.width = NorvanorApplication.width / 2 - NorvanorApplication.width / 30;
        // Set on every bind so a recycled row does not keep the previous label state.
        if (listdates.get(position).getVip_status()==0)
        wall_item.tvVip.setVisibility(View.GONE);
        else
            wall_item.tvVip.setVisibility(View.VISIBLE);

        // Entries with no cached size keep the height already in the layout params, which for a
        // recycled row is the previous entry's.
        if (listdates.get(position).width > 0 && listdates.get(position).height > 0) {
            // With integer division this holds exactly when height is at least twice the width. A
            // 600x1199 image gives 1 and is proportional; 600x1200 gives 2 and caps the box at
            // twice the width.
            if (listdates.get(position).height / listdates.get(position).width >= 2) {

                params.height = params.width * 2;
            } else {
                // Multiplies before dividing: width 504 and a 600x900 image give 504*900/600 =
                // 756.
                params.height = params.width * listdates.get(position).height / listdates.get(position).width;
            }
        }
        // Cleared when empty so a recycled row does not show the previous title.
        if (!StringUtils.isEmpty(listdates.get(position).getTitle()))
            wall_item.tvTitle.setText(listdates.get(position).getTitle());
        else
            wall_item.tvTitle.setText("");

        // A final copy of the holder so the anonymous listener can capture it.
        final Wall_item itemCopy = wall_item;
        // Shows the placeholder while loading, and keeps it when the entry has no picture URL.
        wall_item.ivPic.setImageResource(R.drawable.ico_default_bg);
        // A fixed query suffix is appended to the picture URL before loading.
        if (!StringUtils.isEmpty(listdates.get(position).getProduct_pic()))
            ImageLoader.getInstance().displayImage(listdates.get(position).getProduct_pic() + "?imageView/2/w/600", wall_item.ivPic, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        if (loadedImage != null) {
                            // Caches the real size on the entry so the next bind can size the box
                            // before the image arrives.
                            listdates.get(position).width = loadedImage.getWidth();
                            listdates.get(position).height = loadedImage.getHeight();
                            // Same integer test as in getView. Tall images get a box twice the
                            // width high and are replaced by their cropped top part.
                            if (loadedImage.getHeight() / loadedImage.getWidth() >= 2) {

                                params.height = params.width * 2;
                                itemCopy.ivPic.setImageBitmap(ImageCropWithRect(loadedImage));
                            } else {
                                // Shorter images get a proportional height from the loaded bitmap
                                // and keep the bitmap the loader displayed.
                                params.height = params.width * loadedImage.getHeight() / loadedImage.getWidth();
                            }
                        }
                    } catch (Exception e) {
                    }

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        // Each counter is set only when non-empty; an empty one keeps the view's previous text.
        if (!StringUtils.isEmpty(listdates.get(position).getBrowse_number()))
            wall_item.tv_browse.setText(listdates.get(position).getBrowse_number() + "");
        if (!StringUtils.isEmpty(listdates.get(position).getDown_number()))
            wall_item.tv_down.setText(listdates.get(position).getDown_number());
        if (!StringUtils.isEmpty(listdates.get(position).getCollect_number()))
            wall_item.tv_collect.setText(listdates.get(position).getCollect_number() + "");
        // A non-empty price must be numeric text for Double.valueOf. Positive values show with a
        // currency sign; zero, negative or empty prices show the fixed label.
        if (!StringUtils.isEmpty(listdates.get(position).getPrice())) {
            if (Double.valueOf(listdates.get(position).getPrice()) > 0) {
                wall_item.tvPrice.setText("￥" + listdates.get(position).getPrice());
            } else {
                wall_item.tvPrice.setText("免费");
            }
        } else {
            wall_item.tvPrice.setText("免费");
        }
        // Shows the first ten characters of the release time, which needs at least ten characters.
        if (!StringUtils.isEmpty(listdates.get(position).getRelease_time()))
            wall_item.tvDate.setText(listdates.get(position).getRelease_time().substring(0, 10));


        return convertView;
    }

    class Wall_item {
        ImageView ivPic;
        TextView tvTitle, tvPrice, tvDate, tv_browse, tv_down, tv_collect, tvVip;

    }

    /**
     * Returns the top w-by-2w region of the bitmap unscaled, or null for null input. It is called
     * only when the height is at least twice the width, so the region fits.
     */
    private Bitmap ImageCropWithRect(Bitmap bitmap) {
        Bitmap bmp = null;
        if (bitmap != null) {
            int w = bitmap.getWidth(); // 得到图片的宽
            bmp = Bitmap.createBitmap(bitmap, 0, 0, w, 2 * w, null, false);

        }
        return bmp;
    }

}
