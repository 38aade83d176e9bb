/*
 * Resets a password by email in two server steps: request a code, then submit email, code and new
 * password. Clicks post user/sendCode or user/forget, and OnReceive turns each reply into handler
 * message 1 or 2. The handler parses each reply, shows any server msg and acts only on status 1. A
 * successful code request starts a countdown on the send button, driven by message 8 that the
 * handler posts to itself, and the button stays disabled until it ends. A successful reset closes
 * the screen.
 */
package net.norvanor.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.loopj.android.http.RequestParams;

import net.norvanor.R;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.bean.NorvanorBean;
import net.norvanor.utils.Contact;

/**
 * @FileName : ForgetActivity.java
 * @Description : 重置密码
 */

public class ForgetActivity extends BaseActivity {
    /*********声明控件***************/
    private EditText etEmail, etCode, etPwd;
    private Button btnSend, btnOk;

    /**
     * Seconds left in the resend countdown; it is set back to 60 whenever the countdown ends.
     */
    private int second = 60;
    private NorvanorBean norvanorBean = null;

    private Message msg;

    //接受handler
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://验证码
                    norvanorBean = JSONObject.parseObject(msg.obj.toString(), NorvanorBean.class);

                    if (null != norvanorBean) {
                        if (!StringUtils.isEmpty(norvanorBean.getMsg()))
                            ToastUtils.show(ForgetActivity.this, norvanorBean.getMsg());

                        // On status 1 the button shows 60s and message 8 is queued for one second
                        // later. Any other status re-enables the button at once so the user can
                        // retry.
                        switch (norvanorBean.getStatus()) {
                            case 1:
                                btnSend.setText(second + "s");
                                handler.sendEmptyMessageDelayed(8, 1000);
                                break;
                            default:
                                btnSend.setEnabled(true);
                                break;
                        }
                    }
                    break;
                case 2://重置密码
                    norvanorBean = JSONObject.parseObject(msg.obj.toString(), NorvanorBean.class);

                    if (null != norvanorBean) {
                        if (!StringUtils.isEmpty(norvanorBean.getMsg()))
                            ToastUtils.show(ForgetActivity.this, norvanorBean.getMsg());

                        switch (norvanorBean.getStatus()) {
                            case 1:
                                finish();
                                break;
                        }
                    }
                    break;
                // Each tick lowers second by one and requeues itself while the value stays above
                // zero. Starting at 60, the button reads 59s after one second, then 58s, and so
                // on. The tick that brings it to 0 restores the label, resets second to 60 and
                // re-enables the button, about 60 seconds after the reply.
                case 8://倒计时
                    second--;
                    if (second > 0) {
                        btnSend.setText(second + "s");
                        handler.sendEmptyMessageDelayed(8, 1000);
                    } else {
                        second = 60;
                        btnSend.setText("发送验证码");
                        btnSend.setEnabled(true);
                    }
                    break;

            }
        }
    };

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_forget);
    }

    @Override
    public void initViews() {
        etEmail = (EditText) findViewById(R.id.etEmail);
        btnSend = (Button) findViewById(R.id.btnSend);

        etCode = (EditText) findViewById(R.id.etCode);
        etPwd = (EditText) findViewById(R.id.etPwd);
        btnOk = (Button) findViewById(R.id.btnOk);
    }

    @Override
    public void initDatas() {
        setTitle("找回密码");

    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        btnSend.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void OnReceive(String requestname, String response) {
        // Replies to other requests keep what at 0 and are ignored by the handler.
        msg = new Message();
        if (requestname.equals("user/sendCode")) {
            msg.what = 1;
        } else if (requestname.equals("user/forget")) {
            msg.what = 2;
        }

        msg.obj = response;
        handler.sendMessage(msg);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnSend://发送验证码
                if (StringUtils.isEmpty(etEmail.getText().toString())) {
                    ToastUtils.show(this, "请输入邮箱");
                    return;
                }

                if (!Contact.isEmailNO(etEmail.getText().toString())) {
                    ToastUtils.show(this, "邮箱格式不正确");
                    return;
                }

                params = new RequestParams();
                params.put("email", etEmail.getText().toString());
                post("user/sendCode", params);

                // Further taps are blocked until the reply arrives; the handler re-enables the
                // button on a failed status or when the countdown ends.
                btnSend.setEnabled(false);
                break;
            case R.id.btnOk://重置密码
                // All three fields must be filled and the email must pass Contact.isEmailNO before
                // the request is sent. Checking stops at the first problem with a toast.
                if (StringUtils.isEmpty(etEmail.getText().toString())) {
                    ToastUtils.show(this, "请输入邮箱");
                    return;
                }

                if (StringUtils.isEmpty(etCode.getText().toString())) {
                    ToastUtils.show(this, "请输入验证码");
                    return;
                }

                if (StringUtils.isEmpty(etPwd.getText().toString())) {
                    ToastUtils.show(this, "请输入新密码");
                    return;
                }

                if (!Contact.isEmailNO(etEmail.getText().toString())) {
                    ToastUtils.show(this, "邮箱格式不正确");
                    return;
                }

                params = new RequestParams();
                params.put("email", etEmail.getText().toString());
                params.put("code", etCode.getText().toString());
                params.put("pwd", etPwd.getText().toString());
                post("user/forget", params);

                break;
        }
    }

}
