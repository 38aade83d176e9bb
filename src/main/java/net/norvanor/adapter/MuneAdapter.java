/*
 * Adapts a list of MuneBean entries to menu rows showing each name, coloring the row at cur in the
 * highlight color and every other row in the normal text color.
 */
package net.norvanor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.norvanor.R;
import net.norvanor.bean.MuneBean;

/**
 * Description:类型菜单adapter
 * Rows of the type menu; row cur is highlighted, and cur equal to the list size marks none.
 */
public class MuneAdapter extends BaseAdapter {

    private List<MuneBean> listMunes;
    private Context context;
    private int cur;

    public MuneAdapter(List<MuneBean> listMunes, Context context, int cur) {
        this.listMunes = listMunes;
        this.context = context;
        this.cur = cur;
    }

    /**
     * Redraws the visible rows at once, so the highlight moves without building a new adapter.
     */
    public void setCur(int cur) {
        this.cur = cur;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listMunes.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Mune_item mune_item;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mune_item, null);
            mune_item = new Mune_item();
            mune_item.tvName = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(mune_item);
        } else {
            mune_item = (Mune_item) convertView.getTag();
        }
        mune_item.tvName.setText(listMunes.get(position).name);
        // For example, with cur 2, row 2 is drawn in tarred and every other row in txt_333; this
        // runs on every bind, so recycled rows never keep an old highlight.
        mune_item.tvName.setTextColor(context.getResources().getColor(position == cur ? R.color.tarred : R.color.txt_333));
        return convertView;
    }

    class Mune_item {
        TextView tvName;
    }
}
