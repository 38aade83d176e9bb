/*
 * Collects a contact detail and feedback text, posts them to the server and reports the outcome.
 * onClick validates both fields and calls post. The base class delivers the reply to OnReceive,
 * which tags it with a message code and hands it to the handler. The handler parses the JSON into
 * a NorvanorBean, and a status of 1 closes the screen.
 */
package net.norvanor.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.loopj.android.http.RequestParams;

import net.norvanor.R;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.bean.NorvanorBean;

/**
 * @FileName : FeedbackActivity.java
 * @Description : 意见反馈
 */

public class FeedbackActivity extends BaseActivity {

  /*******声明控件**********/
    private NorvanorBean norvanorBean;
    private Message msg;

    //接受handler
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://反馈
                    norvanorBean = JSONObject.parseObject(msg.obj.toString(), NorvanorBean.class);

                    if (null != norvanorBean) {
                        // Status 1 means success, so the screen toasts and closes. Any other
                        // status shows the server's msg text and keeps the form open for another
                        // try.
                        switch (norvanorBean.getStatus()) {
                            case 1:
                                ToastUtils.show(FeedbackActivity.this, "意见反馈成功");
                                finish();
                                break;
                            default:
                                ToastUtils.show(FeedbackActivity.this, norvanorBean.getMsg());
                                break;
                        }
                    }
                    break;
            }
        }
    };
    private EditText etContact;
    private EditText etContent;

    /*    设置视图      */
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_feedback);
    }

    /*    初始化控件      */
    @Override
    public void initViews() {
        etContact= (EditText) findViewById(R.id.etContact);
        etContent= (EditText) findViewById(R.id.etContent);

    }

    /*    初始化数据      */
    @Override
    public void initDatas() {
    setTitle("意见反馈");


    }

    /*    设置数据      */
    @Override
    public void setDatas() {
        setRightVisibility(View.VISIBLE);
        setRightResource(R.drawable.ok);
    }

    /*    设置监听      */
    @Override
    public void setListener() {

    }

    /*    重载返回      */
    @Override
    public void ResumeDatas() {

    }

    /*    接受回调      */
    @Override
    public void OnReceive(String requestname, String response) {
        // Replies to any other request keep what at 0, which the handler ignores.
        msg = new Message();

        if (requestname.equals("user/feedback")) {
            msg.what = 1;
        }

        msg.obj = response;
        handler.sendMessage(msg);
    }

    /*    点击事件      */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivRight://确定
                // Both fields must be non-empty before the request is built; the first empty one
                // stops the click with a toast.
                if (StringUtils.isEmpty(etContact.getText().toString())) {
                    ToastUtils.show(this,"请输入联系方式");
                    return;
                }

                if (StringUtils.isEmpty(etContent.getText().toString())) {
                    ToastUtils.show(this,"请输入反馈内容");
                    return;
                }

                params = new RequestParams();
                params.put("contact", etContact.getText().toString());
                params.put("content", etContent.getText().toString());
                post("user/feedback", params);

                break;
        }
    }
}
