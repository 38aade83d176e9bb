/*
 * Binds comment beans to rows of the course_comment_item layout, reusing each row's views through
 * a Comment_item holder kept as the row's tag. getView fills the text fields per position, and
 * ImageLoader loads the avatar asynchronously.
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
import net.norvanor.bean.CommentListBean;
import net.norvanor.utils.OptionsUtils;

public class CommentAdapter extends BaseAdapter {
    /**
     * Held by reference, so changes to the list appear only after the adapter is told to redraw.
     */
    private List<CommentListBean.DataBean> listComments;
    private Context context;

    public CommentAdapter(List<CommentListBean.DataBean> listComments, Context context) {
        this.listComments = listComments;
        this.context = context;
    }

    @Override

    public int getCount() {

        return listComments.size();

    }

    @Override

    public Object getItem(int i) {

        // Returns the position, not the bean.
        return i;

    }

    @Override

    public long getItemId(int i) {

        return i;

    }

    @Override

    public View getView(int position, View convertView, ViewGroup parent) {
        Comment_item comment_item;
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.course_comment_item, null);
            comment_item = new Comment_item();
            comment_item.ivAvatar = convertView.findViewById(R.id.ivAvatar);
            comment_item.tvName = convertView.findViewById(R.id.tvName);
            comment_item.tvStar = convertView.findViewById(R.id.tvStar);
            comment_item.tvTime = convertView.findViewById(R.id.tvTime);
            comment_item.tvContent = convertView.findViewById(R.id.tvContent);
            convertView.setTag(comment_item);
        } else {
            comment_item = (Comment_item) convertView.getTag();
        }
        // Each field is set only when non-empty; otherwise the view keeps its current text, and an
        // empty avatar shows the default one.
        if (!StringUtils.isEmpty(listComments.get(position).getName())) {
            comment_item.tvName.setText(listComments.get(position).getName());
        }
        if (!StringUtils.isEmpty(listComments.get(position).getStar())) {
            // The star value is wrapped in full-width parentheses followed by a fixed suffix, e.g.
            // 4 becomes （4星）.
            comment_item.tvStar.setText("（" + listComments.get(position).getStar() + "星）");
        }
        if (!StringUtils.isEmpty(listComments.get(position).getComment_time())) {
            // Drops the last three characters, e.g. a value ending in 12:30:45 shows as ending in
            // 12:30; a string shorter than three characters throws.
            comment_item.tvTime.setText(listComments.get(position).getComment_time().substring(0, listComments.get(position).getComment_time().length() - 3));
        }
        if (!StringUtils.isEmpty(listComments.get(position).getContent())) {
            comment_item.tvContent.setText(listComments.get(position).getContent());
        }
        if (!StringUtils.isEmpty(listComments.get(position).getAvatar())) {
            // Loaded asynchronously with the display options that OptionsUtils.getSimpleOptions
            // builds.
            ImageLoader.getInstance().displayImage(listComments.get(position).getAvatar(), comment_item.ivAvatar, OptionsUtils.getSimpleOptions(100));
        } else {
            // Set explicitly so a recycled row does not keep another commenter's avatar.
            comment_item.ivAvatar.setImageResource(R.drawable.ico_default_avatar);
        }

        return convertView;
    }


    /**
     * View holder kept as the row's tag so the views are looked up once per inflated row.
     */
    class Comment_item {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvStar;
        TextView tvTime;
        TextView tvContent;

    }
}
