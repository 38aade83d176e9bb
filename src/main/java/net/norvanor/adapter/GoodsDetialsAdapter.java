/*
 * Shows a vertical list of full-width images for a set of picture entries. Each bind sets the
 * image width to the screen width minus a twenty-fifth of it, and uses the entry's cached width
 * and height for a proportional height. It then starts an asynchronous load whose callback stores
 * the bitmap's real size on the entry and recomputes the height. Later binds of the same position
 * are therefore sized before the image arrives.
 */
package net.norvanor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.longtu.base.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import net.norvanor.R;
import net.norvanor.base.activity.NorvanorApplication;
import net.norvanor.bean.ImagesBean;

public class GoodsDetialsAdapter extends BaseAdapter {

    /**
     * Held by reference; the load callbacks write width and height back into these entries.
     */
    private List<ImagesBean> listpics;

    private Context context;

    public GoodsDetialsAdapter(List<ImagesBean> listpics, Context context) {
        super();
        this.listpics = listpics;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listpics.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the image entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Goods_item goods_item = null;
        if (convertView == null) {
            // Each row holds only one ImageView, looked up once and kept in the holder tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.goods_item, null);
            goods_item = new Goods_item();
            goods_item.ivImages = (ImageView) convertView.findViewById(R.id.ivImages);

            convertView.setTag(goods_item);

        } else {
            goods_item = (Goods_item) convertView.getTag();
        }


        final ViewGroup.LayoutParams params = goods_item.ivImages.getLayoutParams();
        // Integer arithmetic: a 1080 width gives 1080 - 43 = 1037.
        params.width = NorvanorApplication.width - NorvanorApplication.width / 25;
        // Without a cached size, the height stays as the layout params already hold it, which on a
        // recycled row is the previous image's height.
        if (listpics.get(position).height > 0 && listpics.get(position).width > 0)
            params.height = params.width * listpics.get(position).height / listpics.get(position).width;
        // An empty address starts no load, so the view keeps whatever bitmap it last showed.
        if (!StringUtils.isEmpty(listpics.get(position).getImages_address()))
            ImageLoader.getInstance().displayImage(listpics.get(position).getImages_address().trim() + "?imageView/2/w/1080", goods_item.ivImages, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A null bitmap changes nothing. A zero-width bitmap would make the integer
                    // division throw ArithmeticException, which the catch swallows.
                    if (loadedImage != null)
                        try {
                            listpics.get(position).width = loadedImage.getWidth();
                            listpics.get(position).height = loadedImage.getHeight();
                            // Writes the new height into the layout params object captured at bind
                            // time, using the size just cached.
                            params.height = params.width * listpics.get(position).height / listpics.get(position).width;
                        } catch (Exception e) {
                        }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

        return convertView;
    }

    class Goods_item {
        ImageView ivImages;

    }


}
