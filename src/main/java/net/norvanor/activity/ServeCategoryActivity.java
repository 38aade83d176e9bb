/*
 * Requests the service categories once at start with "serve/categorys" and shows them in a list.
 * OnReceive forwards the reply as message 1, and the handler parses it and sets the adapter; a
 * null result or a status other than 1 leaves the list empty. Tapping a row returns that entry
 * under "category" with result code 1005 and finishes.
 */
package net.norvanor.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import net.norvanor.R;
import net.norvanor.adapter.ServeCategoryAdapter;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.bean.ServeCategorysBean;

/**
 * 需求分类
 */

public class ServeCategoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView lvCategroys;
    private Message msg;
    private ServeCategoryAdapter serveCategoryAdapter;
    private ServeCategorysBean serveCategorysBean;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_category);
    }

    @Override
    public void initViews() {
        lvCategroys = (ListView) findViewById(R.id.lvCategroys);
    }

    @Override
    public void initDatas() {
        setTitle("选择需求类目");
        params = new RequestParams();
        post("serve/categorys", params);

    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {

        lvCategroys.setOnItemClickListener(this);
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View v) {

    }

    private Handler handler = new Handler() {
        // Runs on the main thread, so it can set the list adapter directly.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    serveCategorysBean = JSONObject.parseObject(msg.obj.toString(), ServeCategorysBean.class);
                    if (serveCategorysBean != null && serveCategorysBean.getStatus() == 1) {
                        serveCategoryAdapter = new ServeCategoryAdapter(serveCategorysBean.getData());
                        lvCategroys.setAdapter(serveCategoryAdapter);
                    }
                    break;
            }
        }
    };

    @Override
    public void OnReceive(String requestname, String response) {
        msg = new Message();
        if (requestname.equals("serve/categorys")) {
            msg.what = 1;
        }
        msg.obj = response;
        handler.sendMessage(msg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        intent = new Intent();
        intent.putExtra("category", serveCategorysBean.getData().get(position));
        setResult(1005, intent);
        finish();

    }
}
