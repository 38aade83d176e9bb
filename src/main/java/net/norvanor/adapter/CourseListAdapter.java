/*
 * Binds course list beans into rows of the video_item layout, showing the title and the comment,
 * browse and student counts. getView finds the row's views once and caches them in a Course_item
 * holder stored as the tag.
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

import java.util.List;

import net.norvanor.R;
import net.norvanor.bean.CourseListBean;

public class CourseListAdapter extends BaseAdapter {
    private List<CourseListBean.DataBean> listCourses;
    private Context context;

    public CourseListAdapter(List<CourseListBean.DataBean> listCourses, Context context) {
        this.listCourses = listCourses;
        this.context = context;
    }

    @Override

    public int getCount() {

        return listCourses.size();

    }

    @Override

    public Object getItem(int i) {

        // Returns the position rather than the bean.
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
                    .inflate(R.layout.video_item, null);
            course_item = new Course_item();
            course_item.tvAssess = convertView.findViewById(R.id.tvAssess);
            course_item.tvName = convertView.findViewById(R.id.tvName);
            course_item.tvBrowse = convertView.findViewById(R.id.tvBrowse);
            course_item.tvStudent = convertView.findViewById(R.id.tvStudent);
            course_item.tvCollect = convertView.findViewById(R.id.tvCollect);
            course_item.ivPlay = convertView.findViewById(R.id.ivPlay);
            convertView.setTag(course_item);
        } else {
            course_item = (Course_item) convertView.getTag();
        }
        if (!StringUtils.isEmpty(listCourses.get(position).getTitle())) {
            // Set only when non-empty, so an empty title leaves whatever text the recycled row
            // already had.
            course_item.tvName.setText(listCourses.get(position).getTitle());
        }
        // Counts are set without empty checks, unlike the title.
        course_item.tvAssess.setText(listCourses.get(position).getComment_num());
        course_item.tvBrowse.setText(listCourses.get(position).getBrowse_num());
        course_item.tvStudent.setText(listCourses.get(position).getStudent_num());

        return convertView;
    }


    /**
     * Holder for the row's views, looked up once when the row is inflated.
     */
    class Course_item {
        ImageView ivPlay;
        TextView tvName;
        TextView tvBrowse;
        TextView tvStudent;
        TextView tvAssess;
        TextView tvCollect;

    }
}
