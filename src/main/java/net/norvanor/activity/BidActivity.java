/*
 * Takes a bid description for the demand named by the "id" extra, shows a running character count,
 * and posts the text as serve/bid. Each edit sends message 2 to the handler, which refreshes the
 * count. OnReceive wraps the serve/bid reply as message 1; the handler shows the reply's msg as a
 * toast whenever the reply parses, and finishes the screen only when its status is 1.
 */
package net.norvanor.activity;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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

public class BidActivity extends BaseActivity {
    private EditText etContent;
    private TextView tvNum;
    private Button btnBid;
    private Message msg;
    private String id;
    private NorvanorBean norvanorBean;
    /**
     * Handler on the main thread: case 1 handles the bid reply, and case 2 redraws the character
     * count.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    norvanorBean = JSONObject.parseObject(msg.obj.toString(), NorvanorBean.class);
                    if (norvanorBean != null) {
                        ToastUtils.show(BidActivity.this, norvanorBean.getMsg());
                        if (norvanorBean.getStatus() == 1) {
                            BidActivity.this.finish();
                        }
                    }
                    break;
                case 2:
                    // Example: after typing "hello" the label reads "5/250"; the 250 is only shown
                    // here, nothing in this code enforces it.
                    tvNum.setText(etContent.getText().toString().length() + "/250");
                    break;
            }
        }
    };

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_bid);
    }

    @Override
    public void initViews() {
        etContent = (EditText) findViewById(R.id.etContent);
        tvNum = (TextView) findViewById(R.id.tvNum);
        btnBid = (Button) findViewById(R.id.btnBid);
    }

    @Override
    public void initDatas() {
        setTitle("参与投标");
        // The demand being bid on; it is sent as serve_id.
        id = getIntent().getStringExtra("id");

    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        btnBid.setOnClickListener(this);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {

                // Every edit, including deletions, ends up here, so the count in case 2 always
                // follows the current text.
                handler.sendEmptyMessage(2);

            }
        });
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBid:
                // An empty description is refused with a toast and nothing is sent.
                if (StringUtils.isEmpty(etContent.getText().toString())) {
                    ToastUtils.show(this, "请输入投标介绍");
                    break;
                }
                // A fresh params object carries only the demand id and the description.
                params = new RequestParams();
                params.put("serve_id", id);
                params.put("content", etContent.getText().toString());
                post("serve/bid", params);
                break;
        }
    }

    @Override
    public void OnReceive(String requestname, String response) {
        // Any request name other than serve/bid leaves what at 0, which no case in the handler
        // matches.
        msg = new Message();
        if (requestname.equals("serve/bid")) {
            msg.what = 1;
        }
        msg.obj = response;
        handler.sendMessage(msg);
    }
}
