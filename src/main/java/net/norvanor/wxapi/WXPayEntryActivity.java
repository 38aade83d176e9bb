/*
 * Activity that WeChat opens with a pay result. Only a success does anything: it sets
 * Contact.wxpaybool and opens OrderWebActivity on the pay-success page. It copies the order's id,
 * type, price and order number from Contact's static fields, which must have been filled before
 * payment started. Every result finishes this activity.
 */
package net.norvanor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import net.norvanor.activity.OrderWebActivity;
import net.norvanor.base.activity.NorvanorApplication;
import net.norvanor.utils.Contact;

/**
 * Receives WeChat's pay result. A paid order closes the order screen and goes on to the pay-success
 * page with the order that OrderActivity or OrderServeActivity sent to WeChat.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NorvanorApplication.api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        NorvanorApplication.api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Contact.wxpaybool = true;
            Intent intent = new Intent(this, OrderWebActivity.class);
            intent.putExtra("url", "http://www.shop.example/api/goods/paysuccess");
            // These values are read from Contact's static fields as they stand when the result
            // arrives.
            intent.putExtra("id", Contact.wxid);
            intent.putExtra("type", Contact.wxtype);
            intent.putExtra("price", Contact.wxprice);
            intent.putExtra("ordernumber", Contact.wxordernumber);
            startActivity(intent);
        }
        // Finishes after every result, so a failed or cancelled payment just closes this screen.
        finish();
    }
}
