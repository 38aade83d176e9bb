/*
 * Lists local files with a type icon, name, last-modified date and size, and marks one selected
 * row with a check image. setCurPos records the selected position and triggers a redraw, and
 * getView compares each row's position against it. The icon is chosen from the extension of the
 * lower-cased file name, and image files are loaded from disk through ImageLoader. The size comes
 * from getFileSizes, and any exception while binding blanks the row's detail text.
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

import net.norvanor.R;
import net.norvanor.utils.Contact;

public class DownAdapter extends BaseAdapter {
    private List<File> files;
    private Context context;
    /**
     * Selected row position; -1 marks no row, since positions start at 0.
     */
    private int curpos = -1;
    /**
     * Formats sizes with exactly three decimals and no forced integer digit, e.g. 2.5 becomes
     * 2.500 and 0.5 becomes .500.
     */
    private DecimalFormat df = new DecimalFormat("###.000");

    public DownAdapter(List<File> files, Context context) {
        this.files = files;
        this.context = context;
    }

    /**
     * A later call replaces the previous selection; notifyDataSetChanged makes the list rebind
     * visible rows so the check images update.
     */
    public void setCurPos(int pos) {
        curpos = pos;
        notifyDataSetChanged();
    }

    @Override

    public int getCount() {

        return files.size();

    }

    @Override

    public Object getItem(int i) {

        return i;

    }

    @Override

    public long getItemId(int i) {

        return i;

    }

    @Override

    public View getView(int position, View convertView, ViewGroup parent) {
        Down_item down_item;
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.down_item, null);
            down_item = new Down_item();
            down_item.ivIco = convertView.findViewById(R.id.ivIco);
            down_item.tvName = convertView.findViewById(R.id.tvName);
            down_item.tvContent = convertView.findViewById(R.id.tvContent);
            down_item.ivCheck = convertView.findViewById(R.id.ivCheck);
            convertView.setTag(down_item);
        } else {
            down_item = (Down_item) convertView.getTag();
        }
        try {
            // Reset to unchecked first because a recycled row may carry the check from another
            // position.
            down_item.ivCheck.setImageResource(R.drawable.ic_register_n);
            if (curpos == position) {
                down_item.ivCheck.setImageResource(R.drawable.ic_register_s);
            }

            File f = files.get(position);
            if (f != null) {
                // Default icon, kept when no extension below matches.
                down_item.ivIco.setImageResource(R.drawable.icon_unknown);
                String filename = f.getName();
                String v_filedir = f.getAbsolutePath();
                if (!StringUtils.isEmpty(filename)) {
                    down_item.tvName.setText(filename);
                }
                // Each test needs the last occurrence of the extension to sit at the very end of
                // the name, so report.ppt.bak stays unknown while REPORT.PPTX matches after
                // lower-casing. Five-character extensions compare against length minus 5,
                // four-character ones against length minus 4.
                if (filename.toLowerCase().lastIndexOf(".pptx") > -1 && filename.toLowerCase().lastIndexOf(".pptx") == (filename.length() - 5) || filename.toLowerCase().lastIndexOf(".ppt") > -1 && filename.toLowerCase().lastIndexOf(".ppt") == (filename.length() - 4)) {
                    down_item.ivIco.setImageResource(R.drawable.icon_ppt);
                } else if (filename.toLowerCase().lastIndexOf(".docx") > -1 && (filename.toLowerCase().lastIndexOf(".docx") == filename.length() - 5) || filename.toLowerCase().lastIndexOf(".doc") > -1 && (filename.toLowerCase().lastIndexOf(".doc") == filename.length() - 4)) {
                    down_item.ivIco.setImageResource(R.drawable.icon_doc);
                } else if (filename.toLowerCase().lastIndexOf(".xlsx") > -1 && (filename.toLowerCase().lastIndexOf(".xlsx") == filename.length() - 5) || filename.toLowerCase().lastIndexOf(".xls") > -1 && (filename.toLowerCase().lastIndexOf(".xls") == filename.length() - 4)) {
                    down_item.ivIco.setImageResource(R.drawable.icon_xls);
                } else if (filename.toLowerCase().lastIndexOf(".rar") > -1 && (filename.toLowerCase().lastIndexOf(".rar") == filename.length() - 4)) {
                    down_item.ivIco.setImageResource(R.drawable.icon_rar);
                } else if (filename.toLowerCase().lastIndexOf(".apk") > -1 && (filename.toLowerCase().lastIndexOf(".apk") == filename.length() - 4)) {
                    down_item.ivIco.setImageResource(R.drawable.icon_exe);
                } else if (filename.toLowerCase().lastIndexOf(".pdf") > -1 && (filename.toLowerCase().lastIndexOf(".pdf") == filename.length() - 4)) {
                    down_item.ivIco.setImageResource(R.drawable.icon_pdf);
                } else if (filename.toLowerCase().lastIndexOf(".txt") > -1 && (filename.toLowerCase().lastIndexOf(".txt") == filename.length() - 4)) {
                    down_item.ivIco.setImageResource(R.drawable.icon_text);
                } else if (filename.toLowerCase().lastIndexOf(".mp4") > -1 && (filename.toLowerCase().lastIndexOf(".mp4") == filename.length() - 4)) {
                    down_item.ivIco.setImageResource(R.drawable.list_music_m4a);
                } else if (filename.toLowerCase().lastIndexOf(".zip") > -1 && (filename.toLowerCase().lastIndexOf(".zip") == filename.length() - 4)) {
                    down_item.ivIco.setImageResource(R.drawable.icon_zip);
                } else if ((filename.toLowerCase().lastIndexOf(".png") > -1 && (filename.toLowerCase().lastIndexOf(".png") == filename.length() - 4)) ||
                        (filename.toLowerCase().lastIndexOf(".jpg") > -1 && (filename.toLowerCase().lastIndexOf(".jpg") == filename.length() - 4)) ||
                        (filename.toLowerCase().lastIndexOf(".bmp") > -1 && (filename.toLowerCase().lastIndexOf(".bmp") == filename.length() - 4)) ||
                        (filename.toLowerCase().lastIndexOf(".gif") > -1 && (filename.toLowerCase().lastIndexOf(".gif") == filename.length() - 4))
                        || (filename.toLowerCase().lastIndexOf(".jpeg") > -1 && (filename.toLowerCase().lastIndexOf(".jpeg") == filename.length() - 5))) {
                    ImageLoader.getInstance().displayImage("file://" + v_filedir, down_item.ivIco);
                }
                // The date text comes from Contact.df; getFileSizes may throw, which lands in the
                // catch below.
                down_item.tvContent.setText(Contact.df.format(new Date(f.lastModified())) + "  " + this.getFileSizes(f));
            }
        } catch (Exception e) {
            // Only the detail text is blanked; the name and icon already set above stay.
            down_item.tvContent.setText("");
        }
        return convertView;
    }


    //取得文件大小
    private String getFileSizes(File f) throws Exception {
        long s = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            // The byte count is taken from available() on a newly opened stream, which is closed
            // right after.
            s = fis.available();
            fis.close();
        } else {
            // A missing file throws, so the row shows no date or size for it.
            System.out.println("文件不存在");
            throw new FileNotFoundException(f.getPath());
        }
        // Sizes above one mebibyte are reported in MB, the rest in KB. For example, 2621440 bytes
        // gives 2.500MB, while exactly 1048576 bytes is not above 1 and gives 1024.000KB.
        if (Double.valueOf(s).doubleValue() / 1024 / 1024 > 1) {
            return df.format(Double.valueOf(s).doubleValue() / 1024 / 1024) + "MB";
        } else {
            return df.format(Double.valueOf(s).doubleValue() / 1024) + "KB";
        }
    }

    /**
     * Row holder cached as the tag, so each inflated row looks up its views once.
     */
    class Down_item {
        private TextView tvName;
        private TextView tvContent;
        ImageView ivIco;
        ImageView ivCheck;
    }
}
