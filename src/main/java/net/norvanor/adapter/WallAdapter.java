/*
 * Binds goods records to cells of a waterfall grid through a Wall_item holder kept in each row's
 * tag. getView first decides the VIP badge, then the picture size, then starts an asynchronous
 * image load. The load's callback writes the bitmap's real width and height back to the bean and
 * resizes the shared LayoutParams. Later binds of the same item use that cached size before the
 * image arrives. Every text field is set on both branches, so recycled cells never keep a previous
 * item's title, counts, price or date.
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
 * Description:瀑布流适配器
 * PackageName:net.norvanor.adapter
 * Staggered goods grid. Each picture cell's height follows the image's aspect ratio, capped at
 * twice the cell width, and the measured image size is cached on the bean.
 */
public class WallAdapter extends BaseAdapter {

    /**
     * Shared with the image callback, which writes each loaded bitmap's size into the bean at the
     * captured position.
     */
    private List<GoodsBean> listdates;
    private Context context;

    public WallAdapter(List<GoodsBean> listdates, Context context) {
        this.listdates = listdates;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listdates.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index rather than the bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Wall_item wall_item;
        // Inflates wall_item only for new rows; reused rows fetch their child views from the tag
        // instead of calling findViewById again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wall_item, null);
            wall_item = new Wall_item();
            wall_item.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
            wall_item.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            wall_item.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            wall_item.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            wall_item.tv_browse=(TextView)convertView.findViewById(R.id.tv_browse);
            wall_item.tv_down=(TextView)convertView.findViewById(R.id.tv_down);
            wall_item.tv_collect=(TextView)convertView.findViewById(R.id.tv_collect);
            wall_item.tvVip=(TextView)convertView.findViewById(R.id.tvVip);
            convertView.setTag(wall_item);
        } else {
            wall_item = (Wall_item) convertView.getTag();
        }

        // Hidden on every bind, then shown only when vip_status is 1 and the price parses above 0.
        // An empty price is free, as below, and is not parsed.
        wall_item.tvVip.setVisibility(View.GONE);
        if(listdates.get(position).getVip_status()==1 && !StringUtils.isEmpty(listdates.get(position).getPrice()) && Double.valueOf(listdates.get(position).getPrice())>0) {//1 vip 0是不需要这个
            wall_item.tvVip.setVisibility(View.VISIBLE);
        }
        // Kept final because the image callback changes this same object after getView has
        // returned.
        final ViewGroup.LayoutParams params = wall_item.ivPic.getLayoutParams();
        // Cell width is half of NorvanorApplication.width less a thirtieth. For example, 1080 gives
        // 540 - 36 = 504.
        params.width = NorvanorApplication.width / 2 - NorvanorApplication.width / 30;


        // Uses the size cached by an earlier load; zero means unknown, and the height stays as the
        // layout params had it. The ratio uses integer division, so 600 by 900 gives 1 and a 504 *
        // 900 / 600 = 756 tall cell.
        if (listdates.get(position).width > 0 && listdates.get(position).height > 0) {
            if (listdates.get(position).height / listdates.get(position).width >= 2) {
                params.height = params.width * 2;
            } else {
                params.height = params.width * listdates.get(position).height / listdates.get(position).width;
            }
        }

        if(!StringUtils.isEmpty(listdates.get(position).getTitle())){
            wall_item.tvTitle.setText(listdates.get(position).getTitle());
        }else{
            wall_item.tvTitle.setText("");
        }
        // Placeholder first, so a recycled cell drops the old picture while the new one loads.
        wall_item.ivPic.setImageResource(R.drawable.ico_default_bg);
        if(!StringUtils.isEmpty(listdates.get(position).getProduct_pic())){
            // The same fixed suffix is appended to every product picture URL before loading.
            ImageLoader.getInstance().displayImage(listdates.get(position).getProduct_pic()+"?imageView/2/w/600", wall_item.ivPic, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // Runs once the bitmap arrives. It stores the size on the bean so the next
                    // bind can size the cell at once. Any exception inside is caught.
                    try{
                        if(bitmap!=null){
                            listdates.get(position).width=bitmap.getWidth();
                            listdates.get(position).height=bitmap.getHeight();
                            // Integer ratio again. 600 wide by 1250 tall gives 2, so the cell
                            // becomes 1008 tall and the shown bitmap is cropped to its top 600 by
                            // 1200. 600 by 1100 gives 1, so the cell is 504 * 1100 / 600 = 924
                            // tall and the loaded bitmap stays uncropped.
                            if(bitmap.getHeight()/bitmap.getWidth()>=2){
                                params.height=params.width*2;
                                wall_item.ivPic.setImageBitmap(ImageCropWithRect(bitmap));
                            }else{
                                params.height=params.width*bitmap.getHeight()/bitmap.getWidth();
                            }
                        }
                    }catch (Exception e){

                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
        // Each count is shown as given, or cleared when empty.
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

        // A non-empty price must parse as a double, or Double.valueOf throws
        // NumberFormatException. Zero or negative values show the free label, the same as an empty
        // price.
        if(!StringUtils.isEmpty(listdates.get(position).getPrice())){
            if(Double.valueOf(listdates.get(position).getPrice())>0){
                wall_item.tvPrice.setText("￥"+listdates.get(position).getPrice());
            }else{
                wall_item.tvPrice.setText("免费");
            }
        }else{
            wall_item.tvPrice.setText("免费");
        }

        // Keeps the first ten characters of release_time, so a non-empty value must be at least
        // ten characters long or substring throws.
        if(!StringUtils.isEmpty(listdates.get(position).getRelease_time())){
            wall_item.tvDate.setText(listdates.get(position).getRelease_time().substring(0, 10));
        }else{
            wall_item.tvDate.setText("");
        }

        return convertView;
    }

    /**
     * Returns the top region of the bitmap, as wide as the source and twice as tall as it is wide.
     * Callers pass only bitmaps at least twice as tall as wide, so the region fits. Null in gives
     * null out.
     */
    private Bitmap ImageCropWithRect(Bitmap bitmap){
        Bitmap bmp=null;
        if (bitmap != null) {
            int width =bitmap.getWidth();
            bmp = Bitmap.createBitmap(bitmap, 0, 0, width, 2 * width, null, false);
        }
        return bmp;
    }

    /**
     * Holder for one cell's child views, stored in the view tag so recycled cells skip the
     * lookups.
     */
    class Wall_item {
        ImageView ivPic;
        TextView tvTitle;
        TextView tvPrice;
        TextView tvDate;
        TextView tv_browse;
        TextView tv_down;
        TextView tv_collect;
        TextView tvVip;//vip标志
    }
}
