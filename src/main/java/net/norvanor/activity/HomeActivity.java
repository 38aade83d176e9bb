/*
 * Main screen with four bottom buttons that switch among four fragments shown in one container.
 * setReplace adds a fragment on first use, hides the previous one, shows the new one and moves the
 * highlighted tab, so fragments and Tab must stay in the same index order. The first tab is shown
 * 150 ms after initDatas through a delayed handler message. The back key needs two presses to send
 * the app to the background, and destroying the activity sends a logout request.
 */
package net.norvanor.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.longtu.base.util.ToastUtils;
import com.loopj.android.http.RequestParams;

import net.norvanor.R;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.fragment.BbsFragment;
import net.norvanor.fragment.CategoryFragment;
import net.norvanor.fragment.HomeFragment;
import net.norvanor.fragment.MyFragment;
import net.norvanor.fragment.StudyFragment;
import net.norvanor.utils.Contact;

/**
 * @FileName : HomeActivity.java
 * @Description : 首页
 */

public class HomeActivity extends BaseActivity{
    /********声明控件***********/
    private RelativeLayout rlContent;

    private Button btnSelected,btnCategroy,btnBbs,btnMy;
    private HomeFragment homeFragment;//首页
    private CategoryFragment categoryFragment;//分类
    private StudyFragment studyFragment;//学习
    private BbsFragment bbsFragment;
    private MyFragment myFragment;//我的
    /**
     * Same order as Tab: index 0 home, 1 category, 2 study, 3 my. The btnBbs button selects index
     * 2, which is the study fragment.
     */
    private Fragment[] fragments;//碎片组
    private Button[] Tab;
    /**
     * Starts at 0 by default, so the first setReplace(0) adds fragment 0, hides it and shows it
     * again in one transaction, which leaves it visible.
     */
    private int currentTabIndex;//当前碎片
    private Message msg;

    /**
     * True after one back press; a tab switch through setReplace clears it, so the next back press
     * warns again.
     */
    private boolean back=false;

    private Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 88:
                    setReplace(0);
                    break;
            }
        }
    };

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_home);
    }

    @Override
    public void initViews() {
        btnSelected = (Button)findViewById(R.id.btnSelected);
        btnCategroy = (Button)findViewById(R.id.btnCategroy);
        btnBbs = (Button)findViewById(R.id.btnBbs);
        btnMy = (Button)findViewById(R.id.btnMy);

        rlContent = (RelativeLayout)findViewById(R.id.rlContent);
    }

    @Override
    public void initDatas() {
        homeFragment=new HomeFragment();
        categoryFragment=new CategoryFragment();
        studyFragment=new StudyFragment();
        myFragment=new MyFragment();
        fragments=new Fragment[]{homeFragment,categoryFragment,studyFragment,myFragment};
        Tab=new Button[]{btnSelected,btnCategroy,btnBbs,btnMy};

        handler.sendEmptyMessageDelayed(88,150);
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {

        btnCategroy.setOnClickListener(this);
        btnBbs.setOnClickListener(this);
        btnSelected.setOnClickListener(this);
        btnMy.setOnClickListener(this);
    }

    @Override
    public void ResumeDatas() {

    }
    @Override
    public void OnReceive(String requestname, String response) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSelected:
                setReplace(0);
                back=false;
                break;
            case R.id.btnCategroy:
                setReplace(1);
                back=false;
                break;
            case R.id.btnBbs:
                setReplace(2);
                back=false;
                break;
            case R.id.btnMy:
                // The my tab needs a logged-in user. Without Contact.userBean the login screen
                // opens instead, and the current tab stays as it is.
                if(Contact.userBean==null){
                    Jump(LoginActivity.class);
                    ToastUtils.show(this,"请先登录");
                }else{
                    setReplace(3);
                    back=false;
                }
                break;
        }
    }

    /*     设置显示碎片     */
    @Override
    public void setReplace(int index) {
        transaction=fragmentManager.beginTransaction();

        // isAdded keeps a fragment from being added twice, so later visits only toggle hide and
        // show on the same instance.
        if(!fragments[index].isAdded())
            transaction.add(R.id.rlContent,fragments[index]);
        if(currentTabIndex>-1){
            transaction.hide(fragments[currentTabIndex]);
            Tab[currentTabIndex].setSelected(false);
            Tab[currentTabIndex].setTextColor(getResources().getColor(R.color.txt_888));
        }

        transaction.show(fragments[index]).commit();
        Tab[index].setSelected(true);
        Tab[index].setTextColor(getResources().getColor(R.color.tarred));
        currentTabIndex=index;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // On the second back press the task moves to the background and the key is then passed
            // on to the default handling.
            if(back){
                moveTaskToBack(false);
                return super.onKeyDown(keyCode, event);
            }else{
                back=true;
                ToastUtils.show(this, "再按一次退出");
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // A logout is sent on the way out. Any exception from it is swallowed, so super.onDestroy
        // still runs.
        try{
            params = new RequestParams();
            pullpost("user/logout", params);
        }catch(Exception e){

        }

        super.onDestroy();
    }
}
