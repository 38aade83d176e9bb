/*
 * Shows an order payment page in a WebView and reacts when the page navigates to payment-success
 * addresses, either by posting a service-order status update or by requesting a download address.
 * Server replies come back through OnReceive and are handed to the main-thread handler as
 * Messages. A successful download reply starts DownloadService, which reports back through
 * sendDownId and sendDownStatus; the handler then polls DownloadManager to drive the progress
 * dialog. initViews must run before initDatas, because initDatas configures wvWeb and pbCash.
 * onDestroy detaches the listener and stops the service it started.
 */
package net.norvanor.activity;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.loopj.android.http.RequestParams;

import net.norvanor.R;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.bean.DownBean;
import net.norvanor.bean.NorvanorBean;
import net.norvanor.listener.DownListener;
import net.norvanor.service.DownloadService;
import net.norvanor.utils.Contact;
import net.norvanor.view.DownProgressDialog;

public class OrderWebActivity extends BaseActivity implements DownListener {
    private WebView wvWeb;
    private String url;//订单支付url
    private boolean loadstatus = false;//页面加载状态
    private String ordernumber;
    private String id;
    private String type;
    private DownBean downBean;
    private String price;
    private int vip;
    private DownProgressDialog downProgressDialog;
    /**
     * Id of the DownloadManager job reported by DownloadService. It stays 0 until sendDownId, and
     * the progress poll filters by it.
     */
    private long downid = 0;
    private DownloadManager downManager;
    /**
     * Kept so onDestroy can stop the same service that the download reply started.
     */
    private Intent downintent;
    private NorvanorBean norvanorBean;
    private ProgressBar pbCash;
    private Message msg;

    /**
     * Codes are 1 for a download-address reply, 2 for one progress poll tick and 3 for a
     * status-update reply. Created as a field initialiser, so it handles messages on the
     * activity's main thread, where the toasts and the dialog are touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    downBean = JSONObject.parseObject(msg.obj.toString(), DownBean.class);
                    if (downBean != null) {
                        if (downBean.getStatus() == 1) {
                            // The service starts only for status 1 with a non-empty address. The
                            // address is trimmed, and the title plus a fixed suffix becomes the
                            // download name.
                            if (!StringUtils.isEmpty(downBean.getData().getDown_address())) {
                                downintent = new Intent(OrderWebActivity.this, DownloadService.class);
                                downintent.putExtra("address", downBean.getData().getDown_address().trim());
                                downintent.putExtra("name", downBean.getData().getTitle()+"(www.shop.example)");
                                startService(downintent);
                                ToastUtils.show(OrderWebActivity.this, "正在下载...");
                            }
                        }
                    }
                    // Shown whenever parsing succeeded, so failure replies also show their server
                    // text.
                    if (downBean != null) {
                        ToastUtils.show(OrderWebActivity.this, downBean.getMsg());
                    }
                    break;
                case 2:
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downid);
                    Cursor c = downManager.query(query);
                    // Both values default to "0" when the cursor has no row for downid. A total of
                    // 0 then skips the dialog update, and because 0 > 0 is false, polling stops.
                    String downSoFar = "0", downTotal = "0";
                    if (c.moveToNext()) {
                        downSoFar = c.getString(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        downTotal = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    }
                    Log.e("down==>", downTotal + "--" + downSoFar);
                    // The cursor is closed before the strings are parsed, so a parse failure
                    // cannot leave it open.
                    c.close();
                    if (Integer.valueOf(downTotal) > 0) {
                        downProgressDialog.setMax(Integer.valueOf(downTotal));
                        downProgressDialog.setProgress(Integer.valueOf(downSoFar));
                    }
                    // Polling repeats every 25 ms while the size is unknown (negative) or bytes
                    // remain. Example: total 1000 and so far 400 sets max 1000 and progress 400,
                    // then reposts; once so far reaches 1000, no message is posted and polling
                    // ends.
                    if (Integer.valueOf(downTotal) < 0 || Integer.valueOf(downTotal) > Integer.valueOf(downSoFar)) {
                        sendEmptyMessageDelayed(2, 25);
                    }
                    break;
                case 3:
                    // The reply is parsed but nothing further is done with it.
                    norvanorBean = JSONObject.parseObject(msg.obj.toString(), NorvanorBean.class);
                    if (norvanorBean != null) {
                        if (norvanorBean.getStatus() == 1) {
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void OnReceive(String requestname, String response) {
        msg = new Message();
        // Route names map to handler codes, and both address routes share code 1. An unmatched
        // name leaves what at 0, which the handler ignores.
        if (requestname.equals("goods/down")) {
            msg.what = 1;
        } else if (requestname.equals("goods/getShareAddress")) {
            msg.what = 1;
        } else if (requestname.equals("serve/updatestatus")) {
            msg.what = 3;
        }
        msg.obj = response;
        handler.sendMessage(msg);
    }

    @Override
    public void sendDownId(long id) {
        // The id is stored before the first tick, because the poll queries by downid.
        downid = id;
        handler.sendEmptyMessage(2);
    }

    @Override
    public void sendDownStatus(int type) {
        //1为开始下载,2为下载成功
        if (type == 1) {
            if (downProgressDialog != null && !downProgressDialog.isShowing())
                downProgressDialog.show();
        } else if (type == 2) {
            if (downProgressDialog != null && downProgressDialog.isShowing())
                downProgressDialog.dismiss();
            Jump(DownListActivity.class);
            finish();
        }
    }

    @Override
    public void initDatas() {
        // Registering with DownloadService is what routes sendDownId and sendDownStatus here;
        // onDestroy removes it.
        downManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadService.setDownListener(this);

        url = getIntent().getStringExtra("url");
        ordernumber = getIntent().getStringExtra("ordernumber");
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        price = getIntent().getStringExtra("price");
        // vip defaults to 0 when the extra is absent; getdown treats only 1 as VIP.
        vip = getIntent().getIntExtra("vip", 0);
        setTitle("订单支付");
        // The payment page relies on script, so JavaScript is enabled before anything loads.
        wvWeb.getSettings().setJavaScriptEnabled(true);  //设置支持Javascript
        wvWeb.getSettings().setSupportZoom(true);
        wvWeb.getSettings().setBuiltInZoomControls(true);
        wvWeb.getSettings().setUseWideViewPort(true);
        wvWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wvWeb.getSettings().setLoadWithOverviewMode(true);
        //设置loading进度
        wvWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pbCash.setProgress(newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The alert is confirmed at once, so page script continues without waiting on the
                // user.
                result.confirm();
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                return super.onJsBeforeUnload(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
        wvWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("UrlLoading==>", url);
                if (url.indexOf("http://www.shop.example/api/goods/paysuccess") > -1) {
                    if (Contact.serveorder) {
                        Contact.serveorder = false;
                        url = "http://www.shop.example/api/goods/servepaysuccess.html";
                        ChangeOrder();
                        view.loadUrl(url);
                    }
                }
                if (url.indexOf("http://www.shop.example/api/goods/::paysuccess") > -1) {
                    ToastUtils.show(OrderWebActivity.this, "正在提取下载地址...");
                    getdown();
                    return true;
                } else if (url.indexOf("http://www.shop.example/api/goods/::servepaysuccess") > -1) {
                    finish();
                    return true;
                } else if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    //如果存在了支付宝的快捷支付，则跳转
                    if (url.indexOf("com.eg.android.AlipayGphone") > -1) {
                        PackageManager packageManager = getPackageManager();
                        Intent intent = new Intent();
                        if (packageManager.getLaunchIntentForPackage("com.eg.android.AlipayGphone") != null) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        }
                    }
                    return true;
                }
                // Returning false lets the WebView load http(s) pages itself.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.e("url==>", url);
                // The bar is shown for each page start and hidden on finish or error, so a failed
                // load does not leave it visible.
                pbCash.setVisibility(View.VISIBLE);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pbCash.setVisibility(View.GONE);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                pbCash.setVisibility(View.GONE);
            }
        });
        // The initial URL gets the same serveorder rewrite, because loadUrl calls from the app do
        // not go through shouldOverrideUrlLoading.
        if (!StringUtils.isEmpty(url)) {
            if (url.indexOf("http://www.shop.example/api/goods/paysuccess") > -1) {
                if (Contact.serveorder) {
                    Contact.serveorder = false;
                    url = "http://www.shop.example/api/goods/servepaysuccess.html";
                    ChangeOrder();
                }
            }
            wvWeb.loadUrl(url);
        }

        // Created after the load starts. sendDownStatus checks it for null in case a callback
        // arrives earlier.
        downProgressDialog = new DownProgressDialog(this);
    }

    /**
     * Marks the order with id as status 2. The reply returns through OnReceive as code 3.
     */
    private void ChangeOrder() {
        params = new RequestParams();
        params.put("id", id);
        params.put("status", 2);
        post("serve/updatestatus", params);
    }

    /**
     * Only a PPT that is free or taken with VIP, and that has no order number, uses
     * goods/getShareAddress, which sends vip instead of ordernumber. Example: PPT, price "0",
     * empty ordernumber gives getShareAddress; PPT, price "5", vip 0 gives goods/down. type must
     * be non-null, and for PPT price must parse as an integer.
     */
    private void getdown() {
        if (type.equals("PPT")) {
            if (Integer.valueOf(price) == 0 || vip == 1) {
                if (StringUtils.isEmpty(ordernumber)) {
                    params = new RequestParams();
                    params.put("id", id);//下载物料id
                    params.put("price", price);
                    params.put("type", type);
                    params.put("vip", vip);
                    post("goods/getShareAddress", params);
                } else {
                    params = new RequestParams();
                    params.put("id", id);//下载物料id
                    params.put("price", price);
                    params.put("type", type);
                    params.put("ordernumber", ordernumber);
                    post("goods/down", params);
                }
            } else {
                params = new RequestParams();
                params.put("id", id);//下载物料id
                params.put("price", price);
                params.put("type", type);
                params.put("ordernumber", ordernumber);
                post("goods/down", params);
            }
        } else {
            params = new RequestParams();
            params.put("id", id);//下载物料id
            params.put("price", price);
            params.put("type", type);
            params.put("ordernumber", ordernumber);
            post("goods/down", params);
        }
    }

    @Override
    public void initViews() {
        // Binds the views that initDatas configures, so it must run first.
        wvWeb = (WebView) findViewById(R.id.wvWeb);
        pbCash = (ProgressBar) findViewById(R.id.pbCash);
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_order_web);
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        if (wvWeb != null) {
            wvWeb.destroy();
        }
        if (downintent != null) {
            stopService(downintent);
        }
        DownloadService.removeDownListener(this);
        super.onDestroy();
    }
}
