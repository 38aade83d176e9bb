/*
 * Binds service categories to list rows showing a name and a base price per page, with a divider
 * line under every row except the last. A Category_item holder kept in the view tag lets recycled
 * rows skip the view lookups. Rows are inflated through the parent's context, so no Context is
 * passed in.
 */
package net.norvanor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.longtu.base.util.StringUtils;

import java.util.List;

import net.norvanor.R;
import net.norvanor.bean.ServeCategorysBean;

/**
 * Description:类别选择adapter
 * PackageName:net.norvanor.adapter
 */
public class ServeCategoryAdapter extends BaseAdapter {

    private List<ServeCategorysBean.DataBean> listServes;


    public ServeCategoryAdapter(List<ServeCategorysBean.DataBean> listServes) {
        this.listServes = listServes;
    }

    @Override
    public int getCount() {
        return listServes.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index, not the category record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Category_item category_item;
        if(convertView==null){
            convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.serve_category_item,null);
            category_item=new Category_item();
            category_item.tvName=(TextView)convertView.findViewById(R.id.tvName);
            category_item.tvPrice=(TextView)convertView.findViewById(R.id.tvPrice);
            category_item.viewLine=convertView.findViewById(R.id.viewLine);
            convertView.setTag(category_item);
        }else{
            category_item=(Category_item)convertView.getTag();
        }
        if(!StringUtils.isEmpty(listServes.get(position).getName())){
            category_item.tvName.setText(listServes.get(position).getName());
        }else{
            category_item.tvName.setText("");
        }
        // The price is dropped into a fixed template, so a price of 5 shows as "（底价5元/页）".
        category_item.tvPrice.setText("（底价"+listServes.get(position).getPrice()+"元/页）");
        // Hides the divider only on the final row. With 4 categories, position 3 hides it and
        // positions 0 to 2 show it. Both branches are needed because rows are recycled.
        if(listServes.size()>0 && position==listServes.size()-1 ){
            category_item.viewLine.setVisibility(View.GONE);
        }else{
            category_item.viewLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class Category_item{
        TextView tvName;
        TextView tvPrice;
        View viewLine;
    }
}
