/*
 * Shows the user's paged list of service requests in a pull-to-refresh RecyclerView, and lets each
 * row be edited, paid, cancelled, deleted or have its refund cancelled. Pages are requested from
 * "serve/myservelist" with the current page number, and status changes go to "serve/updatestatus"
 * once a confirmation dialog is accepted. OnReceive tags each response by request name and hands
 * it to a main-thread Handler, which parses the JSON and updates listServices, the list that backs
 * the adapter. The row action callbacks save the row position and action tag in fields that ok()
 * and the status-response branch read later, so a confirmation always acts on the most recent
 * action.
 */
package net.norvanor.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.XRefreshView;
import com.longtu.base.util.ToastUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.norvanor.R;
import net.norvanor.adapter.MyServiceAdapter;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.bean.MyServelistBean;
import net.norvanor.bean.NorvanorBean;
import net.norvanor.listener.DialogListener;
import net.norvanor.listener.OnRecyclerViewItemClickListener;
import net.norvanor.listener.ServiceListener;
import net.norvanor.view.FooterView;
import net.norvanor.view.HeaderLoadingView;
import net.norvanor.view.HintDialog;

public class MyServeActivity  extends BaseActivity implements OnRecyclerViewItemClickListener,ServiceListener,DialogListener {

    private XRefreshView xrService;
    private RecyclerView rvService;
    private LinearLayoutManager layoutManager;

    /**
     * The adapter is given this list as its data, so it is changed in place and then followed by
     * notifyDataSetChanged; it is never replaced.
     */
    private List<MyServelistBean.DataBean> listServices;//服务集合
    private MyServelistBean myServelistBean;
    private MyServiceAdapter myServiceAdapter;

    /**
     * Starts at 1, is reset to 1 on refresh and goes up by one on each load more. The list handler
     * also treats page 1 as the signal to clear the old rows.
     */
    private int page=1;//页数

    private Message msg;
    private HintDialog hintDialog;//确认对话框
    private NorvanorBean norvanorBean;
    /**
     * Holds the action label of the last onOk or onCannel call, which ok() and the updatestatus
     * branch compare against the same labels.
     */
    private String tag;
    /**
     * The row index saved with tag. It is read when the dialog is confirmed and again when the
     * status response arrives.
     */
    private int position;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_my_serve);
    }
    @Override
    public void initViews() {
        xrService=(XRefreshView)findViewById(R.id.xrService);
        rvService=(RecyclerView)findViewById(R.id.rvService);

    }

    @Override
    public void initDatas() {
        setTitle("我的需求");
        xrService.setPullLoadEnable(true);
        xrService.setPinnedTime(100);
        xrService.setMoveForHorizontal(true);
        rvService.setHasFixedSize(true);
        layoutManager=new LinearLayoutManager(this);
        rvService.setLayoutManager(layoutManager);

        HeaderLoadingView header = new HeaderLoadingView(this);
        xrService.setCustomHeaderView(header);

        listServices=new ArrayList<>();
        myServiceAdapter=new MyServiceAdapter(listServices,this,this,this);
        rvService.setAdapter(myServiceAdapter);
        myServiceAdapter.setCustomLoadMoreView(new FooterView(this));

        hintDialog=new HintDialog(this);
        hintDialog.setDialogListener(this);

        // The first page is requested through postload. Refresh and load more use getService,
        // which calls pullpost with the same endpoint and parameters.
        params = new RequestParams();
        params.put("page", page);
        postload("serve/myservelist", params);
    }

    /**
     * Requests whatever page the field currently holds, so callers must set page before calling.
     */
    private void getService(){
        params = new RequestParams();
        params.put("page", page);
        pullpost("serve/myservelist", params);
    }
    @Override
    public void setDatas() {}

    @Override
    public void setListener() {
        xrService.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener(){
            @Override
            public void onRefresh(boolean isPullDown) {
                // Both listeners wait 350 ms, then change page and request it inside the posted
                // Runnable on the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        getService();
                    }
                }, 350);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        getService();
                    }
                }, 350);
            }
        });
    }

    @Override
    public void ResumeDatas() {}

    @Override
    public void onClick(View v) {}

    @Override
    public void OnReceive(String requestname, String response) {
        // Each response gets a new Message with what set to 1 for the list or 2 for a status
        // update. Any other request name leaves what at 0, which no case in the handler's switch
        // handles.
        msg=new Message();
        if(requestname.equals("serve/myservelist")){
            msg.what=1;
        }else if(requestname.equals("serve/updatestatus")){
            msg.what=2;
        }
        msg.obj=response;
        handler.sendMessage(msg);
    }

    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1://我的需求列表
                    // A first-page response replaces the list. It clears the old rows and resets
                    // the end-of-data flag, so after a refresh, loading more works again even if
                    // the last page had been reached before.
                    if(page==1){
                        listServices.clear();
                        xrService.setLoadComplete(false);
                        xrService.stopRefresh();
                    }
                    myServelistBean= JSONObject.parseObject(msg.obj.toString(),MyServelistBean.class);
                    // If parsing gives null or the status is not 1, paging ends without adding
                    // rows.
                    if(myServelistBean!=null&&myServelistBean.getStatus()==1) {
                        // For example, a page 2 response with 15 rows only stops the load-more
                        // animation, so page 3 can still be fetched. A response with 9 rows, or
                        // with none, marks loading complete.
                        if (myServelistBean.getData() != null && myServelistBean.getData().size() > 0) {
                            listServices.addAll(myServelistBean.getData());
                            //不足15条视为最后一页
                            if(myServelistBean.getData().size()<15){
                                xrService.setLoadComplete(true);
                            }else{
                                xrService.stopLoadMore();
                            }
                        } else {
                            xrService.setLoadComplete(true);
                        }
                    }else{
                        xrService.setLoadComplete(true);
                    }
                    myServiceAdapter.notifyDataSetChanged();
                    break;
                case 2://更新需求状态
                    norvanorBean= JSONObject.parseObject(msg.obj.toString(),NorvanorBean.class);
                    // The local row is changed only on status 1, and the change mirrors what ok()
                    // sent: cancel sets the row to -1, cancel refund sets it to 2, and delete
                    // removes it.
                    if(norvanorBean!=null&&norvanorBean.getStatus()==1) {
                        ToastUtils.show(MyServeActivity.this,norvanorBean.getMsg());
                        if(tag.equals("取消需求")){
                            listServices.get(position).setStatus(-1);
                        }else if(tag.equals("删除需求")){
                            // Removing a row moves every later row up one index, so position is
                            // used here only once.
                            listServices.remove(position);
                        }else if(tag.equals("取消退款")){
                            listServices.get(position).setStatus(2);
                        }
                        myServiceAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    @Override
    public void OnItemClick(View view, int position) {
        // Opens the detail screen with the tapped row's id and current status.
        intent=new Intent(this,MyServiceDetailsActivity.class);
        intent.putExtra("id",listServices.get(position).getId());
        intent.putExtra("status",listServices.get(position).getStatus());
        Jump(intent);
    }

    @Override
    public void onOk(int position, String tag) {
        Log.e("onOk=>", position + "");
        this.position=position;
        this.tag=tag;
        // Editing and paying open other screens at once. Cancel refund goes through the
        // confirmation dialog, and cancel and delete are confirmed through onCannel.
        if(tag.equals("更改需求")){
            intent=new Intent(this,AlterServeActivity.class);
            intent.putExtra("id",listServices.get(position).getId());
            Jump(intent);
        }else if(tag.equals("取消退款")){
            hintDialog.setTitle("是否取消退款");
            hintDialog.show();
        }else if(tag.equals("立即支付")){//输入支付信息
            // The payment screen gets this row's order number, id, title, price, page count and
            // total, plus fixed type, user and image values.
            intent=new Intent(this,OrderServeActivity.class);
            intent.putExtra("ordernumber",listServices.get(position).getOrdernumber());//订单号
            intent.putExtra("id",listServices.get(position).getId());//商品id
            intent.putExtra("type","Serve");//商品类型
            intent.putExtra("user_id","103");//用户id
            intent.putExtra("title",listServices.get(position).getTitle());//需求名称
            intent.putExtra("images_address","http://www.app-site.example/images/ico/ico_app.png");//商品图片
            intent.putExtra("price",listServices.get(position).getPrice());//单价
            intent.putExtra("page",listServices.get(position).getPage());//页数
            intent.putExtra("total",listServices.get(position).getTotal());//总价
            Jump(intent);
        }
    }

    @Override
    public void onCannel(int position,String tag) {
        this.position=position;
        this.tag=tag;
        Log.e("onCannel=>", position + "");
        if(tag.equals("取消需求")){
            hintDialog.setTitle("是否取消需求");
            hintDialog.show();
        }else if(tag.equals("删除需求")){
            hintDialog.setTitle("是否删除需求");
            hintDialog.show();
        }
    }

    @Override
    public void cancel() {

    }

    @Override
    public void ok() {
        // Builds the status update for the saved row: cancel sends -1, delete sends -4, cancel
        // refund sends 2. Any other tag sends only the id.
        params=new RequestParams();
        params.put("id",listServices.get(position).getId());
        if(tag.equals("取消需求")){
            params.put("status", -1);
        }else  if(tag.equals("删除需求")){
            params.put("status", -4);
        }else  if(tag.equals("取消退款")){
            params.put("status", 2);
        }
        post("serve/updatestatus", params);
    }
}
