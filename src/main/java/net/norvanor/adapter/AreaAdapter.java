/*
 * Adapts a JSONArray of area or city objects to a list, one row per object showing its "name",
 * with each row's TextView kept in an Area_item tag so recycled rows skip findViewById.
 */
package net.norvanor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

import net.norvanor.R;

/**
 * Description:地区adapter
 * One row per area or city object, showing its "name"; positions index the array directly.
 */
public class AreaAdapter extends BaseAdapter {

    private JSONArray jsonArray;
    private Context context;

    public AreaAdapter(JSONArray jsonArray, Context context) {
        this.jsonArray = jsonArray;
        this.context = context;
    }

    @Override
    public int getCount() {
        return jsonArray.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the object, so callers read the array themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Area_item area_item;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.area_item, null);
            area_item = new Area_item();
            area_item.tvName = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(area_item);
        } else {
            area_item = (Area_item) convertView.getTag();
        }
        // An entry that is not an object or has no "name" throws; the exception is printed, and a
        // recycled row keeps the text it showed before.
        try {
            area_item.tvName.setText(jsonArray.getJSONObject(position).getString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class Area_item {
        TextView tvName;
    }
}
