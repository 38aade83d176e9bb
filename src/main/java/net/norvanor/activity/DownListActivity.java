/*
 * Lists the entries of a fixed folder on external storage and lets the user pick one by tapping a
 * row, then share it through a system chooser or delete it after a confirmation dialog. initDatas
 * fills listFiles once and hands that same list to the adapter. onItemClick records the chosen
 * index in curpos and passes it to the adapter. onClick checks curpos before acting, and
 * EntryBack, called back by the dialog, deletes the chosen file and removes it from the list the
 * adapter shows.
 */
package net.norvanor.activity;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.longtu.base.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.norvanor.R;
import net.norvanor.adapter.DownAdapter;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.utils.SendUtils;
import net.norvanor.view.EntryDialog;

/**
 * @FileName : DownListActivity.java
 * @Description : 下载列表
 */

public class DownListActivity extends BaseActivity implements AdapterView.OnItemClickListener,EntryDialog.EntryListener {
    /*     声明控件     */
    private ListView lvDowns;
    private TextView tvDelete;
    private TextView tvSend;
    private RelativeLayout rlEmtpy;//空

    private DownAdapter downAdapter;
    /**
     * Index into listFiles of the selected row, or -1 when nothing is selected; both buttons
     * refuse to act while it is negative.
     */
    private int curpos=-1;//当前选项
    private File files[];
    /**
     * Shared with the adapter, so removing an entry here and then calling notifyDataSetChanged
     * updates the rows on screen.
     */
    private List<File> listFiles;
    private EntryDialog entryDialog;

    /*     设置视图     */
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_down_list);
    }

    /*     初始化控件     */
    @Override
    public void initViews() {
        lvDowns = (ListView)findViewById(R.id.lvDowns);
        tvDelete = (TextView)findViewById(R.id.tvDelete);
        tvSend = (TextView)findViewById(R.id.tvSend);
        rlEmtpy = (RelativeLayout)findViewById(R.id.rlEmtpy);
    }

    /*     初始化数据     */
    @Override
    public void initDatas() {
        setTitle("我的下载");

        listFiles=new ArrayList<File>();
        try {
        // listFiles returns null when the folder is missing or unreadable; reading files.length
        // then throws, and the catch shows the empty view instead of a list.
        files = new File(Environment.getExternalStorageDirectory() + "/豚趣/").listFiles();

            for (int i = 0; i < files.length; i++) {
                listFiles.add(files[i]);
            }

        downAdapter = new DownAdapter(listFiles,this);
            lvDowns.setAdapter(downAdapter);

            if (listFiles.size()==0)rlEmtpy.setVisibility(View.VISIBLE);
        }catch (Exception e){
            rlEmtpy.setVisibility(View.VISIBLE);
        }

        entryDialog=new EntryDialog(this);
        entryDialog.setTitle("请确认是否删除？");
        entryDialog.setListener(this);
        entryDialog.setEnable(false);
    }

    /*     设置数据     */
    @Override
    public void setDatas() {

    }

    /*     设置监听     */
    @Override
    public void setListener() {
        lvDowns.setOnItemClickListener(this);

        tvDelete.setOnClickListener(this);
        tvSend.setOnClickListener(this);
    }

    /*     返回重载     */
    @Override
    public void ResumeDatas() {

    }

    /*     点击监听     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvDelete://删除
                if (curpos<0){
                    ToastUtils.show(this,"请选择删除文件");
                    return;
                }

                // Only plain files open the confirmation, so a selected directory makes the delete
                // button do nothing. The button id travels with the dialog so EntryBack can tell
                // which action was confirmed.
                if(listFiles.get(curpos).isFile()) {
                    entryDialog.setContent(listFiles.get(curpos).getName(),v.getId());
                    entryDialog.show();
                }
                break;
            case R.id.tvSend://发送
                if (curpos<0){
                    ToastUtils.show(this,"请选择发送文件");
                    return;
                }
                startActivity(Intent.createChooser(SendUtils.getSendIntent(this, listFiles.get(curpos)),"选择发送方式"));

                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        curpos=position;
        downAdapter.setCurPos(position);

    }

    @Override
    public void EntryBack(int id, String content) {
        switch (id) {
            case R.id.tvDelete:
        // The file goes from disk first, then from the list. Resetting curpos to -1 means another
        // delete or send needs a fresh selection, and the empty view appears once the last entry
        // is gone.
        listFiles.get(curpos).delete();

        listFiles.remove(curpos);
        curpos=-1;
        downAdapter.setCurPos(-1);
        downAdapter.notifyDataSetChanged();

        if (listFiles.size()==0)rlEmtpy.setVisibility(View.VISIBLE);
                break;
        }
    }
}
