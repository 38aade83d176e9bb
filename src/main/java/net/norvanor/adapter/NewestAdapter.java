/*
 * Backs a ListView of goods, one GoodsBean per row, with a picture, title, price, release date,
 * browse/download/collect counts and a VIP badge. getView reuses rows through a Wall_item holder,
 * gives the picture a fixed width and a height from its aspect ratio, and starts an image load.
 * When the load completes, the callback stores the picture's real size on the bean so later binds
 * can size the row before loading. Pictures at least twice as tall as wide are cropped to their
 * top 1:2 region.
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

public class NewestAdapter extends BaseAdapter {
    private List<GoodsBean> listdates;
    private Context context;

    public NewestAdapter(List<GoodsBean> listdates, Context context) {
        this.listdates = listdates;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listdates.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the GoodsBean.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.newest_item, null);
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
        final Wall_item wallItemHolder = wall_item;
        wall_item.tvVip.setVisibility(View.GONE);
        final ViewGroup.LayoutParams params = wall_item.ivPic.getLayoutParams();
        // The width is half the screen width minus a thirtieth of it; with a width of 1080 that is
        // 540 - 36 = 504.
        params.width = NorvanorApplication.width / 2 - NorvanorApplication.width / 30;
        // The bean's width and height are only filled in by a completed load; until then
        // params.height keeps its existing value.
        if(listdates.get(position).width>0&&listdates.get(position).height>0){
            // The ratio uses integer division, so any picture at least twice as tall as wide gets
            // a height of twice the width. For a 600x900 picture, 900/600 is 1, so the height
            // becomes 504*900/600 = 756.
            if(listdates.get(position).height/listdates.get(position).width>=2)
            params.height = params.width * 2;
            else   params.height = params.width * listdates.get(position).height/listdates.get(position).width;
        }
        if (!StringUtils.isEmpty(listdates.get(position).getTitle())) {
            wall_item.tvTitle.setText(listdates.get(position).getTitle());
        }

        // The placeholder is set first so a recycled row does not keep showing the previous item's
        // picture while the new one loads.
        wall_item. ivPic.setImageResource(R.drawable.ico_default_bg);
        if (!StringUtils.isEmpty(listdates.get(position).getProduct_pic())) {


            ImageLoader.getInstance().displayImage(listdates.get(position).getProduct_pic()+ "?imageView/2/w/600", wall_item.ivPic, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                // Any exception thrown inside this callback is caught and ignored.
                try {
                    if (loadedImage != null) {
                            // The size is stored on the bean so the next bind of this position can
                            // size the picture before the image arrives.
                            listdates.get(position).width=loadedImage.getWidth();
                            listdates.get(position).height= loadedImage.getHeight();
                            // The same ratio rule applies here. At 2 or more, the height is capped
                            // at twice the width and the bitmap is replaced by its top region from
                            // ImageCropWithRect; otherwise the height follows the picture's
                            // proportions.
                            if (loadedImage.getHeight() / loadedImage.getWidth() >= 2) {
                                params.height = params.width * 2;

                                wallItemHolder.ivPic.setImageBitmap(ImageCropWithRect(loadedImage));
                            }
                            else   params.height = params.width * loadedImage.getHeight() / loadedImage.getWidth();

                    }
                } catch(Exception e){}
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

        }
            if(!StringUtils.isEmpty(listdates.get(position).getBrowse_number())){
                wall_item.tv_browse.setText(""+listdates.get(position).getBrowse_number());
            }
            if(!StringUtils.isEmpty(listdates.get(position).getDown_number())){
                wall_item.tv_down.setText(listdates.get(position).getDown_number());
            }
            if(!StringUtils.isEmpty(listdates.get(position).getCollect_number())){
                wall_item.tv_collect.setText(""+listdates.get(position).getCollect_number());
            }
        if(!StringUtils.isEmpty(listdates.get(position).getPrice())){
            // The price string is parsed with Double.valueOf; zero, a negative value or an empty
            // price all show "免费".
            if(Double.valueOf(listdates.get(position).getPrice())>0){
                wall_item.tvPrice.setText("￥"+listdates.get(position).getPrice());
            }
            else { wall_item.tvPrice.setText("免费");}
        }
        else { wall_item.tvPrice.setText("免费");}
            if(!StringUtils.isEmpty(listdates.get(position).getRelease_time())) {
                // Only the first 10 characters of the release time are shown.
                wall_item.tvDate.setText(listdates.get(position).getRelease_time().substring(0, 10));
            }
        // The VIP badge, hidden at the start of each bind, reappears only when vip_status is 1 and
        // the price is positive.
        if(listdates.get(position).getVip_status()==1&&!StringUtils.isEmpty(listdates.get(position).getPrice())&&Double.valueOf(listdates.get(position).getPrice())>0)
        wall_item.tvVip.setVisibility(View.VISIBLE);
        return convertView;
    }
 /**
  * Crops a region from the top-left that is as wide as the picture and twice as tall. createBitmap
  * needs the picture to be at least 2*w high, which the caller guarantees by calling this only
  * when the integer ratio is 2 or more. A null picture returns null.
  */
 private Bitmap ImageCropWithRect(Bitmap picture)  {
                Bitmap bmp = null;
                int endY = 0;
                int statrX = 0;
                if (picture != null) {
                        // 从顶部裁出高为宽两倍的区域
                        int w = picture.getWidth();
                        endY=2*w;
                        bmp = Bitmap.createBitmap(picture, statrX, 0, w, endY, null, false);
                }
                return bmp;
            }

    /**
     * Holder for the row's child views, stored in the convertView tag.
     */
    class Wall_item {
        ImageView ivPic;
        TextView tvTitle,tvPrice, tvDate, tv_browse, tv_down, tv_collect,tvVip;
    }


}
