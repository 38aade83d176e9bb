/*
 * Shows the page from the "url" extra in a WebView titled with the "name" extra, with JavaScript
 * on and pages fitted to the screen width. The chrome client moves the progress bar and confirms
 * script alerts. The view client shows the bar while a page loads and hides it when the page
 * finishes or fails. It also stops any link that is not http or https from loading in the view,
 * and opens such a link only when it names a package that is installed on the device.
 */
package net.norvanor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.longtu.base.util.StringUtils;

import net.norvanor.R;
import net.norvanor.base.activity.BaseActivity;

@SuppressLint("SetJavaScriptEnabled")
public class BbsWebActivity extends BaseActivity {
    private WebView wvWeb;
    private String url;
    private ProgressBar pbCash;
    private String name;
    private boolean loadstatus = false;

    @Override
    public void ResumeDatas() {
    }

    @Override
    public void initDatas() {
        url = getIntent().getStringExtra("url");
        name = getIntent().getStringExtra("name");
        setTitle(name);
        // JavaScript on, a wide viewport, single-column layout and overview mode together fit
        // pages to the screen width.
        wvWeb.getSettings().setJavaScriptEnabled(true);
        wvWeb.getSettings().setUseWideViewPort(true);
        wvWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wvWeb.getSettings().setLoadWithOverviewMode(true);
        wvWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The WebView reports progress from 0 to 100, which goes straight into the bar.
                pbCash.setProgress(progress);
            }


            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The alert is confirmed at once so the page's script can go on; what is returned
                // is left to the default implementation.
                result.confirm();
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url,
                                       String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url,
                                            String message, JsResult result) {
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
                // Returning false lets the WebView load the link itself, which is what happens to
                // any http: or https: URL.
                boolean handled = false;

                // Every other scheme is marked handled so the WebView never tries to load it, even
                // when nothing is opened for it.
                if (!(url.startsWith("http:") || url.startsWith("https:"))) {
                    // Non-web schemes are handed to Alipay when it is installed
                    if (url.indexOf("com.eg.android.AlipayGphone") > -1) {
                        PackageManager packageManager = getPackageManager();
                        // The launch intent only shows whether that package is installed; it is
                        // then replaced by an ACTION_VIEW intent carrying the link.
                        Intent it = packageManager
                                .getLaunchIntentForPackage("com.eg.android.AlipayGphone");
                        if (it != null) {
                            it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(it);
                        }
                    }
                    handled = true;
                }


                return handled;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.e("url==>", url);

                // The bar is shown on every page start, including pages reached through links.
                pbCash.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pbCash.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Hiding the bar on error keeps it from staying on screen after a failed load.
                pbCash.setVisibility(View.GONE);
            }
        });


        // With no url extra the view stays blank and only the title is set.
        if (!StringUtils.isEmpty(url)) {
            wvWeb.loadUrl(url);
        }

    }

    @Override
    public void initViews() {
        wvWeb = (WebView) findViewById(R.id.wvWeb);
        pbCash = (ProgressBar) findViewById(R.id.pbCash);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_bbs_web);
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
        super.onDestroy();
    }
}
