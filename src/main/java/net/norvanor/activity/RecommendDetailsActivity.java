/*
 * Loads one recommendation's items by the "id" and "type" extras from "select/recomdetails" and
 * lists them. initDatas sets a placeholder title, binds the adapter to listImages, and posts the
 * request. OnReceive hands the reply to the handler as message 1; with status 1, the handler
 * replaces the title and the list. Tapping a row either plays that row's video in
 * FullVideoActivity or opens every row's picture in PhotosFullActivity at the tapped index.
 */
package net.norvanor.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.longtu.base.util.StringUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.norvanor.R;
import net.norvanor.adapter.RecommendDetailsAdapter;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.bean.ImagesBean;
import net.norvanor.bean.RecommendDetailsBean;

/**
 * @FileName : RecommendDetailsActivity.java
 * @Description : 推荐详情；图片打开大图，视频全屏播放
 */
public class RecommendDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView lvDetails;
    private RecommendDetailsAdapter recommendDetailsAdapter;
    private List<ImagesBean> listImages;
    private RecommendDetailsBean recommendDetailsBean;
    /**
     * Kept so the rlLoading retry in onClick can repeat the same request.
     */
    private String id, type;
    private Message msg;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    recommendDetailsBean = JSONObject.parseObject(msg.obj.toString(), RecommendDetailsBean.class);
                    // Any status other than 1 leaves the placeholder title and the current list
                    // unchanged.
                    if (recommendDetailsBean != null && recommendDetailsBean.getStatus() == 1) {
                        // An empty title from the reply keeps "推荐详情".
                        if (!StringUtils.isEmpty(recommendDetailsBean.getTitle())) {
                            setTitle(recommendDetailsBean.getTitle());
                        }
                        if (recommendDetailsBean.getData() != null) {
                            listImages.clear();
                            listImages.addAll(recommendDetailsBean.getData());
                            recommendDetailsAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_recommend_details);
    }

    @Override
    public void initViews() {
        lvDetails = (ListView) findViewById(R.id.lvDetails);
    }

    @Override
    public void initDatas() {
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        setTitle("推荐详情");
        listImages = new ArrayList<>();
        recommendDetailsAdapter = new RecommendDetailsAdapter(listImages, this);
        lvDetails.setAdapter(recommendDetailsAdapter);
        params = new RequestParams();
        params.put("id", id);
        params.put("type", type);
        postload("select/recomdetails", params);
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        lvDetails.setOnItemClickListener(this);
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlLoading:
                params = new RequestParams();
                params.put("id", id);
                params.put("type", type);
                postload("select/recomdetails", params);
                break;
        }
    }

    @Override
    public void OnReceive(String requestname, String response) {
        msg = new Message();
        if (requestname.equals("select/recomdetails")) {
            msg.what = 1;
        }
        msg.obj = response;
        handler.sendMessage(msg);
    }

    /**
     * The parameter id here is the row id and hides the field of the same name, which this method
     * does not use.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An item with a video plays it; the others open the pictures full screen at this one.
        if (!StringUtils.isEmpty(listImages.get(position).getVideo_address())) {
            intent = new Intent(this, FullVideoActivity.class);
            intent.putExtra("video_address", listImages.get(position).getVideo_address());
            Jump(intent);
        } else {
            // Every row's picture address is collected, including rows that have a video, so that
            // index positions in urls match list positions: tapping row 2 of 4 opens the pager at
            // its third page.
            ArrayList<String> urls = new ArrayList<>();
            for (ImagesBean imagesBean : listImages) {
                urls.add(imagesBean.getImages_address());
            }
            intent = new Intent(this, PhotosFullActivity.class);
            intent.putExtra("position", position);
            intent.putStringArrayListExtra("urls", urls);
            Jump(intent);
            // Applies the zoom animation to opening the picture viewer.
            overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
        }
    }
}
