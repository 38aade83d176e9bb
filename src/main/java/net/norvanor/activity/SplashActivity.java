/*
 * Shows a full-screen splash that fades in over one second, then after three seconds opens the
 * home screen and finishes itself. While it shows, it posts an "index" request with app and device
 * details and the saved token. The reply sets Contact.userBean, which is kept only when its status
 * is 8 and which other screens check to see whether a user is logged in. Address data is read from
 * assets into Contact only while none is cached.
 */
package net.norvanor.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.longtu.base.util.StringUtils;
import com.loopj.android.http.RequestParams;

import net.norvanor.R;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.bean.UserBean;
import net.norvanor.utils.Contact;
import net.norvanor.utils.SharedUtils;

public class SplashActivity extends BaseActivity {

    private LinearLayout llSplash;
    private Message msg;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Jump(HomeActivity.class);
                    finish();
                    break;
                case 2:
                    Contact.userBean = JSONObject.parseObject(msg.obj.toString(), UserBean.class);
                    if (Contact.userBean != null){
                        // Any status other than 8 clears the user, so Contact.userBean is non-null
                        // only after a reply with status 8.
                        if (Contact.userBean.getStatus() != 8){
                            Contact.userBean = null;
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void setContentView() {
        // 隐藏顶部状态栏
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
    }

    @Override
    public void initViews() {
        llSplash = (LinearLayout) findViewById(R.id.llSplash);
    }

    @Override
    public void initDatas() {
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        //整个动画周期
        alphaAnimation.setDuration(1000);
        animationSet.addAnimation(alphaAnimation);
        llSplash.startAnimation(animationSet);
        // Home opens after 3000 ms whether or not the index reply has arrived.
        handler.sendEmptyMessageDelayed(1, 3000);
        params = new RequestParams();
        PackageManager packageManager = getPackageManager();
        try {
            // If the package lookup fails, app_version is not sent and the Contact version fields
            // keep their previous values.
            PackageInfo info = packageManager.getPackageInfo(getPackageName(), 0);
            params.put("app_version", info.versionName);
            Contact.versionName = info.versionName;
            Contact.versionCode =  info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        params.put("app_name", getResources().getString(R.string.app_name));
        params.put("mobile_version", Build.VERSION.RELEASE);
        params.put("mobile_model", Build.MODEL);
        params.put("mobile_info", "SDK" + Build.VERSION.SDK);
        // Sends the token stored through SharedUtils, so the user data in the reply depends on it.
        params.put("token", SharedUtils.getToken(this));
        params.put("type", 2);
        pullpost("index", params);
    }


    @Override
    public void setDatas() {
        // Loads address.txt only when nothing is cached, so later splashes in the same process
        // reuse it.
        if (StringUtils.isEmpty(Contact.adressjson)) {
            Contact.adressjson = Contact.getFromAssets(this, "address.txt");
        }
    }

    @Override
    public void setListener() {
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash before its time is up opens no home screen.
        handler.removeMessages(1);
        super.onDestroy();
    }

    @Override
    public void OnReceive(String requestname, String response) {
        msg = new Message();
        if (requestname.equals("index")) {
            // Only "index" maps to 2. Other names leave what at 0, which the handler ignores, so
            // no reply can trigger the home jump.
            msg.what = 2;
        }
        msg.obj = response;
        handler.sendMessage(msg);
    }
}
