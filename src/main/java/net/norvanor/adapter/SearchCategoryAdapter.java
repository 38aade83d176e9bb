/*
 * Fills a grid with one text cell per category and draws the chosen cell with a red border and red
 * text, while every other cell gets a grey border and grey text. The owner passes in the list, can
 * read it back through getListcates, and marks a choice through setCurpos, which redraws the grid.
 * Cells are recycled through a holder kept in each view's tag.
 */
package net.norvanor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.longtu.base.util.StringUtils;

import java.util.List;

import net.norvanor.R;
import net.norvanor.bean.CategoryBean;

/**
 * Description:搜索类别adapter
 * Grid of one document type's categories; the cell at curpos is drawn as the current one.
 */
public class SearchCategoryAdapter extends BaseAdapter {

    /**
     * The list is shown as it is; getCount reads its size, so it must not be null.
     */
    private List<CategoryBean.DataBean> listcates;
    private Context context;
    // -1 while no category is chosen.
    private int curpos = -1;

    public SearchCategoryAdapter(List<CategoryBean.DataBean> listcates, Context context) {
        this.listcates = listcates;
        this.context = context;
    }

    public List<CategoryBean.DataBean> getListcates() {
        return listcates;
    }

    /**
     * Any value that matches no position, such as -1 or one past the end, leaves every cell grey;
     * notifyDataSetChanged makes the visible cells run getView again, so the old highlight is
     * cleared as well.
     */
    public void setCurpos(int curpos) {
        this.curpos = curpos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listcates.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bean; the bean is read through
        // getListcates().get(position).
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Cate_item cate_item;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_category_item, null);
            cate_item = new Cate_item();
            cate_item.tvName = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(cate_item);
        } else {
            cate_item = (Cate_item) convertView.getTag();
        }
        // Cleared first so that a recycled cell whose new category has an empty or null name does
        // not keep the previous name.
        cate_item.tvName.setText("");
        if (!StringUtils.isEmpty(listcates.get(position).getName())) {
            cate_item.tvName.setText(listcates.get(position).getName());
        }
        // Both branches are set because a recycled cell may have been the current one.
        if (position == curpos) {
            cate_item.tvName.setBackgroundResource(R.drawable.red_border);
            cate_item.tvName.setTextColor(context.getResources().getColor(R.color.tarred));
        } else {
            cate_item.tvName.setBackgroundResource(R.drawable.gary_border);
            cate_item.tvName.setTextColor(context.getResources().getColor(R.color.txt_666));
        }
        return convertView;
    }

    class Cate_item {
        TextView tvName;
    }
}
