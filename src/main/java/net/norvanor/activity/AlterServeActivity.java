/*
 * Loads an existing demand into a form, lets the user pick a category and attach office, archive,
 * text or image files, then posts the changed fields and uploads the attachments. initDatas asks
 * for the upload token and serve/details, and OnReceive turns each named reply into a Message for
 * the handler, which fills the form or, once serve/addserve succeeds, calls setUpload. onComplete
 * counts finished uploads and closes the screen when that count reaches listFiles.size().
 * listFiles is shared with the grid's AddAdapter, so every add or removal rebuilds the adapter
 * from it.
 */
package net.norvanor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

import java.util.ArrayList;
import java.util.List;

import net.norvanor.R;
import net.norvanor.adapter.AddAdapter;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.bean.AddServeBean;
import net.norvanor.bean.ServeCategorysBean;
import net.norvanor.bean.ServeDetailsBean;
import net.norvanor.listener.ClearListener;
import net.norvanor.listener.DialogListener;
import net.norvanor.utils.Contact;
import net.norvanor.utils.FielUtils;
import net.norvanor.utils.QiniuUpload;
import net.norvanor.view.HintDialog;

/**
 * Form for changing a demand, the "id" extra. The text fields are posted first; attached files are
 * uploaded only after the server returns the serve id, and each one is then linked to that id.
 */
public class AlterServeActivity extends BaseActivity implements AdapterView.OnItemClickListener, ClearListener, DialogListener {
	private TextView tvDownPrice;
	private EditText etTitle, etPrice, etPage, etContent,etContact;
	private RelativeLayout rlCategory;
	private TextView tvCategory;
	private LinearLayout llPrice;
	private ScrollGridView gvFiles;
	private Button btnRelease;
	private AddAdapter addAdapter;
	private List<String> listFiles;
	private PopupWindow choosePhotoWindow;
	private Button btnCam, btnCh, btnCancel;
	/**
	 * Set only from the category picker's result; while null, release is refused, and its price is
	 * the floor that the per-page price must reach.
	 */
	private ServeCategorysBean.DataBean category;
	/**
	 * Request code for the system file chooser, matched in onActivityResult.
	 */
	private static final int FILE_SELECT_CODE = 1000;
	/**
	 * Request code for ServeCategoryActivity, whose answer is accepted only with result code 1005.
	 */
	private static final int CATEGORY = 1001;
	/**
	 * Kept from the serve/addserve reply so onComplete can read serve_id; it stays null until that
	 * reply has been parsed.
	 */
	private AddServeBean addServeBean;
	private Dialog uploadingdialog;
	private HintDialog hintDialog;
	/**
	 * Grid index waiting for removal, held between onClearItem and the hint dialog's ok().
	 */
	private int position;
	private String id;

	/**
	 * Runs on the main thread. what 1 is the reply to serve/addserve: status 1 starts the file
	 * uploads, and anything else closes the progress dialog with a failure toast. what 2 is the
	 * demand's serve/details, which fills the form.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					addServeBean = JSONObject.parseObject(msg.obj.toString(), AddServeBean.class);
					if (addServeBean != null && addServeBean.getStatus() == 1) {
						setUpload();
					}else{
						uploadingdialog.dismiss();
						ToastUtils.show(AlterServeActivity.this,"发布失败");
					}
					break;
				case 2:
					ServeDetailsBean details = JSONObject.parseObject(msg.obj.toString(), ServeDetailsBean.class);
					if (details != null && details.getStatus() == 1) {
						etTitle.setText(details.getData().getTitle());
						etContent.setText(details.getData().getContent());
						etPage.setText(details.getData().getPage());
						etPrice.setText(details.getData().getPrice());
						etContact.setText(details.getData().getContact());
					}
					break;
			}
		}
	};

	/**
	 * Starts one QiniuUpload.UploadFiles call per chosen file, all in one pass, each named by
	 * Contact.getFileName of its path and using the inherited token. With an empty list no upload
	 * is started, so the dialog is closed and the screen finished right here.
	 */
	private void setUpload() {
		if (listFiles.size() > 0) {
			for (int i = 0; i < listFiles.size(); i++) {
				QiniuUpload.UploadFiles(listFiles.get(i), Contact.getFileName(listFiles.get(i)), token, this, upFilesCompletionHandler);
			}
		} else {
			uploadingdialog.dismiss();
			ToastUtils.show(AlterServeActivity.this,"发布成功");
			AlterServeActivity.this.finish();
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
		etContact=(EditText)findViewById(R.id.etContact);
		// Creates btnCam, btnCh and btnCancel, which setListener dereferences, so this has to run
		// before setListener.
		initChooseWindow();
		hintDialog=new HintDialog(this);
		hintDialog.setTvTitle("确认删除上传文稿");
		hintDialog.setDialogListener(this);
		// Builds the progress dialog that release shows; it is created once and reused.
		initUploading();
	}


	@Override
	public void initDatas() {
		setTitle("发布需求");
		// The list and the adapter share this one instance, so the adapter sees every path added
		// later.
		listFiles = new ArrayList<>();
		addAdapter = new AddAdapter(listFiles, this);
		gvFiles.setAdapter(addAdapter);
		// Requests the upload token that setUpload passes to each upload.
		getToken("qiniu/filetoken.php", null);
		// The price row stays hidden until a category comes back from the picker, which makes it
		// visible again.
		llPrice.setVisibility(View.GONE);
		// The demand to change, from MyServeActivity; its fields are loaded into the form.
		id = getIntent().getStringExtra("id");
		// params is an inherited field reused by every request here, so each request builds a
		// fresh instance.
		params = new RequestParams();
		params.put("id", id);
		params.put("source", getResources().getString(R.string.app_name));
		postload("serve/details", params);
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
	}

	@Override
	public void ResumeDatas() {
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.rlCategory:
				intent = new Intent(this, ServeCategoryActivity.class);
				Jump(intent, CATEGORY);
				break;
			case R.id.btnRelease:
				// Without a logged-in user nothing is checked or sent; the login screen opens
				// instead.
				if (Contact.userBean != null && Contact.userBean.getData() != null) {
					if (StringUtils.isEmpty(etTitle.getText().toString())) {
						ToastUtils.show(this, "请输入需求标题");
						break;
					}

					// A category is required both as visible text and as the picked object,
					// because its id and price are read below.
					if (StringUtils.isEmpty(tvCategory.getText().toString()) || category == null) {
						ToastUtils.show(this, "请选择需求类目");
						break;
					}

					if (StringUtils.isEmpty(etPrice.getText().toString())) {
						ToastUtils.show(this, "请输入单页价格");
						break;
					}
					// Example: with a category price of 20, an entry of 15 gives 20 > 15 and stops
					// here, while 20 or more goes on.
					if(category.getPrice()>Integer.valueOf(etPrice.getText().toString())){
						ToastUtils.show(this, "单页价格必须高于等于低价");
						break;
					}
					if (StringUtils.isEmpty(etPage.getText().toString())) {
						ToastUtils.show(this, "请输入制作页数");
						break;
					}
					if (StringUtils.isEmpty(etContact.getText().toString())) {
						ToastUtils.show(this, "请输入联系方式");
						break;
					}
					if (StringUtils.isEmpty(etContent.getText().toString())) {
						ToastUtils.show(this, "请输入需求描述");
						break;
					}

					// All checks passed; each field is sent as entered, plus the picked category's
					// id.
					params = new RequestParams();
					params.put("title",etTitle.getText().toString());
					params.put("content",etContent.getText().toString());
					params.put("page",etPage.getText().toString());
					params.put("price",etPrice.getText().toString());
					params.put("contact",etContact.getText().toString());
					params.put("category_id",category.getId());
					// The demand id read in initDatas goes along with the fields.
					params.put("id", id);
					pullpost("serve/addserve",params);
					// The dialog stays up until the handler reports failure, setUpload finds no
					// files, or onComplete has counted every file.
					uploadingdialog.show();
				} else {
					Jump(LoginActivity.class);
					ToastUtils.show(this, "请先登录");
				}

				break;
			case R.id.btnCam:
				// Opens the camera under request code 4.
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, 4);

				if (choosePhotoWindow != null) {
					choosePhotoWindow.dismiss();
				}
				break;
			case R.id.btnCh:
				// Any MIME type is offered here; the file's extension is checked by isUsable when
				// the path comes back.
				intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("*/*");
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				startActivityForResult(intent, FILE_SELECT_CODE);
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only a position at or past listFiles.size(), beyond the listed files, opens the chooser
		// popup; taps on an existing file do nothing here.
		if (position >= listFiles.size()) {
			choosePhotoWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}
	}

	private void initChooseWindow() {
		View moreView = getLayoutInflater().inflate(R.layout.choose_photo, null, false);
		choosePhotoWindow = new PopupWindow(moreView);
		choosePhotoWindow.setWidth(LayoutParams.MATCH_PARENT);
		choosePhotoWindow.setHeight(LayoutParams.MATCH_PARENT);
		choosePhotoWindow.setFocusable(true);
		// Any touch on the popup's own view closes it; returning false leaves the event
		// unconsumed.
		moreView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				choosePhotoWindow.dismiss();
				return false;
			}
		});
		btnCam = (Button) moreView.findViewById(R.id.btnCam);
		btnCh = (Button) moreView.findViewById(R.id.btnCh);
		// The second button is relabelled because it picks any file, not just photos.
		btnCh.setText("选择文件");

		btnCancel = (Button) moreView.findViewById(R.id.btnCancel);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {// 返回码是否为RESULT_OK
			if (requestCode == FILE_SELECT_CODE) {
				try {
					// A null intent or a failing path lookup throws, and the catch below turns
					// that into a toast instead of a crash.
					Uri uri = data.getData();
					String res = FielUtils.getPhotoPathFromContentUri(AlterServeActivity.this, uri);
					if (isUsable(res)) {
						// The accepted path is added to the shared list and the adapter rebuilt so
						// the grid shows it.
						listFiles.add(res);
						addAdapter = new AddAdapter(listFiles, this);
						gvFiles.setAdapter(addAdapter);
					} else {
						ToastUtils.show(AlterServeActivity.this, "文件格式错误");
					}

				} catch (Exception e) {
					ToastUtils.show(AlterServeActivity.this, "文件错误");
				}

			}

		} else if (requestCode == CATEGORY && resultCode == 1005) {
			// This branch runs only when resultCode is not RESULT_OK, since the picker answers
			// with 1005.
			category = (ServeCategorysBean.DataBean) data.getSerializableExtra("category");
			if (category != null && !StringUtils.isEmpty(category.getName())) {
				tvCategory.setText(category.getName());
				llPrice.setVisibility(View.VISIBLE);
				// The price field is prefilled with the floor, so leaving it untouched passes the
				// floor check at release.
				etPrice.setText(category.getPrice() + "");
				tvDownPrice.setText("（低价" + category.getPrice() + "元/页）");
			}

		}

	}

	/**
	 * Accepts a path only if one of the listed extensions sits at its very end,
	 * case-insensitively. Example: "Report.PDF" becomes "report.pdf", length 10, and
	 * lastIndexOf(".pdf") is 6, which equals 10 - 4, so it passes.
	 */
	private boolean isUsable(String path) {
		return path.toLowerCase().lastIndexOf(".docx") == path.length() - 5 || path.toLowerCase().lastIndexOf(".doc") == path.length() - 4
				|| path.toLowerCase().lastIndexOf(".xlsx") == path.length() - 5 || path.toLowerCase().lastIndexOf(".xls") == path.length() - 4
				|| path.toLowerCase().lastIndexOf(".pptx") == path.length() - 5 || path.toLowerCase().lastIndexOf(".ppt") == path.length() - 4
				|| path.toLowerCase().lastIndexOf(".pdf") == path.length() - 4 || path.toLowerCase().lastIndexOf(".rar") == path.length() - 4
				|| path.toLowerCase().lastIndexOf(".zip") == path.length() - 4 || path.toLowerCase().lastIndexOf(".txt") == path.length() - 4
				|| path.toLowerCase().lastIndexOf(".png") == path.length() - 4 || path.toLowerCase().lastIndexOf(".gif") == path.length() - 4
				|| path.toLowerCase().lastIndexOf(".jpg") == path.length() - 4;
	}

	/**
	 * Called by the adapter's clear action; the index is saved and removal waits for the user to
	 * confirm in hintDialog.
	 */
	@Override
	public void onClearItem(int position) {
		this.position=position;
		hintDialog.show();
	}

	@Override
	public void cancel() {
		hintDialog.dismiss();
	}

	@Override
	public void ok() {
		// Removes the index saved by onClearItem, then rebuilds the adapter so the grid matches
		// the list.
		listFiles.remove(position);
		addAdapter = new AddAdapter(listFiles, this);
		gvFiles.setAdapter(addAdapter);
		hintDialog.dismiss();
	}

	private void initUploading() {
		// Touches outside do not close the dialog; only the code paths that call dismiss do.
		uploadingdialog = new Dialog(this, R.style.loadingDialog);
		LinearLayout layout = new LinearLayout(this);
		layout.setBackgroundColor(getResources().getColor(R.color.transparent));
		View view = LayoutInflater.from(this).inflate(R.layout.uploading, null);
		layout.addView(view);
		uploadingdialog.setContentView(layout);
		uploadingdialog.setCanceledOnTouchOutside(false);
	}


	private Message msg;

	/**
	 * Any request name other than the two checked here leaves what at 0, which matches no case in
	 * the handler.
	 */
	@Override
	public void OnReceive(String requestname, String response) {
		msg = new Message();
		if (requestname.equals("serve/addserve")) {
			msg.what = 1;
		} else if (requestname.equals("serve/details")) {
			msg.what = 2;
		}
		msg.obj = response;
		handler.sendMessage(msg);
	}

	/**
	 * Counts upload completions since the last reset, compared against the number of chosen files.
	 */
	private int count=0;

	/**
	 * Each URL received is linked to the serve_id from addServeBean through serve/addFile.
	 * Example: with three files the third call makes count 3, equal to listFiles.size(), so count
	 * is reset to 0, the dialog closes and the screen finishes.
	 */
	@Override
	public void onComplete(String imageurl) {
		count++;
		// Uploads start only after addServeBean is parsed, so this holds whenever setUpload began
		// them.
		if(addServeBean!=null){
			params = new RequestParams();
			params.put("path",imageurl);
			params.put("serve_id", addServeBean.getServe_id());
			pullpost("serve/addFile",params);
		}

		if (listFiles.size()==count){
			count=0;
			uploadingdialog.dismiss();
			ToastUtils.show(AlterServeActivity.this,"发布成功");
			AlterServeActivity.this.finish();
		}
	}
}
