/*
 * Lists the lessons of one course and lets a signed-in user follow the course. initDatas requests
 * the lesson list for the id extra and shows the right header button with the ico_follow_n image.
 * OnReceive tags each reply by request name, and the handler either fills the list or swaps in
 * ico_follow_p. Tapping a row opens the player with that lesson and the course and lecturer ids.
 */
package net.norvanor.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.longtu.base.util.ToastUtils;
import com.loopj.android.http.RequestParams;

import net.norvanor.R;
import net.norvanor.adapter.CourseListAdapter;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.bean.CourseListBean;
import net.norvanor.bean.NorvanorBean;
import net.norvanor.utils.Contact;

public class CourseListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private ListView lvCourses;
    private CourseListAdapter courseListAdapter;
    /**
     * id is the course id from the caller's extras. It is sent as course_id in both requests and
     * passed on as course_id to the player.
     */
    private String id,lecturer_id;
    private CourseListBean courseListBean;
    private NorvanorBean norvanorBean;
    private Message msg;
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Only a status 1 reply fills the list. ico_follow_p replaces the default image
                // only when the reply's iscollect flag is set.
                case 1:
                    courseListBean= JSONObject.parseObject(msg.obj.toString(), CourseListBean.class);
                    if (courseListBean!=null&&courseListBean.getStatus()==1){
                        courseListAdapter=new CourseListAdapter(courseListBean.getData(),CourseListActivity.this);
                        lvCourses.setAdapter(courseListAdapter);
                        if (courseListBean.iscollect){
                            setRightResource(R.drawable.ico_follow_p);
                        }
                    }
                    break;
                // Follow reply: its message is toasted in every case, and the image switches to
                // ico_follow_p on status 1. Nothing here switches it back.
                case 2:
                    norvanorBean=JSONObject.parseObject(msg.obj.toString(), NorvanorBean.class);
                    if (norvanorBean!=null){
                        ToastUtils.show(CourseListActivity.this, norvanorBean.getMsg());
                        if (norvanorBean.getStatus()==1){
                            setRightResource(R.drawable.ico_follow_p);
                        }
                    }
                    break;
            }
        }
    };
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_course_list);
    }

    @Override
    public void initViews() {
        lvCourses=(ListView)findViewById(R.id.lvCourses);
    }

    @Override
    public void initDatas() {
        id=getIntent().getStringExtra("id");
        lecturer_id=getIntent().getStringExtra("lecturer_id");
        setTitle("课程目录");
        params=new RequestParams();
        params.put("course_id",id);
        postload("course/getCourseList",params);
        setRightVisibility(View.VISIBLE);
        setRightResource(R.drawable.ico_follow_n);
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        lvCourses.setOnItemClickListener(this);
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // When Contact.userBean is null, the user is sent to login instead of the follow
            // request being posted.
            case R.id.ivRight:
                if (Contact.userBean==null){
                    ToastUtils.show(this,"请先登录");
                    Jump(LoginActivity.class);
                }else {
                    params=new RequestParams();
                    params.put("course_id",id);
                    post("course/collect",params);
                }
                break;
        }
    }

    @Override
    public void OnReceive(String requestname, String response) {
        msg=new Message();
        if (requestname.equals("course/getCourseList")){
            msg.what=1;
        }else if (requestname.equals("course/collect")){
            msg.what=2;
        }
        msg.obj=response;
        handler.sendMessage(msg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.intent=new Intent(this,CoursePlayActivity.class);
        this.intent.putExtra("course",courseListBean.getData().get(position));
        this.intent.putExtra("course_id",this.id);
        this.intent.putExtra("lecturer_id",this.lecturer_id);
        Jump(this.intent);
    }
}
