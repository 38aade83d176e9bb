/*
 * Shows a paged list of sellers, lets a logged-in user follow one, and opens a seller's store on
 * tap. Network replies reach OnReceive or a follow callback, are tagged with a message code and
 * passed to the handler, which parses the JSON and updates listSellers, the shared
 * Contact.listFollows and the adapter. initViews attaches the footer, then initDatas sets the
 * adapter and asks for page one. Later pages are requested when scrolling stops on the last row
 * while the footer spinner is visible. A short, empty or failed page hides the spinner, which ends
 * paging.
 */
package net.norvanor.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.longtu.base.util.ToastUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.norvanor.R;
import net.norvanor.activity.IdentificationActivity;
import net.norvanor.activity.LoginActivity;
import net.norvanor.activity.StoreActivity;
import net.norvanor.adapter.SellerAdapter;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.base.fragment.BaseFragment;
import net.norvanor.bean.FollowBean;
import net.norvanor.bean.SellersBean;
import net.norvanor.bean.NorvanorBean;
import net.norvanor.bean.UserFollowBean;
import net.norvanor.listener.FollowListener;
import net.norvanor.utils.Contact;

/**
 * 商家页面；包含商家列表
 */
public class SellerFragment extends BaseFragment implements AbsListView.OnScrollListener,FollowListener,AdapterView.OnItemClickListener{
    private TextView tvShop,tvNews;
    private ListView lvSellers;
    private SellersBean sellersBean;
    private SellerAdapter sellerAdapter;
    /**
     * Backs the adapter. The handler appends each page here and clears it when page 1 comes back,
     * so list positions match adapter rows.
     */
    private List<SellersBean.DataBean> listSellers;
    private  View FooterView;
    private RelativeLayout xlistview_footer_content;//加载更多父容器
    /**
     * Only onScrollStateChanged raises this, so a tap on rlLoading resends the current page
     * instead of skipping one.
     */
    private int page=1;//加载页码；默认第一页
    /**
     * Set when a next-page request is scheduled and cleared when any seller reply is handled, so
     * extra scroll stops cannot queue a second request.
     */
    private boolean loadingMore;//下一页请求中
    private ImageView xlistview_footer_progressbar;//加载更多动画

    private NorvanorBean norvanorBean;
    private UserFollowBean userFollowBean;
    private FollowBean followBean;
    private Message msg;

    /**
     * Reply handling runs on the looper of the thread that built this handler, which keeps list
     * and view changes there. Codes: 1 is a seller page, 2 a follow result, 3 the user's follow
     * list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    sellersBean= JSONObject.parseObject(msg.obj.toString(),SellersBean.class);
                    loadingMore=false;
                    // Clearing comes before the status check, so a failed or empty reply for page
                    // 1 leaves the list empty.
                    if (page==1){listSellers.clear();}
                    if (sellersBean!=null && sellersBean.getStatus()==1){
                        if (sellersBean.getData()!=null&&sellersBean.getData().size()>0){
                            listSellers.addAll(sellersBean.getData());
                            // A page with fewer than 20 rows counts as the last one. For example,
                            // 7 rows on page 3 shrink the footer and hide the spinner, so the
                            // scroll check never asks for page 4.
                            if (sellersBean.getData().size()<20){
                                setFooterViewHeight(15);
                                xlistview_footer_progressbar.setVisibility(View.GONE);
                            }
                        }else{
                            setFooterViewHeight(15);
                            xlistview_footer_progressbar.setVisibility(View.GONE);
                        }
                        sellerAdapter.notifyDataSetChanged();
                    }else{
                        // A null reply or a status other than 1 ends paging the same way an empty
                        // page does.
                        setFooterViewHeight(15);
                        xlistview_footer_progressbar.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    // A follow reply applies to the row that its follow() was sent for.
                    int curpos = msg.arg1;
                    norvanorBean = JSONObject.parseObject(msg.obj.toString(), NorvanorBean.class);
                    if (norvanorBean!=null){
                        ToastUtils.show(getActivity(),norvanorBean.getMsg());
                        if (norvanorBean.getStatus()==1){
                            followBean=new FollowBean();
                            followBean.setSeller_id(listSellers.get(curpos).getId());
                            // The follower count is held as a string, so it is parsed, raised by
                            // one and turned back: "12" becomes "13". The new FollowBean in
                            // Contact.listFollows is the local record of this follow.
                            listSellers.get(curpos).setFollowednumber(Integer.valueOf(listSellers.get(curpos).getFollowednumber())+1+"");
                            followBean.setUser_id(Contact.userBean.getData().getId());
                            if (Contact.listFollows==null){Contact.listFollows=new ArrayList<>();}
                            Contact.listFollows.add(followBean);
                            sellerAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 3:
                    userFollowBean=JSONObject.parseObject(msg.obj.toString(),UserFollowBean.class);
                    if (userFollowBean!=null&&userFollowBean.getStatus()==1){
                        if (userFollowBean.getData()!=null&&userFollowBean.getData().size()>0){
                            // ResumeDatas sets Contact.listFollows to an empty list before it asks
                            // for user/myfollow. The fetched follows are merged into that list and
                            // the rows are redrawn.
                            Contact.listFollows.addAll(userFollowBean.getData());
                            sellerAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 动态设置ListView的底部加载布局的高度
     *
     * @param height
     */
    private void setFooterViewHeight(int height) {
        // The height is in pixels. The handler passes 15 to collapse the footer to a thin strip
        // once paging has ended.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height);
        xlistview_footer_content.setLayoutParams(lp);
    }

    @Override
    public void setContentView() {
        this.layout= R.layout.fragment_seller;
    }

    @Override
    public void initViews() {
        tvShop = (TextView) view.findViewById(R.id.tvShop);
        tvNews = (TextView) view.findViewById(R.id.tvNews);
        lvSellers = (ListView) view.findViewById(R.id.lvSellers);
        FooterView = LayoutInflater.from(getActivity()).inflate(
                R.layout.listview_footer, null);
        xlistview_footer_content = (RelativeLayout)FooterView. findViewById(R.id.xlistview_footer_content);
        xlistview_footer_progressbar=(ImageView)FooterView.findViewById(R.id.xlistview_footer_progressbar);
        // The footer is added here, before initDatas sets the adapter. Older Android versions
        // throw if addFooterView comes after setAdapter. It is no seller, so it cannot be tapped.
        lvSellers.addFooterView(FooterView, null, false);
        // From here on, the spinner's visibility decides whether scrolling fetches more pages.
        loading(xlistview_footer_progressbar);
    }

    @Override
    public void initDatas() {
        // The list is created before the adapter that wraps it. Later code only changes its
        // contents, so the adapter keeps the same instance.
        listSellers=new ArrayList<>();
        sellerAdapter=new SellerAdapter(listSellers,getActivity(),this);
        lvSellers.setAdapter(sellerAdapter);
        params=new RequestParams();
        params.put("page",page);
        // The first page goes through postload and later pages through getSeller's pullpost.
        // OnReceive matches both replies by the name user/sellers.
        postload("user/sellers",params);
    }

    /**
     * Requests whatever page holds. Its only caller is the delayed scroll task, which raises page
     * first.
     */
    private void getSeller(){
        params=new RequestParams();
        params.put("page",page);
        pullpost("user/sellers",params);
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        tvShop.setOnClickListener(this);
        lvSellers.setOnScrollListener(this);
        lvSellers.setOnItemClickListener(this);
    }

    @Override
    public void ResumeDatas() {
        // Fetches the user's follows only once. The empty list set first marks them as requested,
        // so later resumes skip the call while the reply is pending and after it has arrived.
        if (Contact.userBean != null && Contact.listFollows == null) {
            Contact.listFollows = new ArrayList<>();
            params = new RequestParams();
            pullpost("user/myfollow", params);
        }
        // Redraws on each resume so follow changes made on other screens show in the rows. It is
        // skipped while no adapter exists yet.
        if (sellerAdapter!=null){
            sellerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Resends the seller request for the current page through postload.
            case R.id.rlLoading:
                params=new RequestParams();
                params.put("page",page);
                postload("user/sellers",params);
                break;
            case R.id.tvShop:
                if (Contact.userBean==null){
                    ToastUtils.show(getActivity(),"请先登录");
                    Jump(LoginActivity.class);
                }else{
                    // Users whose type is COMMON are sent to identification. Any other type gets
                    // the message that it is already a certified seller.
                    if (Contact.userBean.getData().getUser_type().equals("COMMON")){
                        Jump(IdentificationActivity.class);
                    }else{
                        ToastUtils.show(getActivity(),"已认证商家，赶快去豚趣网发布作品！");
                    }
                }
                break;
        }
    }

    @Override
    public void OnReceive(String requestname, String response) {
        // An unknown request name leaves what at 0, and the handler ignores it. Handing the reply
        // to the handler moves parsing and list updates onto the handler's thread.
        msg = new Message();
        if (requestname.equals("user/sellers")) {
            msg.what = 1;
        }else if (requestname.equals("user/follow")){
            msg.what=2;
        }else if(requestname.equals("user/myfollow")){
            msg.what=3;
        }
        msg.obj = response;
        handler.sendMessage(msg);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.e("onScrollStateChanged==>", scrollState + "滚动到底部");
        // The footer is the last row counted by getCount, so this fires when scrolling stops with
        // the footer on screen.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            // A visible spinner means more pages may exist. One page is asked for at a time.
            if (xlistview_footer_progressbar.getVisibility() == View.VISIBLE && !loadingMore) {
                loadingMore=true;
                // loadingMore is set before the 150 ms delay, so stops during the wait do nothing.
                // page is raised only when the task runs.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        getSeller();
                    }
                }, 150);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    //关注卖家；position为当前操作的卖家的位置
    @Override
    public void follow(int position) {
        if (Contact.userBean==null){
            ToastUtils.show(getActivity(),"请先登录");
            Jump(LoginActivity.class);
        }else{
            // If the seller is already followed, nothing happens and no request is sent.
            if (Contact.isFollow(listSellers.get(position).getId())){
            }else{
                // Ids are compared, so a user cannot follow their own seller entry.
                if (Contact.userBean.getData().getId().equals(listSellers.get(position).getId())){
                    ToastUtils.show(getActivity(),"不能关注自己");
                }else{
                    params=new RequestParams();
                    params.put("seller_id",listSellers.get(position).getId());
                    BaseActivity.request(getActivity(), "user/follow", params, null, new BaseActivity.Receiver() {
                        @Override
                        public void OnReceive(String requestname, String response) {
                            // The row position travels in arg1, so case 2 updates the seller that
                            // was tapped. This reply skips the fragment's OnReceive.
                            handler.sendMessage(handler.obtainMessage(2, position, 0, response));
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer was added as not selectable and there is no header, so position indexes
        // listSellers directly.
        intent=new Intent(getActivity(), StoreActivity.class);
        intent.putExtra("username",listSellers.get(position).getName());
        intent.putExtra("user_id",listSellers.get(position).getId());
        Jump(intent);
    }
}
