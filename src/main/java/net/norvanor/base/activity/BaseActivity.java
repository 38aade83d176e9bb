/*
 * Every screen subclass builds its views through one fixed chain from onCreate and reloads on each
 * onResume. Requests go out through one static client shared by all screens and fragments, and
 * each reply comes back through a Receiver to the OnReceive override. postload, pullpost and post
 * differ only in what shows while they wait: the loading view, nothing, or a progress dialog.
 * getToken stores the token that an upload needs in a field, and files uploaded to Qiniu report
 * their address through onComplete, using handlers built here.
 */
package net.norvanor.base.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import net.norvanor.R;
import net.norvanor.utils.Contact;
import net.norvanor.utils.SharedUtils;

import java.nio.charset.StandardCharsets;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * Base of the app's screens: runs setContentView, initViews, initDatas, setDatas and setListener
 * in that order, owns the title bar and the loading/retry view, and posts requests to the API,
 * handing every reply (or "" on failure) to OnReceive.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    protected RequestParams params;
    protected Intent intent;
    protected FragmentManager fragmentManager;
    protected FragmentTransaction transaction;
    /** Qiniu upload token, filled by getToken. */
    protected String token;
    /** Uploads of a demand's files and of the ID photo; both hand the file's address to onComplete. */
    protected UpCompletionHandler upFilesCompletionHandler = uploadHandler();
    protected UpCompletionHandler upCompletionHandler = uploadHandler();

    /**
     * Routes the replies of postload and pullpost to this activity's OnReceive; post uses its own
     * receiver so it can close the dialog first.
     */
    private final Receiver receiver = new Receiver() {
        @Override
        public void OnReceive(String requestname, String response) {
            BaseActivity.this.OnReceive(requestname, response);
        }
    };

    private TextView tvTitle;
    private ImageView ivRight;
    private View rlLoading;
    private Dialog dialog;

    /**
     * Gives each request its own context: with the one the client shares, requests running at the
     * same time take each other's connection and fail with "Connection has been shut down".
     */
    private static final AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext,
                                                       HttpUriRequest uriRequest, String contentType,
                                                       ResponseHandlerInterface responseHandler, Context context) {
            // The shared context becomes the parent, so lookups still fall through to it, while
            // attributes that one request sets stay in its own child context.
            return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), uriRequest,
                    contentType, responseHandler, context);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        // Must come first: the lookups below search the layout that the subclass sets here, and
        // any of the three views may be absent from it, which is why the title and right-icon
        // helpers check for null.
        setContentView();
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivRight = (ImageView) findViewById(R.id.ivRight);
        rlLoading = findViewById(R.id.rlLoading);
        View rlBack = findViewById(R.id.rlBack);
        if (rlBack != null) {
            rlBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // Clicks on the title, the right icon and the loading view all reach this activity's
        // onClick, so a subclass can react to them, for example by resending a request after a
        // failed load shown in rlLoading.
        for (View v : new View[]{tvTitle, ivRight, rlLoading}) {
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
        initViews();
        initDatas();
        setDatas();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one, which comes after the whole onCreate
        // chain, so work placed here also runs when the screen first opens.
        ResumeDatas();
    }

    public abstract void setContentView();

    public abstract void initViews();

    public abstract void initDatas();

    public abstract void setDatas();

    public abstract void setListener();

    public abstract void ResumeDatas();

    /** Reply of a request: the body, or "" when the request failed. */
    public void OnReceive(String requestname, String response) {
    }

    public void setReplace(int index) {
    }

    /** Called with the address of a file uploaded through QiniuUpload. */
    public void onComplete(String imageurl) {
    }

    /** First load of a screen: shows the loading view, which stays as a retry area on failure. */
    public void postload(String requestname, RequestParams params) {
        // rlLoading is null when the layout lacks it, and this call then behaves like pullpost.
        request(this, requestname, params, rlLoading, receiver);
    }

    /** Silent request: refresh, load more and background calls. */
    public void pullpost(String requestname, RequestParams params) {
        request(this, requestname, params, null, receiver);
    }

    /** A user's action: shows the progress dialog until the reply. */
    public void post(String requestname, RequestParams params) {
        // The dialog is closed before OnReceive runs, on failure as well as on success, because
        // both paths reach the receiver.
        show();
        request(this, requestname, params, null, new Receiver() {
            @Override
            public void OnReceive(String requestname, String response) {
                disMiss();
                BaseActivity.this.OnReceive(requestname, response);
            }
        });
    }

    /** Fetches a Qiniu upload token into the token field. */
    public void getToken(String requestname, RequestParams params) {
        request(this, requestname, params, null, new Receiver() {
            @Override
            public void OnReceive(String requestname, String response) {
                // An empty reply means the request failed; token is then set to null, as it is
                // when the reply has no token key, so an earlier token is never kept.
                JSONObject json = response.isEmpty() ? null : JSONObject.parseObject(response);
                token = json == null ? null : json.getString("token");
            }
        });
    }

    public void show() {
        // One dialog is built on first use and reused afterwards; touching outside it does not
        // close it.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.loadingDialog);
            dialog.setContentView(R.layout.uploading);
            dialog.setCanceledOnTouchOutside(false);
        }
        // It is not shown once the activity is finishing, because its window is going away.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    public void disMiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void Jump(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void Jump(Intent intent) {
        startActivity(intent);
    }

    public void Jump(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    public void setTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public void setTvTitleDrable(int resId) {
        // setBounds is needed because setCompoundDrawables draws with whatever bounds the drawable
        // already has; here they are its minimum size, and the drawable sits to the right of the
        // title text.
        Drawable img = getResources().getDrawable(resId);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        tvTitle.setCompoundDrawables(null, null, img, null);
    }

    public void setRightResource(int resId) {
        if (ivRight != null) {
            ivRight.setImageResource(resId);
        }
    }

    public void setRightVisibility(int visibility) {
        if (ivRight != null) {
            ivRight.setVisibility(visibility);
        }
    }

    public void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Receives the reply of a request. */
    public interface Receiver {
        void OnReceive(String requestname, String response);
    }

    /**
     * Posts the form to the API with the stored login token; the reply reaches the receiver on the
     * main thread. The loading view, if given, shows while the request runs, hides on success and
     * stays as a retry area on failure.
     */
    public static void request(Context context, final String requestname, RequestParams params,
                               final View loading, final Receiver receiver) {
        // A null form is replaced so the token can still be added; a form the caller passes in is
        // changed in place and keeps the token entry afterwards.
        if (params == null) {
            params = new RequestParams();
        }
        params.put("token", SharedUtils.getToken(context));
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
        }
        // The address is Contact.URL followed by the request name, so "bbs/getBbsList" is sent to
        // Contact.URL + "bbs/getBbsList".
        client.post(context, Contact.URL + requestname, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
                // A null body becomes "", so an empty successful reply reaches the receiver
                // looking the same as a failure; receivers test for "" rather than for null.
                receiver.OnReceive(requestname, responseBody == null ? "" : new String(responseBody, StandardCharsets.UTF_8));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The loading view stays visible here, and the status code and error are dropped;
                // the receiver only ever sees "".
                receiver.OnReceive(requestname, "");
            }
        });
    }

    private UpCompletionHandler uploadHandler() {
        return new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, org.json.JSONObject response) {
                // A failed upload calls nothing, so onComplete only ever receives successes; for
                // the key "a.jpg" it gets Contact.HOST + "files/a.jpg".
                if (info.isOK()) {
                    onComplete(Contact.HOST + "files/" + key);
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog before the window goes, so a dialog left open by a request still in
        // flight does not outlive the activity.
        disMiss();
        super.onDestroy();
    }
}
