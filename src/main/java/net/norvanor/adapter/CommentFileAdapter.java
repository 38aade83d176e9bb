/*
 * Adapts a list of photo URLs to a grid of square cells, each drawn with a placeholder image first
 * and then loaded from its URL through ImageLoader.
 */
package net.norvanor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.norvanor.R;
import net.norvanor.base.activity.NorvanorApplication;

/**
 * Photos of a service comment, one square cell per URL; no Context is held, so inflation uses
 * the parent's.
 */
public class CommentFileAdapter extends BaseAdapter {
    private List<String> listUrls;

    public CommentFileAdapter(List<String> listUrls) {
        this.listUrls = listUrls;
    }

    @Override
    public int getCount() {
        return listUrls.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the index; callers read listUrls themselves.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Photo_item photo_item;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.comment_file_item, null);
            photo_item = new Photo_item();
            photo_item.ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
            convertView.setTag(photo_item);
        } else {
            photo_item = (Photo_item) convertView.getTag();
        }
        // Square cells a fifth of the screen wide, as in the attachment grid.
        ViewGroup.LayoutParams params = photo_item.ivPhoto.getLayoutParams();
        params.width = NorvanorApplication.width / 5;
        params.height = params.width;
        // The placeholder is set before loading so that a recycled cell does not show its previous
        // photo while the new one arrives.
        photo_item.ivPhoto.setImageResource(R.drawable.ico_default_bg);
        ImageLoader.getInstance().displayImage(listUrls.get(position), photo_item.ivPhoto);
        return convertView;
    }

    class Photo_item {
        ImageView ivPhoto;
    }
}
