/*
 * Lets a user rate a course item with a star bar and a written review, then posts both and closes
 * the screen on success. Each star change stores the value in star and updates the label's text
 * and colour. Typing updates a character counter through the handler, and the send button posts
 * id, course_id, star and content. Server replies come back through OnReceive, which wraps them in
 * a Message so the handler parses them and shows the result on the main thread.
 */
package net.norvanor.activity;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.loopj.android.http.RequestParams;

import net.norvanor.R;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.bean.NorvanorBean;

public class CommectActivity extends BaseActivity{
    private RatingBar rbAssess;
    private TextView tvStatus;
    private EditText etContent;
    private TextView tvNumber;
    private Button btnSend;
    private NorvanorBean norvanorBean;
    private Message msg;
    private String title,id,course_id;
    /**
     * Defaults to five, so a review sent without touching the bar goes out with the top score.
     */
    private float star=5.0f;
    /**
     * Created on the main thread with no Looper argument, so handleMessage runs there; this is
     * what lets replies passed in from OnReceive touch views.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // what 1 is the reply to the comment post. The server message is toasted whatever
                // the status, and only status 1 closes the screen.
                case 1:
                    norvanorBean= JSONObject.parseObject(msg.obj.toString(),NorvanorBean.class);
                    if (norvanorBean!=null){
                        ToastUtils.show(CommectActivity.this, norvanorBean.getMsg());
                        if (norvanorBean.getStatus()==1){
                            finish();
                        }
                    }
                    break;
                // Queued from beforeTextChanged, so it runs after the edit is applied and reads
                // the new text; for example, 12 characters gives "12/150". An empty field skips
                // the update.
                case 2:
                    // update the character counter
                    String content=etContent.getText().toString();
                    if (!StringUtils.isEmpty(content)){
                        tvNumber.setText(content.length()+"/150");
                    }
                    break;
            }
        }
    };
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_commect);
    }

    @Override
    public void initViews() {
        rbAssess=(RatingBar)findViewById(R.id.rbAssess);
        tvStatus=(TextView)findViewById(R.id.tvStatus);
        etContent=(EditText)findViewById(R.id.etContent);
        tvNumber=(TextView)findViewById(R.id.tvNumber);
        btnSend=(Button)findViewById(R.id.btnSend);
    }

    @Override
    public void initDatas() {
        // id and course_id come from the caller's extras and are sent unchanged with the review;
        // the title extra, when present, replaces the screen title.
        title=getIntent().getStringExtra("title");
        id=getIntent().getStringExtra("id");
        course_id=getIntent().getStringExtra("course_id");
        if (!StringUtils.isEmpty(title)){
            setTitle(title);
        }
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        rbAssess.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Stored before the label is chosen, so the value posted is the bar's last
                // reported rating.
                star=rating;
                // The thresholds are strict, so a whole-number rating falls in the band below it:
                // 4.0 and 3.5 both get the second label, and 4.5 and 5.0 get the top one.
                if (rating>4.0f){
                    tvStatus.setTextColor(getResources().getColor(R.color.red));
                    tvStatus.setText("非常满意");
                }else if (rating>3.0f){
                    tvStatus.setTextColor(getResources().getColor(R.color.red));
                    tvStatus.setText("满意");
                }else if (rating>2.0f){
                    tvStatus.setTextColor(getResources().getColor(R.color.red));
                    tvStatus.setText("还好");
                }else if (rating>1.0f){
                    tvStatus.setTextColor(getResources().getColor(R.color.txt_999));
                    tvStatus.setText("较差");
                }else {
                    tvStatus.setTextColor(getResources().getColor(R.color.txt_999));
                    rbAssess.setRating(1.0f);
                    tvStatus.setText("极差");
                }
            }
        });
        // The activity itself is the click listener, and onClick dispatches on the view id.
        btnSend.setOnClickListener(this);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSend:
                // Empty content is rejected with a toast, and nothing is posted.
                if (StringUtils.isEmpty(etContent.getText().toString())){
                    ToastUtils.show(this, "请输入评价内容");
                }else {
                    // The request name passed to post is the same string OnReceive matches to
                    // route the reply.
                    params=new RequestParams();
                    params.put("id",id);
                    params.put("course_id",course_id);
                    params.put("star",star);
                    params.put("content",etContent.getText().toString());
                    post("course/comment",params);
                }
                break;
        }
    }

    @Override
    public void OnReceive(String requestname, String response) {
        msg=new Message();
        // Any other request name leaves what at 0, which the handler has no case for, so those
        // replies are dropped.
        if (requestname.equals("course/comment")){
            msg.what=1;
        }
        msg.obj=response;
        handler.sendMessage(msg);
    }
}
