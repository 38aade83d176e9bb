/*
 * Activity that WeChat opens with the result of a share request. A fresh start and a relaunch both
 * hand the intent to the app's shared IWXAPI, which calls onResp, and the activity finishes right
 * after. The listener is static, so whichever screen set it last gets the success call.
 */
package net.norvanor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import net.norvanor.base.activity.NorvanorApplication;
import net.norvanor.listener.ShareListener;

/**
 * Receives WeChat's answer to a share and tells the listener when it succeeded.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static ShareListener listener;

    public static void setListener(ShareListener shareListener) {
        listener = shareListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NorvanorApplication.api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the relaunching intent.
        setIntent(intent);
        NorvanorApplication.api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && listener != null) {
            listener.onSuccess();
        }
        // Finishes after every result, cancels and errors included.
        finish();
    }
}
