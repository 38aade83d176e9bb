/*
 * Shows the sellers the user follows, loaded once from "user/myfollowsellers" in initDatas. The
 * reply goes through OnReceive to the handler. A non-empty list with status 1 gets a new
 * FollowAdapter, to which the activity passes itself both as context and as follow listener. Any
 * other outcome hides the list. Tapping a row opens StoreActivity for that seller, using the data
 * from the last reply.
 */
package net.norvanor.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import net.norvanor.R;
import net.norvanor.adapter.FollowAdapter;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.bean.SellersBean;
import net.norvanor.listener.FollowListener;

public class MyFollowActivity extends BaseActivity implements FollowListener,
        AdapterView.OnItemClickListener {

    private ListView lvFollows;
    /**
     * Holds the last successful reply; onItemClick indexes into its data, so clicks rely on it
     * being set.
     */
    private SellersBean sellersBean;
    private Message msg;
    private FollowAdapter followAdapter;
    private RelativeLayout rlEmtpy;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_my_follow);
    }

    @Override
    public void initViews() {
        lvFollows = (ListView) findViewById(R.id.lvFollows);
        rlEmtpy = (RelativeLayout) findViewById(R.id.rlEmtpy);
    }

    @Override
    public void initDatas() {
        setTitle("我的关注");
        params = new RequestParams();
        postload("user/myfollowsellers", params);
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        lvFollows.setOnItemClickListener(this);
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View v) {

    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0x01:
                    sellersBean = JSONObject.parseObject(msg.obj.toString(),
                            SellersBean.class);
                    // A null parse result or a status other than 1 takes the same path as an empty
                    // list.
                    if (sellersBean != null && sellersBean.getStatus() == 1) {
                        if (sellersBean.getData() != null && sellersBean.getData().size() > 0) {
                            // Builds a new adapter on each successful reply instead of updating an
                            // existing one.
                            followAdapter = new FollowAdapter(sellersBean.getData(), MyFollowActivity.this,
                                    MyFollowActivity.this);
                            lvFollows.setAdapter(followAdapter);

                        } else {
                            lvFollows.setVisibility(View.GONE);
                        }
                    } else {
                        lvFollows.setVisibility(View.GONE);
                    }
                    break;
            }
        }

    };

    @Override
    public void follow(int position) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        intent = new Intent(this, StoreActivity.class);
        // The list has no header, so the clicked position indexes the same data list the adapter
        // was given.
        intent.putExtra("username", sellersBean.getData().get(position).getName());
        intent.putExtra("user_id", sellersBean.getData().get(position).getId());
        Jump(intent);
    }

    @Override
    public void OnReceive(String requestname, String response) {

        // For any other request name, what stays 0 and the handler ignores the message.
        msg = new Message();

        if (requestname.equals("user/myfollowsellers")) {
            msg.what = 0x01;
        }

        msg.obj = response;
        handler.sendMessage(msg);
    }
}
