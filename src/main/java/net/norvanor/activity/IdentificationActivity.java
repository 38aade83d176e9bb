/*
 * Collects a merchant identification form and submits it to "user/identification". The form takes
 * a real name, an ID number, an Alipay account, an address picked in SelectAreaActivity, and one
 * photo. The photo comes either from the camera (request 0x04, written to the path kept in fileau)
 * or from the gallery (request 0, path read from the MediaStore DATA column). Either way the photo
 * is shown in ivUp and uploaded through QiniuUpload with the inherited token. The URL handed to
 * onComplete is stored in idcardurl, which submitting requires. Server replies pass from OnReceive
 * to the handler, which toasts the message and, on status 1, marks the cached user as "PERSON" and
 * closes.
 */
package net.norvanor.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import net.norvanor.R;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.base.activity.NorvanorApplication;
import net.norvanor.bean.NorvanorBean;
import net.norvanor.utils.Contact;
import net.norvanor.utils.QiniuUpload;

import org.json.JSONException;

public class IdentificationActivity extends BaseActivity {

    private EditText etName, etIdCard, etAlipay;
    private TextView tvAddress, tvSee;
    private Button btnCertification, btnCam, btnCh, btnCancel;
    private ImageView ivUp;
    private PopupWindow choosePhotoWindow;
    private Message msg;
    private String area, city, idcardurl, fileau;
    /**
     * Hold the parsed area and city results; both are reset before each new selection is parsed.
     */
    private org.json.JSONObject areajsonObject, cityjsonObject;
    private NorvanorBean norvanorBean;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_identification);
    }

    @Override
    public void initViews() {
        etName = (EditText) findViewById(R.id.etName);
        etIdCard = (EditText) findViewById(R.id.etIdCard);
        etAlipay = (EditText) findViewById(R.id.etAlipay);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        btnCertification = (Button) findViewById(R.id.btnCertification);
        tvSee = (TextView) findViewById(R.id.tvSee);
        ivUp = (ImageView) findViewById(R.id.ivUp);
        ViewGroup.LayoutParams layoutParams = ivUp.getLayoutParams();
        // Width is NorvanorApplication.width minus 7/24 of it; for 1080 that is 1080 - 315 = 765.
        layoutParams.width = NorvanorApplication.width - (NorvanorApplication.width * 7 / 24);
        // Keeps a 768:435 ratio with integer division: 765 * 435 / 768 = 433.
        layoutParams.height = layoutParams.width * 435 / 768;

        // Must run here, because it assigns btnCam, btnCh and btnCancel, which setListener
        // dereferences.
        initChooseWindow();
    }

    @Override
    public void initDatas() {
        setTitle("认证商家");
        // Requests the upload token from qiniu/usertoken.php before any photo can be chosen, since
        // both upload calls below pass the inherited token field.
        getToken("qiniu/usertoken.php",null);
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        tvAddress.setOnClickListener(this);
        btnCertification.setOnClickListener(this);
        ivUp.setOnClickListener(this);
        tvSee.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnCam.setOnClickListener(this);
        btnCh.setOnClickListener(this);
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tvAddress:
                intent = new Intent(this, SelectAreaActivity.class);
                // Request code 0x01 is accepted in onActivityResult only when the result code is
                // 0x02.
                Jump(intent, 0x01);
                break;
            case R.id.tvSee:
                Jump(ExampleActivity.class);
                break;
            case R.id.ivUp:
                // Closes the keyboard so it does not sit over the full-window photo chooser.
                hideSoftInput(etAlipay);
                choosePhotoWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btnCertification:
                // The checks run in form order; the first empty field shows a toast and returns,
                // so no request is sent.
                if (StringUtils.isEmpty(etName.getText().toString())) {
                    ToastUtils.show(this, "请输入真实姓名");
                    return;
                }
                if (StringUtils.isEmpty(etIdCard.getText().toString())) {
                    ToastUtils.show(this, "请输入身份证");
                    return;
                }
                if (StringUtils.isEmpty(etAlipay.getText().toString())) {
                    ToastUtils.show(this, "请输入支付宝号");
                    return;
                }
                if (StringUtils.isEmpty(tvAddress.getText().toString())) {
                    ToastUtils.show(this, "请选择地址");
                    return;
                }
                // idcardurl is set only in onComplete, so submitting before an upload has finished
                // is refused.
                if (StringUtils.isEmpty(idcardurl)) {
                    ToastUtils.show(this, "请上传认证照片");
                    return;
                }

                params = new RequestParams();
                params.put("real_name", etName.getText().toString());
                params.put("alipay_number", etAlipay.getText().toString());
                params.put("id_card", etIdCard.getText().toString());
                params.put("address", tvAddress.getText().toString());
                params.put("idcard_papers", idcardurl);
                // The type sent is always "PERSON", the same value written into the cached user
                // when the reply has status 1.
                params.put("user_type", "PERSON");
                post("user/identification", params);
                break;
            case R.id.btnCam:
                Intent intentPhote = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intentPhote.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                // The path is kept in a field because onActivityResult reads it back to display
                // and upload the photo. The name is the current time in milliseconds plus "au.png"
                // under a norvanor folder on external storage.
                fileau = Environment.getExternalStorageDirectory() + "/norvanor/" + System.currentTimeMillis() + "au.png";
                File out = new File(fileau);
                Uri uri = Uri.fromFile(out);
                intentPhote.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intentPhote, 0x04);
                if (choosePhotoWindow != null) {
                    choosePhotoWindow.dismiss();
                }
                break;
            case R.id.btnCh:
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 0);
                if (choosePhotoWindow != null) {
                    choosePhotoWindow.dismiss();
                }
                break;
            case R.id.btnCancel:
                if (choosePhotoWindow != null) {
                    choosePhotoWindow.dismiss();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code other than 0x02 from the area screen is ignored, and the previous address
        // stays.
        if (requestCode == 0x01 && resultCode == 0x02) {
            if (data != null) {
                cityjsonObject = null;
                areajsonObject = null;
                area = data.getStringExtra("area");
                city = data.getStringExtra("city");

                if (!StringUtils.isEmpty(area)) {
                    try {
                        // The label becomes the area name with the city name appended directly,
                        // with no separator. For example, area {"name":"A"} and city {"name":"B"}
                        // give "AB". The city is read only when the area has a name.
                        areajsonObject = new org.json.JSONObject(area);
                        if (areajsonObject.has("name")) {
                            tvAddress.setText(areajsonObject.getString("name"));
                            if (!StringUtils.isEmpty(city)) {
                                cityjsonObject = new org.json.JSONObject(city);
                                if (cityjsonObject.has("name")) {
                                    tvAddress.append(cityjsonObject.getString("name"));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed city string leaves the label showing the area name alone.
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == 0) {
            if (data != null) {
                Uri uri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};

                Cursor cursor = this.getContentResolver().query(uri, proj,
                        null, null, null);
                // An empty cursor skips display and upload but still reaches the close below.
                if (cursor != null && cursor.moveToFirst()) {
                    // 最后根据索引值获取图片路径
                    String filepath = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    ImageLoader.getInstance().displayImage("file://" + filepath, ivUp);
                    // Shows progress before the upload; the matching disMiss is in onComplete.
                    show();
                    QiniuUpload.UploadImages(filepath, Contact.getFileName(filepath), token,
                            this, upCompletionHandler);
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (requestCode == 0x04 && resultCode == RESULT_OK) {
            show();
            ImageLoader.getInstance().displayImage("file://" + fileau, ivUp);
            QiniuUpload.UploadImages(fileau, Contact.getFileName(fileau), token,
                    this, upCompletionHandler);

        }
    }

    @Override
    public void OnReceive(String requestname, String response) {

        // For any other request name, what stays 0, and the handler's switch ignores that value.
        msg = new Message();

        if (requestname.equals("user/identification")) {
            msg.what = 0x01;
        }

        msg.obj = response;
        handler.sendMessage(msg);
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread
     * constructing the activity, and replies are handled there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0x01:
                    norvanorBean = JSONObject.parseObject(msg.obj.toString(),
                            NorvanorBean.class);
                    if (norvanorBean != null) {
                        ToastUtils.show(IdentificationActivity.this, norvanorBean.getMsg());
                        if (norvanorBean.getStatus() == 1) {
                            // Updates the shared cached user so other screens see the new type
                            // without reloading.
                            Contact.userBean.getData().setUser_type("PERSON");
                            finish();
                        }
                    }
                    break;
            }
        }

    };

    /**
     * Builds the full-window photo chooser once. Its buttons are wired through setListener to
     * onClick.
     */
    private void initChooseWindow() {
        View moreView = getLayoutInflater().inflate(R.layout.choose_photo, null, false);
        choosePhotoWindow = new PopupWindow(moreView);

        choosePhotoWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        choosePhotoWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        choosePhotoWindow.setFocusable(true);

        // Any touch on the chooser's root view closes it, and returning false lets the touch carry
        // on to its children.
        moreView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                choosePhotoWindow.dismiss();
                return false;
            }
        });

        btnCam = (Button) moreView.findViewById(R.id.btnCam);
        btnCh = (Button) moreView.findViewById(R.id.btnCh);
        btnCancel = (Button) moreView.findViewById(R.id.btnCancel);
    }

    @Override
    public void onComplete(String imageurl) {
        // Hides the progress shown before the upload and stores the image URL that the submit
        // checks require.
        disMiss();
        idcardurl = imageurl;
    }
}
