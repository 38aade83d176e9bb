/*
 * Signs a user in with account and password. onClick checks that both fields are non-empty and
 * posts "user/login". OnReceive, called with the request name and raw reply, wraps the reply in a
 * Message that the handler parses. A status of 8 with data stores the user in the static Contact
 * fields, saves token and name through SharedUtils, and finishes. Any other status parses the
 * reply again as NorvanorBean to show its message. The forget link opens ForgetActivity.
 */
package net.norvanor.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.loopj.android.http.RequestParams;

import net.norvanor.R;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.bean.NorvanorBean;
import net.norvanor.bean.UserBean;
import net.norvanor.utils.Contact;
import net.norvanor.utils.SharedUtils;

/**
 * @FileName : LoginActivity.java
 * @Description : 登录
 */

public class LoginActivity extends BaseActivity {

    /*******声明控件**********/
    private EditText etAccount;
    private EditText etPassword;
    private Button btnLogin;
    private TextView tvForget;
    private UserBean userBean;
    private NorvanorBean norvanorBean;
    /**
     * Replaced on every reply, because a sent Message is held by the queue until the handler has
     * run.
     */
    private Message msg;

    //接受handler
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://登录
                    // If parsing yields null, nothing is shown and the screen simply stays as it
                    // was.
                    userBean = JSONObject.parseObject(msg.obj.toString(), UserBean.class);
                    if (null != userBean) {
                        // Status 8 is a signed-in user, as in the index reply. Its token signs the
                        // next start in again; the follow list is fetched anew for this user.
                        if (userBean.getStatus() == 8 && userBean.getData() != null) {
                            Contact.userBean = userBean;
                            Contact.listFollows = null;
                            SharedUtils.setToken(LoginActivity.this, userBean.getData().getToken());
                            SharedUtils.setUsername(LoginActivity.this, userBean.getData().getName());
                            ToastUtils.show(LoginActivity.this, "登录成功");
                            finish();
                        } else {
                            // The same reply is read a second time only to get its message text
                            // for the toast.
                            norvanorBean = JSONObject.parseObject(msg.obj.toString(), NorvanorBean.class);
                            ToastUtils.show(LoginActivity.this, norvanorBean.getMsg());
                        }
                    }
                    break;
            }
        }
    };

    /*    设置视图      */
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_login);
    }

    /*    初始化控件      */
    @Override
    public void initViews() {
        etAccount = (EditText) findViewById(R.id.etAccount);
        etPassword = (EditText) findViewById(R.id.etPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        tvForget = (TextView) findViewById(R.id.tvForget);
    }

    /*    初始化数据      */
    @Override
    public void initDatas() {
        setTitle("登录");
    }

    /*    设置数据      */
    @Override
    public void setDatas() {

    }

    /*    设置监听      */
    @Override
    public void setListener() {
        btnLogin.setOnClickListener(this);
        tvForget.setOnClickListener(this);
    }

    /*    重载返回      */
    @Override
    public void ResumeDatas() {

    }

    /*    接受回调      */
    @Override
    public void OnReceive(String requestname, String response) {
        msg = new Message();
        if (requestname.equals("user/login")) {
            // A reply to any other request keeps what at 0, which the handler's switch ignores.
            msg.what = 1;
        }
        msg.obj = response;
        handler.sendMessage(msg);
    }

    /*    点击事件      */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin://登录
                if (StringUtils.isEmpty(etAccount.getText().toString())) {
                    ToastUtils.show(this, "请输入账号");
                    return;
                }
                if (StringUtils.isEmpty(etPassword.getText().toString())) {
                    ToastUtils.show(this, "请输入密码");
                    return;
                }
                // params is inherited and replaced for each request, so fields from an earlier
                // request are never sent again.
                params = new RequestParams();
                // Account and password are sent exactly as typed; spaces are not trimmed, although
                // the empty checks above catch empty fields.
                params.put("account", etAccount.getText().toString());
                params.put("password", etPassword.getText().toString());
                post("user/login", params);
                break;
            case R.id.tvForget://找回密码
                Jump(ForgetActivity.class);
                break;
        }
    }
}
