/*
 * Collects a service request (title, category, per-page price, page count, contact and
 * description) and a list of local image files, then posts the request. If the server accepts it,
 * the images are uploaded one at a time and each returned URL is posted against the new serve id.
 * Images from the camera, the picker or compressImage are appended to listFiles, which feeds the
 * AddAdapter grid. Removing an image goes through a confirm dialog that uses the remembered
 * position. Server replies pass through OnReceive to the handler; status 1 starts setUpload,
 * onComplete continues the chain by the count index, and at the end customerDialog offers support
 * or the serve list.
 */
package net.norvanor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.longtu.base.view.ScrollGridView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.bither.util.NativeUtil;
import net.norvanor.R;
import net.norvanor.adapter.AddAdapter;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.bean.AddServeBean;
import net.norvanor.bean.ServeCategorysBean;
import net.norvanor.listener.ClearListener;
import net.norvanor.listener.CustomerListener;
import net.norvanor.listener.DialogListener;
import net.norvanor.utils.Contact;
import net.norvanor.utils.FielUtils;
import net.norvanor.utils.QiniuUpload;
import net.norvanor.view.CustomerDialog;
import net.norvanor.view.HintDialog;

public class ReleaseActivity extends BaseActivity implements AdapterView.OnItemClickListener, ClearListener, DialogListener, CustomerListener {
    /**
     * Request code for the image picker; the camera uses the literal 4 and the category screen
     * uses CATEGORY.
     */
    private static final int FILE_SELECT_CODE = 1000;
    private TextView tvCategory;
    private RelativeLayout rlCategory;
    /**
     * Request code for the category screen, which answers with result code 1005 rather than
     * RESULT_OK, so its reply is read in the non-OK branch of onActivityResult.
     */
    private static final int CATEGORY = 1001;
    private ScrollGridView gvFiles;
    private PopupWindow choosePhotoWindow;
    private Button btnCam, btnCh, btnCancel, btnRelease;
    /**
     * Local paths in grid order; the upload chain reads it by index, so its order decides upload
     * order and the same list is handed to every new AddAdapter.
     */
    private List<String> listFiles;
    private AddAdapter addAdapter;
    /**
     * Path given to the camera as its output file, kept here until the request-code-4 result adds
     * it to listFiles.
     */
    private String fileName;
    private EditText etTitle, etPrice, etPage, etContent, etContact;
    /**
     * Index picked for deletion, held between onClearItem and the confirm dialog's ok().
     */
    private int position;
    private HintDialog hintDialog;
    private TextView tvDownPrice, tvKf;
    private ServeCategorysBean.DataBean category;
    private LinearLayout llPrice;
    /**
     * Parsed reply of serve/addserve; onComplete needs its serve_id to attach each uploaded file,
     * and skips the attach post while it is null.
     */
    private AddServeBean addServeBean;
    private Message msg;
    private CustomerDialog customerDialog;
    private Dialog uploadingdialog;
    /**
     * Runs reply handling on the thread that created the activity, so toasts and dialogs can be
     * touched; only what 1 (the addserve reply) is acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://发布回来
                    addServeBean = JSONObject.parseObject(msg.obj.toString(), AddServeBean.class);

                    if (addServeBean != null && addServeBean.getStatus() == 1) {

                        // Request accepted: keep the loading dialog open and start uploading the
                        // images.
                        setUpload();
                    } else {
                        uploadingdialog.dismiss();
                        ToastUtils.show(ReleaseActivity.this, "发布失败");
                    }
                    break;
            }
        }
    };

    /**
     * Starts the chain with file 0; onComplete uploads the rest by count. With an empty list
     * nothing is uploaded and the flow goes straight to customerDialog. token is requested in
     * initDatas.
     */
    private void setUpload() {
        if (listFiles.size() > 0) {
            QiniuUpload.UploadImages(listFiles.get(0), Contact.getFileName(listFiles.get(0)), token, ReleaseActivity.this, upFilesCompletionHandler);
        } else {
            uploadingdialog.dismiss();
            customerDialog.show();
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_release);
    }

    @Override
    public void initViews() {
        etTitle = (EditText) findViewById(R.id.etTitle);
        etPrice = (EditText) findViewById(R.id.etPrice);
        etPage = (EditText) findViewById(R.id.etPage);
        etContent = (EditText) findViewById(R.id.etContent);
        rlCategory = (RelativeLayout) findViewById(R.id.rlCategory);
        tvCategory = (TextView) findViewById(R.id.tvCategory);
        tvDownPrice = (TextView) findViewById(R.id.tvDownPrice);
        llPrice = (LinearLayout) findViewById(R.id.llPrice);
        gvFiles = (ScrollGridView) findViewById(R.id.gvFiles);
        btnRelease = (Button) findViewById(R.id.btnRelease);
        etContact = (EditText) findViewById(R.id.etContact);
        tvKf = (TextView) findViewById(R.id.tvKf);
        // btnCam, btnCh and btnCancel live in the popup layout and are only assigned here, so
        // setListener relies on this having run first.
        initChooseWindow();
        hintDialog = new HintDialog(this);
        hintDialog.setTvTitle("确认删除上传文稿");
        hintDialog.setDialogListener(this);
        initUploading();
    }

    @Override
    public void initDatas() {
        setTitle("发布需求");
        listFiles = new ArrayList<>();
        addAdapter = new AddAdapter(listFiles, this);
        gvFiles.setAdapter(addAdapter);
        // Requests the upload token up front so it is ready when setUpload runs after a successful
        // post.
        getToken("qiniu/filetoken.php", null);
        // The price row stays hidden until a category is chosen, because its floor price comes
        // from the category.
        llPrice.setVisibility(View.GONE);
        customerDialog = new CustomerDialog(ReleaseActivity.this);
        customerDialog.setCustomerListener(this);
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        gvFiles.setOnItemClickListener(this);
        btnCancel.setOnClickListener(this);
        btnCam.setOnClickListener(this);
        btnCh.setOnClickListener(this);
        rlCategory.setOnClickListener(this);
        btnRelease.setOnClickListener(this);
        tvKf.setOnClickListener(this);
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvKf:
                try {
                    // Opens a chat app through its URI scheme; if no app handles it, startActivity
                    // throws, the catch swallows it and the tap does nothing.
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=12345678";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {

                }
                break;
            case R.id.rlCategory:
                intent = new Intent(this, ServeCategoryActivity.class);
                Jump(intent, CATEGORY);
                break;
            case R.id.btnRelease:
                // Checks run in this order and the first failure shows a toast and returns, so
                // nothing is sent until every field passes.
                if (Contact.userBean == null || Contact.userBean.getData() == null) {
                    Jump(LoginActivity.class);
                    ToastUtils.show(this, "请先登录");
                    return;
                }
                if (StringUtils.isEmpty(etTitle.getText().toString())) {
                    ToastUtils.show(this, "请输入需求标题");
                    return;
                }
                // Both the label and the category object are required; the object supplies the id
                // and the floor price.
                if (StringUtils.isEmpty(tvCategory.getText().toString()) || category == null) {
                    ToastUtils.show(this, "请选择需求类目");
                    return;
                }
                if (StringUtils.isEmpty(etPrice.getText().toString())) {
                    ToastUtils.show(this, "请输入单页价格");
                    return;
                }

                // Rejects a price under the category floor: floor 5 with 4 entered is refused,
                // while 5 or 6 passes.
                if (category.getPrice() > Integer.valueOf(etPrice.getText().toString())) {
                    ToastUtils.show(this, "单页价格必须高于等于底价");
                    return;
                }

                if (StringUtils.isEmpty(etPage.getText().toString())) {
                    ToastUtils.show(this, "请输入制作页数");
                    return;
                }

                if (StringUtils.isEmpty(etContact.getText().toString())) {
                    ToastUtils.show(this, "请输入联系方式");
                    return;
                }

                if (StringUtils.isEmpty(etContent.getText().toString())) {
                    ToastUtils.show(this, "请输入需求描述");
                    return;
                }
                params = new RequestParams();
                params.put("title", etTitle.getText().toString());
                params.put("content", etContent.getText().toString());
                params.put("page", etPage.getText().toString());
                params.put("price", etPrice.getText().toString());
                params.put("contact", etContact.getText().toString());
                params.put("category_id", category.getId());
                // The reply comes back through OnReceive as what 1; the dialog shown next stays up
                // until the upload chain ends or the post fails.
                pullpost("serve/addserve", params);
                uploadingdialog.show();
                break;
            case R.id.btnCam://拍照
                intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                // The camera writes the full image to this path via EXTRA_OUTPUT, so the result
                // intent's data is never read for case 4.
                fileName = Contact.getPhotopath();
                File out = new File(fileName);
                Uri uri = Uri.fromFile(out);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        uri);
                startActivityForResult(intent, 4);
                if (choosePhotoWindow != null) {
                    choosePhotoWindow.dismiss();
                }
                break;
            case R.id.btnCh://选择图片
                intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);//"android.intent.action.GET_CONTENT"
                intent.setType("image/*");//选择图片
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Result arrives as FILE_SELECT_CODE with a content URI that onActivityResult
                // turns into a file path.
                startActivityForResult(intent, FILE_SELECT_CODE);
                if (choosePhotoWindow != null) {
                    choosePhotoWindow.dismiss();
                }
                break;
            case R.id.btnCancel://取消touch
                if (choosePhotoWindow != null) {
                    choosePhotoWindow.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Taps on existing file tiles do nothing here; only a position at or beyond the list size
        // (e.g. position 2 with two files) opens the chooser.
        if (position >= listFiles.size()) {
            choosePhotoWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Builds a full-screen, focusable popup. Any touch on its root view closes it, and returning
     * false lets the touch still reach the buttons' own click handling.
     */
    private void initChooseWindow() {
        View moreView = getLayoutInflater().inflate(
                R.layout.choose_photo,
                null, false);
        choosePhotoWindow = new PopupWindow(moreView);
        choosePhotoWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        choosePhotoWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        choosePhotoWindow.setFocusable(true);
        moreView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                choosePhotoWindow.dismiss();
                return false;
            }
        });

        btnCam = (Button) moreView.findViewById(R.id.btnCam);
        btnCh = (Button) moreView.findViewById(R.id.btnCh);
        btnCam.setText("拍照上传");
        btnCh.setText("选择图片上传");
        btnCancel = (Button) moreView.findViewById(R.id.btnCancel);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK covers the picker and the camera; the category screen's 1005 result falls to
        // the else branch.
        if (resultCode == RESULT_OK) {
            // 如果返回码是可以用的
            switch (requestCode) {
                case FILE_SELECT_CODE:

                    try {
                        // A null intent or an unresolvable URI throws inside this try and shows
                        // the file-error toast instead of adding anything.
                        Uri uri = data.getData();
                        String res = FielUtils
                                .getPhotoPathFromContentUri(this, uri);
                        if (isUsable(res)) {
                            listFiles.add(res);
                            // The grid is refreshed by building a new adapter over the same list
                            // rather than notifying the old one.
                            addAdapter = new AddAdapter(listFiles, this);
                            gvFiles.setAdapter(addAdapter);
                        } else {
                            ToastUtils.show(this, "文件格式错误");

                        }

                    } catch (Exception e) {
                        ToastUtils.show(this, "文件错误");

                    }

                    break;
                case 4://相机
                    // Adds the path chosen before launching the camera.
                    listFiles.add(fileName);
                    addAdapter = new AddAdapter(listFiles, this);
                    gvFiles.setAdapter(addAdapter);
                    break;
            }
        } else {
            if (requestCode == CATEGORY && resultCode == 1005) {
                category = (ServeCategorysBean.DataBean) data.getSerializableExtra("category");
                if (category != null && !StringUtils.isEmpty(category.getName())) {
                    tvCategory.setText(category.getName());
                    llPrice.setVisibility(View.VISIBLE);
                    // The price field is pre-filled with the category floor, which is also the
                    // lowest value the release check accepts.
                    etPrice.setText(category.getPrice() + "");
                    tvDownPrice.setText("（底价" + category.getPrice() + "元/页）");

                }
            }
        }

    }

    /**
     * JPEG-compresses the bitmap through NativeUtil into the external cache, under a name made
     * unique by the current millisecond, and appends the result to the grid. If an exception is
     * thrown, it is printed and nothing is added.
     */
    public void compressImage(Bitmap bitmap) {
        try {
            File saveFile = new File(getExternalCacheDir(), "norvanor_" + System.currentTimeMillis() + ".jpg");
            Log.e("===compressImage===", "====开始==压缩==saveFile==" + saveFile.getAbsolutePath());
            NativeUtil.compressBitmap(bitmap, saveFile.getAbsolutePath());
            Log.e("===compressImage===", "====完成==压缩==saveFile==" + saveFile.getAbsolutePath());
            listFiles.add(saveFile.getAbsolutePath());
            addAdapter = new AddAdapter(listFiles, this);
            gvFiles.setAdapter(addAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts a path whose lower-cased form ends in .png, .gif or .jpg by checking that the last
     * match sits exactly four characters from the end: for "a.JPG" the match is at 1, which equals
     * 5 - 4; "a.jpeg" fails.
     */
    private boolean isUsable(String path) {
        if (path.toLowerCase().lastIndexOf(".png") == path.length() - 4) {
            return true;
        } else if (path.toLowerCase().lastIndexOf(".gif") == path.length() - 4) {
            return true;
        } else if (path.toLowerCase().lastIndexOf(".jpg") == path.length() - 4) {
            return true;
        }

        return false;
    }

    @Override
    public void onClearItem(int position) {
        // Deletion waits for the confirm dialog; ok() removes the item at this stored index.
        this.position = position;
        hintDialog.show();
    }

    @Override
    public void cancel() {
        hintDialog.dismiss();
    }

    @Override
    public void ok() {
        listFiles.remove(position);
        addAdapter = new AddAdapter(listFiles, this);
        gvFiles.setAdapter(addAdapter);
        hintDialog.dismiss();
    }

    /**
     * Builds the blocking loading dialog shown during release and upload; touches outside it do
     * not close it.
     */
    private void initUploading() {
        uploadingdialog = new Dialog(this, R.style.loadingDialog);
        LinearLayout layout = new LinearLayout(this);
        layout.setBackgroundColor(getResources().getColor(R.color.transparent));
        View view = LayoutInflater.from(this).inflate(R.layout.uploading, null);
        layout.addView(view);
        uploadingdialog.setContentView(layout);
        uploadingdialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Count of finished uploads, which is also the index of the next file to upload; it is reset
     * to 0 only when the whole list is done.
     */
    private int count = 0;

    /**
     * 网络请求返回的数据
     */
    @Override
    public void OnReceive(String requestname, String response) {
        // Wraps each reply in a Message for the handler; replies with other request names keep
        // what 0 and are ignored there.
        msg = new Message();
        if (requestname.equals("serve/addserve"))
            msg.what = 1;
        msg.obj = response;
        handler.sendMessage(msg);
    }

    @Override
    public void onComplete(String imageurl) {
        // Incremented first, so count names the next file: with three files the first completion
        // gives 1 and starts file 1, and the third gives 3, which equals the size and ends the
        // chain.
        count++;
        if (addServeBean != null) {
            params = new RequestParams();
            params.put("path", imageurl);
            params.put("serve_id", addServeBean.getServe_id());
            // Ties this uploaded URL to the created serve; the reply reaches OnReceive but the
            // handler does not act on it.
            pullpost("serve/addFile", params);
        }


        if (count < listFiles.size()) {
            QiniuUpload.UploadImages(listFiles.get(count), Contact.getFileName(listFiles.get(count)), token, ReleaseActivity.this, upFilesCompletionHandler);
        }

        // All files done: reset for a later release, close the loading dialog and offer the
        // support prompt.
        if (listFiles.size() == count) {
            count = 0;
            uploadingdialog.dismiss();
            customerDialog.show();
        }
    }

    @Override
    public void Customer() {
        // Without the chat app the screen still goes on to the serve list, as declining does.
        try {

            String uri = "mqqwpa://im/chat?chat_type=wpa&uin=12345678";
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            // Both this path and Cannel end on MyServeActivity and close this screen.
            Jump(MyServeActivity.class);
            finish();
        } catch (Exception e) {
            Cannel();
        }

    }

    @Override
    public void Cannel() {
        // Declining the support prompt goes to the user's serve list and finishes this screen.
        Jump(MyServeActivity.class);
        finish();
    }
}
