/*
 * Shows course beans as rows of the course_item layout: a cover picture shaped 3:2 from its layout
 * height, the title, and four counts. getView caches the views per row in a Course_item holder
 * stored as the tag and refills them on every bind.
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
import net.norvanor.bean.CourseBean;

public class CourseAdapter extends BaseAdapter {
    /**
     * Held by reference; the adapter reads the bean at each position on every bind.
     */
    private List<CourseBean> listCourses;
    private Context context;

    public CourseAdapter(List<CourseBean> courseBeans, Context context) {
        this.context = context;
        listCourses = courseBeans;
    }

    @Override

    public int getCount() {

        return listCourses.size();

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
        Course_item course_item;
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.course_item, null);
            course_item = new Course_item();
            course_item.ivCover = (ImageView) convertView.findViewById(R.id.ivCover);
            course_item.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            course_item.tvBrowse = (TextView) convertView.findViewById(R.id.tvBrowse);
            course_item.tvStudent = (TextView) convertView.findViewById(R.id.tvStudent);
            course_item.tvAssess = (TextView) convertView.findViewById(R.id.tvAssess);
            course_item.tvCollect = (TextView) convertView.findViewById(R.id.tvCollect);
            convertView.setTag(course_item);
        } else {
            course_item = (Course_item) convertView.getTag();
        }

        // 定义并设置 LayoutParams
        ViewGroup.LayoutParams params = course_item.ivCover.getLayoutParams();
        // The width follows from the height set in the layout, e.g. 240 gives 240 * 72 / 48 = 360.
        // Multiplying first keeps the integer result exact for even heights.
        params.width = params.height * 72 / 48;
        if (!StringUtils.isEmpty(listCourses.get(position).getTitle())) {
            course_item.tvTitle.setText(listCourses.get(position).getTitle());
        } else {
            // Cleared explicitly so a recycled row does not show the previous course's title.
            course_item.tvTitle.setText("");
        }
        if (!StringUtils.isEmpty(listCourses.get(position).getCover())) {
            // The cover loads only when a URL is present; otherwise the default picture shows.
            ImageLoader.getInstance().displayImage(listCourses.get(position).getCover(), course_item.ivCover);
        } else {
            course_item.ivCover.setImageResource(R.drawable.ico_default_bg);
        }
        // The four counts are set without the empty checks used for the title and cover.
        course_item.tvAssess.setText(listCourses.get(position).getComment_num());
        course_item.tvBrowse.setText(listCourses.get(position).getBrowse_num());
        course_item.tvCollect.setText(listCourses.get(position).getCollect_num());
        course_item.tvStudent.setText(listCourses.get(position).getStudent_num());
        return convertView;
    }


    /**
     * Row view holder, filled once per inflated row and read back from the tag afterwards.
     */
    class Course_item {
        ImageView ivCover;
        TextView tvTitle;
        TextView tvBrowse;
        TextView tvStudent;
        TextView tvAssess;
        TextView tvCollect;

    }
}
