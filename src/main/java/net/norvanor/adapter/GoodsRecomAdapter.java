/*
 * Fills card rows for a list of goods with a picture, title, price, date, three counters and a VIP
 * label. Every picture box has a fixed width and a height one and a half times that width, so the
 * load callback never resizes it. The callback only records the bitmap's size on the entry. For
 * pictures taller than the box's shape, it replaces the shown bitmap with its top part cropped to
 * fit. Each bind also resets the title, VIP label and picture so recycled rows do not show stale
 * values.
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

public class GoodsRecomAdapter extends BaseAdapter {
    private List<GoodsBean> listdates;

    private Context context;

    public GoodsRecomAdapter(List<GoodsBean> listdates, Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.recom_item, null);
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

        // Half the screen width minus a thirtieth of it: a 1080 width gives 540 - 36 = 504.
        params.width = NorvanorApplication.width / 2 - NorvanorApplication.width / 30;
        // Fixed height of one and a half widths, rounded down: 504 gives 756.
        params.height = params.width * 3 / 2;

        // Any non-zero vip_status shows the label. It is set on every bind so a recycled row does
        // not keep the previous state.
        if (listdates.get(position).getVip_status()==0)
            wall_item.tvVip.setVisibility(View.GONE);
        else
            wall_item.tvVip.setVisibility(View.VISIBLE);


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
            ImageLoader.getInstance().displayImage(listdates.get(position).getProduct_pic() + "?imageView/2/w/550", wall_item.ivPic, new ImageLoadingListener() {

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
                            // Records the real bitmap size on the entry, which is shared with
                            // whoever owns the list.
                            listdates.get(position).width = loadedImage.getWidth();
                            listdates.get(position).height = loadedImage.getHeight();

                            // Crops when the picture is taller than 2:3, tested in integers as h*2
                            // > w*3. A 600x1000 image gives 2000 > 1800 and is cropped to 600x900;
                            // 600x900 gives 1800, which is not greater, and is shown whole.
                            if (listdates.get(position).height*2>listdates.get(position).width*3)
                            itemCopy.ivPic.setImageBitmap(ImageCropWithRect(loadedImage));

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
        // A non-empty price must be numeric text for Double.valueOf. Positive values get a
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
        // Keeps the first ten characters of the release time, so the string must have at least
        // ten.
        if (!StringUtils.isEmpty(listdates.get(position).getRelease_time()))
            wall_item.tvDate.setText(listdates.get(position).getRelease_time().substring(0, 10));


        return convertView;
    }

    class Wall_item {
        ImageView ivPic;
        TextView tvTitle, tvPrice, tvDate, tv_browse, tv_down, tv_collect, tvVip;

    }

    /**
     * Returns the top w by 3w/2 region unscaled, with 3*w/2 rounded down (width 601 gives 901
     * rows), or null for null input. It is reached only when h*2 > w*3, so the region fits.
     */
    private Bitmap ImageCropWithRect(Bitmap bitmap) {
        Bitmap bmp = null;
        if (bitmap != null) {
            int w = bitmap.getWidth(); // 得到图片的宽
            bmp = Bitmap.createBitmap(bitmap, 0, 0, w, 3 * w /2, null, false);

        }
        return bmp;
    }
}
