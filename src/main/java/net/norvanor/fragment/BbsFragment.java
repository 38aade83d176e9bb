/*
 * Shows forum posts in a ListView, loaded page by page from bbs/getBbsList. initDatas sends the
 * first request, and OnReceive wraps each reply in a Message for the handler. On the handler's
 * thread, handleMessage parses the reply, fills the shared listBbs and refreshes the adapter.
 * Scrolling the footer into view while its spinner is visible raises page and requests the next
 * one. A short or failed page hides the spinner, which ends paging.
 */
package net.norvanor.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.norvanor.R;
import net.norvanor.activity.BbsWebActivity;
import net.norvanor.adapter.SearchBbsAdapter;
import net.norvanor.base.fragment.BaseFragment;
import net.norvanor.bean.BbsBean;
import net.norvanor.bean.BbsListBean;

/**
 * 技能论坛：帖子列表，点击帖子打开帖子页面
 */
public class BbsFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private ListView lvBbs;
    private SearchBbsAdapter bbsAdapter;
    private List<BbsBean> listBbs;
    private BbsListBean bbsListBean;
    private View FooterView;
    private RelativeLayout xlistview_footer_content;//加载更多父容器
    private ImageView xlistview_footer_progressbar;//加载更多动画
    /**
     * Page to request next; it starts at 1 and only grows, and in handleMessage it decides whether
     * a reply replaces or extends listBbs.
     */
    private int page = 1;
    private Message msg;

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that builds the
     * fragment; all list and adapter changes pass through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Malformed JSON makes parseObject throw here, inside handleMessage, and
                    // nothing catches it.
                    bbsListBean = JSONObject.parseObject(msg.obj.toString(), BbsListBean.class);
                    // Page 1 replaces the list; later pages are appended.
                    if (page == 1) {
                        listBbs.clear();
                    }
                    if (bbsListBean != null && bbsListBean.getStatus() == 1 && bbsListBean.getData() != null) {
                        listBbs.addAll(bbsListBean.getData());
                        // A page under 20 posts is the last one: the hidden spinner stops
                        // onScrollStateChanged from asking for more.
                        if (bbsListBean.getData().size() < 20) {
                            setFooterViewHeight(15);
                            xlistview_footer_progressbar.setVisibility(View.GONE);
                        }
                    } else {
                        // A null reply, a status other than 1 or missing data ends paging the same
                        // way, so scrolling does not request that page again.
                        setFooterViewHeight(15);
                        xlistview_footer_progressbar.setVisibility(View.GONE);
                    }
                    bbsAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private void setFooterViewHeight(int height) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height);
        xlistview_footer_content.setLayoutParams(lp);
    }

    @Override
    public void setContentView() {
        layout = R.layout.fragment_bbs;
    }

    @Override
    public void initViews() {
        lvBbs = (ListView) view.findViewById(R.id.lvBbs);
        FooterView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer, null);
        xlistview_footer_content = (RelativeLayout) FooterView.findViewById(R.id.xlistview_footer_content);
        xlistview_footer_progressbar = (ImageView) FooterView.findViewById(R.id.xlistview_footer_progressbar);
        // The footer must be added before setAdapter on older ListView versions, and initDatas
        // uses lvBbs, so initViews has to run before initDatas.
        lvBbs.addFooterView(FooterView);
        loading(xlistview_footer_progressbar);
    }

    @Override
    public void initDatas() {
        // The adapter holds this same list object, so handleMessage changes it in place and then
        // calls notifyDataSetChanged.
        listBbs = new ArrayList<>();
        bbsAdapter = new SearchBbsAdapter(listBbs, getActivity());
        lvBbs.setAdapter(bbsAdapter);
        params = new RequestParams();
        params.put("page", page);
        postload("bbs/getBbsList", params);
    }

    private void getBbs() {
        params = new RequestParams();
        params.put("page", page);
        pullpost("bbs/getBbsList", params);
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        lvBbs.setOnScrollListener(this);
        lvBbs.setOnItemClickListener(this);
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlLoading:
                // Requests the current page value again. If page is 3, this fetches page 3 and,
                // since page is not 1, appends it.
                params = new RequestParams();
                params.put("page", page);
                postload("bbs/getBbsList", params);
                break;
        }
    }

    @Override
    public void OnReceive(String requestname, String response) {
        // A fresh Message each time, since one already queued cannot be sent again.
        msg = new Message();
        // Other request names leave what at 0, which the handler's switch ignores.
        if (requestname.equals("bbs/getBbsList")) {
            msg.what = 1;
        }
        msg.obj = response;
        handler.sendMessage(msg);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the footer, so with 20 posts the count is 21 and the check fires when
        // position 20, the footer, is the last one visible.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            // The visible spinner is the only sign that more pages may exist.
            if (xlistview_footer_progressbar.getVisibility() == View.VISIBLE) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 150 ms later on the handler's thread. page goes from 1 to 2 before
                        // getBbs reads it, so the reply is appended rather than replacing the
                        // list.
                        page++;
                        getBbs();
                    }
                }, 150);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer row comes after the posts and opens nothing.
        if (position < listBbs.size()) {
            intent = new Intent(getActivity(), BbsWebActivity.class);
            intent.putExtra("url", listBbs.get(position).url);
            intent.putExtra("name", listBbs.get(position).title);
            Jump(intent);
        }
    }
}
