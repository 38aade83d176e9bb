/*
 * Shows attached files as square icons whose type is picked from the end of each file's path.
 * getView inflates from the parent's context and caches the icon in a File_item holder set as the
 * row's tag. Each icon's size is recomputed from the screen width on every bind.
 */
package net.norvanor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import net.norvanor.R;
import net.norvanor.base.activity.NorvanorApplication;
import net.norvanor.bean.ServeDetailsBean;

public class FileAdapter extends BaseAdapter {
    private List<ServeDetailsBean.DataBean.FilesBean> listFiles;

    /**
     * No Context is stored; getView inflates from the parent's context instead.
     */
    public FileAdapter(List<ServeDetailsBean.DataBean.FilesBean> listFiles) {
        this.listFiles = listFiles;
    }

    @Override

    public int getCount() {

        return listFiles.size();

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
        File_item file_item;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.file_item, null);
            file_item = new File_item();
            file_item.ivIco = (ImageView) convertView.findViewById(R.id.ivIco);
            convertView.setTag(file_item);
        } else {
            file_item = (File_item) convertView.getTag();
        }

        // 定义并设置 LayoutParams
        ViewGroup.LayoutParams params = file_item.ivIco.getLayoutParams();
        // A fifth of the screen width, set square, e.g. 1080 gives 216 by 216.
        params.width = NorvanorApplication.width / 5;
        params.height = params.width;
        // Paths are lower-cased and matched by where the extension last occurs. With no > -1
        // guard, a three- or four-character path without these extensions also lands here, because
        // lastIndexOf returns -1 and both 3 - 4 and 4 - 5 are -1.
        if (listFiles.get(position).getPath().toLowerCase().lastIndexOf(".docx") == listFiles.get(position).getPath().length() - 5 || listFiles.get(position).getPath().toLowerCase().lastIndexOf(".doc") == listFiles.get(position).getPath().length() - 4) {
            file_item.ivIco.setImageResource(R.drawable.icon_doc_f);
        } else if (listFiles.get(position).getPath().toLowerCase().lastIndexOf(".xlsx") == listFiles.get(position).getPath().length() - 5 || listFiles.get(position).getPath().toLowerCase().lastIndexOf(".xls") == listFiles.get(position).getPath().length() - 4) {
            file_item.ivIco.setImageResource(R.drawable.icon_xls_f);
        } else if (listFiles.get(position).getPath().toLowerCase().lastIndexOf(".pptx") == listFiles.get(position).getPath().length() - 5 || listFiles.get(position).getPath().toLowerCase().lastIndexOf(".ppt") == listFiles.get(position).getPath().length() - 4) {
            file_item.ivIco.setImageResource(R.drawable.icon_ppt_f);
        } else if (listFiles.get(position).getPath().toLowerCase().lastIndexOf(".pdf") == listFiles.get(position).getPath().length() - 4) {
            file_item.ivIco.setImageResource(R.drawable.icon_pdf_f);
        } else if (listFiles.get(position).getPath().toLowerCase().lastIndexOf(".rar") == listFiles.get(position).getPath().length() - 4) {
            file_item.ivIco.setImageResource(R.drawable.icon_rar_f);
        } else if (listFiles.get(position).getPath().toLowerCase().lastIndexOf(".zip") == listFiles.get(position).getPath().length() - 4) {
            file_item.ivIco.setImageResource(R.drawable.icon_zip_f);
        } else if (listFiles.get(position).getPath().toLowerCase().lastIndexOf(".txt") == listFiles.get(position).getPath().length() - 4) {
            file_item.ivIco.setImageResource(R.drawable.icon_text_f);
        } else {
            // Fallback icon for every path the checks above do not match.
            file_item.ivIco.setImageResource(R.drawable.icon_png_f);
        }
        return convertView;
    }

    /**
     * Holder for the single icon view, cached as the row's tag.
     */
    class File_item {
        ImageView ivIco;
    }
}
