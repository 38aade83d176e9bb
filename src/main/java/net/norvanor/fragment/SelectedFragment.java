/*
 * Builds the home screen: a paged goods wall whose header holds a looping recommendation gallery
 * and its row of position dots, plus a scan button in the title bar and a version check. Three
 * requests are sent from initDatas and setDatas. OnReceive tags each response with a message code
 * (1 for a wall page, 2 for recommendations, 4 for the version), and the handler parses and
 * applies it on its thread. Code 3 is a self-repeating timer that advances the gallery. The
 * gallery maps its large positions back onto the recommendation list with position % size, so
 * size, listviews and recommendBean must be set from a code-2 response before gallery selections
 * or clicks are handled.
 */
package net.norvanor.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.longtu.base.util.ToastUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.norvanor.R;
import net.norvanor.activity.GoodsDetailsActivity;
import net.norvanor.activity.IdentificationActivity;
import net.norvanor.activity.LoginActivity;
import net.norvanor.activity.RecommendDetailsActivity;
import net.norvanor.activity.ScanActivity;
import net.norvanor.adapter.RecommendAdapter;
import net.norvanor.adapter.WallAdapter;
import net.norvanor.base.fragment.BaseFragment;
import net.norvanor.bean.GoodsBean;
import net.norvanor.bean.ListGoodsBean;
import net.norvanor.bean.RecommendBean;
import net.norvanor.bean.VersionBean;
import net.norvanor.utils.Contact;
import net.norvanor.view.TopGallery;
import net.norvanor.view.UpgradeDialog;
import net.norvanor.view.XListView;
import net.norvanor.view.core.PLA_AdapterView;

public class SelectedFragment extends BaseFragment implements XListView.IXListViewListener, PLA_AdapterView.OnItemClickListener {
    private WallAdapter wallAdapter;
    private RecommendAdapter recommendAdapter;
    private XListView lvWall;
    private View headView;
    private List<GoodsBean> listdates;
    /**
     * One-based page for "select/dayselect"; onRefresh resets it and onLoadMore increments it.
     */
    private int page = 1;
    private ListGoodsBean daySelectBean;

    private TopGallery gyRecommend;
    private RecommendBean recommendBean;
    private Message msg;
    /**
     * Number of recommendations, used as the modulus that turns gallery positions into list
     * indexes.
     */
    private int size;
    private LinearLayout llDot;
    /**
     * One dot view per recommendation, in list order, rebuilt by Adddot.
     */
    private List<ImageView> listviews;
    private ImageView imageView;
    /**
     * Current gallery position; it starts far from zero so the gallery can move forward many times
     * in its loop.
     */
    private int curpos;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Page 1 replaces the wall contents, so a refresh does not keep stale rows.
                    if (page == 1) {
                        listdates.clear();
                    }
                    daySelectBean = JSONObject.parseObject(msg.obj.toString(), ListGoodsBean.class);
                    if (daySelectBean != null&&daySelectBean.getStatus()==1) {
                        if (daySelectBean.getData() != null) {
                            listdates.addAll(daySelectBean.getData());
                            // A page with fewer than 20 items ends paging: for example, 8 items on
                            // page 4 are appended and pull-to-load is turned off until onRefresh
                            // re-enables it; an empty or failed response also turns it off.
                            if(daySelectBean.getData().size()<20){
                                lvWall.setPullLoadEnable(false);
                            }
                        }else {
                            lvWall.setPullLoadEnable(false);
                        }
                    }else {
                        lvWall.setPullLoadEnable(false);
                    }
                    wallAdapter.notifyDataSetChanged();
                    lvWall.stopLoadMore();
                    lvWall.stopRefresh();
                    break;
                case 2:
                    recommendBean = JSONObject.parseObject(msg.obj.toString(), RecommendBean.class);
                    if (recommendBean != null&&recommendBean.getStatus()==1) {
                        recommendAdapter = new RecommendAdapter(recommendBean.getData(), getActivity());
                        gyRecommend.setAdapter(recommendAdapter);
                        // size must be set before Adddot, which creates one dot per item.
                        size= recommendBean.getData().size();
                        Adddot();
                        // Starting at size times 2000 keeps the selection on item 0 of the loop;
                        // with 5 items curpos is 10000, and 10000 % 5 is 0, which matches the
                        // first dot that Adddot colours red.
                        curpos=recommendBean.getData().size()*2000;
                        gyRecommend.setSelection(curpos);
                    }
                    break;
                case 3:
                    // Advances the gallery one step and schedules the same message again in 6000
                    // ms, so once a code-3 message arrives it keeps repeating on its own.
                    curpos++;
                    gyRecommend.setSelection(curpos);
                    sendEmptyMessageDelayed(3,6000);
                    break;
                case 4:
                    versionBean= JSONObject.parseObject(msg.obj.toString(),VersionBean.class);
                    // The dialog opens only for a successful response whose version code is
                    // greater than the installed Contact.versionCode; it shows the installed
                    // version name beside the new version, its content and its address.
                    if(versionBean!=null&&versionBean.getStatus()==1&&Contact.versionCode<versionBean.getData().getVersionCode()){
                        upgradeDialog.setVersion(Contact.versionName,versionBean.getData().getVersion()+"",versionBean.getData().getContent(),versionBean.getData().getAddress());
                        upgradeDialog.show();
                    }
                    break;
            }
        }
    };

    private VersionBean versionBean;
    private UpgradeDialog upgradeDialog;
    //添加小点点
    private void Adddot() {
        // Shared layout params give each dot a margin of 2 px on the sides and 3 px above and
        // below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(2, 3, 2, 3);
        // Old dots are removed first, so repeated recommendation responses do not stack extra
        // dots.
        llDot.removeAllViews();
        listviews = new ArrayList<ImageView>();
        int len = size;
        for (int i = 0; i < len; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(params);
            // The first dot starts highlighted to match the initial selection at curpos, which
            // maps to item 0.
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.dot_red);
            } else {
                imageView.setBackgroundResource(R.drawable.dot_gary);
            }
            listviews.add(imageView);
            llDot.addView(imageView);
        }

    }

    @Override
    public void setContentView() {
        layout = R.layout.fragment_selected;
    }

    @Override
    public void initViews() {
        lvWall = (XListView) view.findViewById(R.id.lvWall);
        // The header is added before initDatas sets the adapter, so it becomes a header row that
        // shifts the wall's item positions.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.home_header,null);
        gyRecommend= (TopGallery) headView.findViewById(R.id.gyRecommend);
        llDot= (LinearLayout) headView.findViewById(R.id.llDot);
        lvWall.addHeaderView(headView);
        // Created once here and reused by each version response.
        upgradeDialog=new UpgradeDialog(getActivity());
    }

    @Override
    public void initDatas() {
        listdates = new ArrayList<>();
        wallAdapter = new WallAdapter(listdates, getActivity());
        lvWall.setAdapter(wallAdapter);
        setTitle("豚趣");
        setRightResource(R.drawable.ico_qrcode);
        setRightVisibility(View.VISIBLE);
        params = new RequestParams();
        params.put("page", page);
        postload("select/dayselect", params);

        // A fresh params object is built because the recommendation request carries no page
        // parameter.
        params = new RequestParams();
        pullpost("select/recommend", params);
    }

    private void getSelect() {
        params = new RequestParams();
        params.put("page", page);
        pullpost("select/dayselect", params);
    }

    @Override
    public void setDatas() {
        params=new RequestParams();
        // The version check is sent separately from the initial list requests, and its response is
        // handled as code 4.
        pullpost("version",params);
    }

    @Override
    public void setListener() {
        lvWall.setPullLoadEnable(true);
        lvWall.setXListViewListener(this);
        lvWall.setOnItemClickListener(this);
        // While a finger is on the gallery the wall is disabled so that its scrolling does not
        // take the drag; up or cancel enables it again. Returning false leaves the event for the
        // gallery itself.
        gyRecommend.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        //禁止LIstView滑动事件
                        lvWall.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //禁止LIstView滑动事件
                        lvWall.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_UP:
                        lvWall.setEnabled(true);

                        break;
                    case MotionEvent.ACTION_CANCEL:
                        lvWall.setEnabled(true);
                        break;
                }
                return false;
            }
        });
        gyRecommend.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the dot for the selected position, reduced modulo size.
                setdot(position);

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        gyRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                Log.e("position==>",position+"");
                // Invite entries send a logged-out user to login and a COMMON user to
                // identification; any other user type only gets a toast.
                if(recommendBean.getData().get(position%size).getType().equals("INVITE")){
                    if(Contact.userBean==null){
                        Jump(LoginActivity.class);
                        ToastUtils.show(getActivity(),"请先登录");
                    }else {
                        if(Contact.userBean.getData().getUser_type().equals("COMMON")){
                            Jump(IdentificationActivity.class);
                        }else {
                            ToastUtils.show(getActivity(),"已认证商家，赶快去豚趣网发布作品！");
                        }
                    }
                }else if(recommendBean.getData().get(position%size).getType().equals("RECOM")){
                    // Recommendation entries open their details screen with the item id and the
                    // fixed type "recommend".
                    intent=new Intent(getActivity(), RecommendDetailsActivity.class);
                    intent.putExtra("id",recommendBean.getData().get(position%size).getId());
                    intent.putExtra("type","recommend");
                    Jump(intent);
                }
            }
        });
    }

    private void setdot(int position) {
        int len = listviews.size();
        for (int i = 0; i < len; i++) {
            // Only the dot at position % size is red; for example, with 4 items, position 10002
            // lights dot 2.
            if (i == position % size) {
                listviews.get(i).setBackgroundResource(R.drawable.dot_red);
            } else {
                listviews.get(i).setBackgroundResource(R.drawable.dot_gary);
            }
        }
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The right title button shown in initDatas opens the scanner.
            case R.id.ivRight:
                intent = new Intent(getActivity(), ScanActivity.class);
                Jump(intent);
                break;
            case R.id.rlLoading:
                // Retries both initial requests: the current wall page and the recommendations.
                params = new RequestParams();
                params.put("page", page);
                postload("select/dayselect", params);

                params = new RequestParams();
                pullpost("select/recommend", params);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The 300 ms delay runs through the same handler that applies responses; paging is reset
        // and load-more re-enabled, because a short or failed page had disabled it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                lvWall.setPullLoadEnable(true);
                getSelect();
            }
        }, 300);
    }

    @Override
    public void onLoadMore() {
        Log.e("onLoadMore==>","onLoadMore");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page is advanced before the request, so the request asks for the next page.
                page++;
                getSelect();
            }
        }, 300);
    }

    @Override
    public void onScroll(int item, int ScrollY) {
    }



    @Override
    public void OnReceive(String requestname, String response) {
        // Unmatched request names leave what at 0, which the handler ignores.
        msg = new Message();
        if (requestname.equals("select/dayselect")) {
            msg.what = 1;
        } else if (requestname.equals("select/recommend")) {
            msg.what = 2;
        }else if(requestname.equals("version")){
            msg.what=4;
        }
        msg.obj = response;
        handler.sendMessage(msg);
    }

    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
        // Rows below position 2 are headers, including headView, so the goods index is position
        // minus 2; for example, position 2 opens listdates item 0.
        if (position>=2){
            intent = new Intent(getActivity(), GoodsDetailsActivity.class);
            intent.putExtra("id", listdates.get(position - 2).getId());
            intent.putExtra("type", listdates.get(position - 2).getType());
            Jump(intent);
        }
    }
}
