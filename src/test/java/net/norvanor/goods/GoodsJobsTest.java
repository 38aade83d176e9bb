/*
 * Follows goods from the list to the downloaded file. It covers the details page, collecting,
 * orders and both payment paths, free and VIP quotas earned by sharing, the download service with
 * its progress dialog, and the downloads list. Helpers open the details for a goods id, call the
 * WebView client with the paid link, pick the DownloadService intent out of the started services,
 * and read or change the server's store directly. Many checks depend on the store's seeded goods
 * and on user 1. Because next consumes started intents, the order of calls matters.
 */
package net.norvanor.goods;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import net.norvanor.AppTest;
import net.norvanor.R;
import net.norvanor.activity.DownListActivity;
import net.norvanor.activity.GoodsDetailsActivity;
import net.norvanor.activity.HomeActivity;
import net.norvanor.activity.LoginActivity;
import net.norvanor.activity.OrderActivity;
import net.norvanor.activity.OrderServeActivity;
import net.norvanor.activity.OrderWebActivity;
import net.norvanor.activity.PhotosFullActivity;
import net.norvanor.activity.StoreActivity;
import net.norvanor.service.DownloadService;
import net.norvanor.utils.Contact;
import net.norvanor.view.EntryDialog;
import net.norvanor.view.FreeDialog;
import net.norvanor.view.ShareDialog;
import net.norvanor.view.VipDialog;
import net.norvanor.view.XListView;
import net.norvanor.wxapi.WXEntryActivity;
import net.norvanor.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsJobsTest extends AppTest {
    /**
     * The link that paid hands straight to the WebView client, which must claim it by returning
     * true.
     */
    private static final String PAID = "http://www.shop.example/api/goods/::paysuccess";

    /**
     * Polls the callable until it gives an intent, then returns that intent. The one-element array
     * keeps the value the lambda tested, so the callable is never called again after success; a
     * second call to next would consume another started intent.
     */
    private Intent await(final Callable<Intent> c) throws Exception {
        final Intent[] i = new Intent[1];
        waitFor(() -> (i[0] = c.call()) != null);
        return i[0];
    }

    private String opened(Activity a) {
        return next(a).getComponent().getClassName();
    }

    /**
     * Opens the details page for a PPT goods id and returns only once the title is filled, so the
     * goods reply has already been applied.
     */
    private GoodsDetailsActivity details(String id) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class);
        i.putExtra("id", id).putExtra("type", "PPT");
        final GoodsDetailsActivity d = start(GoodsDetailsActivity.class, i);
        // The title is empty until the reply is applied, so a non-empty title is the signal that
        // loading finished.
        waitFor(() -> text(d, R.id.tvGoodsTitle).length() > 0);
        return d;
    }

    /** The WebView does nothing here: the paid page's link to ::paysuccess is handed to its client. */
    private void paid(OrderWebActivity w) {
        WebView wv = (WebView) w.findViewById(R.id.wvWeb);
        // No page is really loaded; this call is what makes the activity act as if the paid link
        // was followed.
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, PAID));
    }

    /**
     * Consumes started-service intents until one targets DownloadService and discards the others.
     * It returns null once the queue is empty, so null means no download was started since the
     * last call.
     */
    private Intent service() {
        Intent i;
        do {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (i != null && !i.getComponent().getClassName().equals(DownloadService.class.getName()));
        return i;
    }

    private JSONObject credits() {
        // The share and free-download counters the server keeps for user 1.
        return server.store().getJSONObject("shares").getJSONObject("1");
    }

    /**
     * Posts a form body to the server's admin/paid endpoint to mark the order paid without any
     * payment screen. Any status other than 200 fails the test.
     */
    private void markPaid(String ordernumber) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Contact.HOST + "admin/paid").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(("ordernumber=" + ordernumber).getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void detailsFromAHomeRowShowTheGoodsAndLeadOn() throws Exception {
        HomeActivity home = start(HomeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        final XListView wall = (XListView) home.findViewById(R.id.lvWall);
        waitFor(() -> wall.getAdapter().getCount() >= 20);
        // The expected title, price, counts and type below belong to whichever goods this position
        // lands on.
        wall.performItemClick(null, 3, 0);
        final GoodsDetailsActivity d = open(home);
        waitFor(() -> text(d, R.id.tvGoodsTitle).length() > 0);
        assertEquals("节日海报", text(d, R.id.tvGoodsTitle));
        assertEquals("免费", text(d, R.id.tvPrice));
        // The trailing spaces are part of the expected text.
        assertEquals("#3:4   ", text(d, R.id.tvContent));
        assertEquals("241", text(d, R.id.tvBrowse));
        assertEquals("19", text(d, R.id.tvCollect));
        assertEquals("淘宝商家", text(d, R.id.tvType));
        assertEquals(View.GONE, d.findViewById(R.id.flVideo).getVisibility());

        AdapterView<?> pics = (AdapterView<?>) d.findViewById(R.id.lvDetails);
        assertEquals(4, pics.getAdapter().getCount());
        // After tapping row 2 of the 4 details rows, the full-screen pager must hold 2 pages and
        // start on page 1.
        pics.performItemClick(null, 2, 0);
        PhotosFullActivity photos = open(d);
        ViewPager pager = (ViewPager) photos.findViewById(R.id.vpPhotos);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        click(d, R.id.ivAvatar);
        Intent store = next(d);
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        // The store page is keyed by the seller's user id, which is 4 for this goods.
        assertEquals("4", store.getStringExtra("user_id"));

        AdapterView<?> recom = (AdapterView<?>) d.findViewById(R.id.svGoods);
        assertEquals(4, recom.getAdapter().getCount());
        // The first recommendation has a video, so its details show the video frame and hide the
        // play icon.
        recom.performItemClick(null, 0, 0);
        final GoodsDetailsActivity video = open(d);
        waitFor(() -> text(video, R.id.tvGoodsTitle).length() > 0);
        assertEquals("工作计划PPT（含演示视频）", text(video, R.id.tvGoodsTitle));
        assertEquals(View.VISIBLE, video.findViewById(R.id.flVideo).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.ivPlay).getVisibility());
    }

    @Test
    public void collectAsksForALoginThenIsStoredAndShown() throws Exception {
        final GoodsDetailsActivity d = details("106");
        // With no user, buying opens LoginActivity. Collecting opens it again, and the login
        // screen opened by that second click is the one logged in through.
        click(d, R.id.tvBuy);
        assertEquals(LoginActivity.class.getName(), opened(d));
        click(d, R.id.rlCollect);
        login(open(d), "user@example.com");
        click(d, R.id.rlCollect);
        waitFor(() -> "已收藏".equals(text(d, R.id.tvGoCollect)));
        assertFalse(d.findViewById(R.id.rlCollect).isEnabled());
        // The goods array runs from id 101 at index 0, so index 5 is goods 106; its collect count
        // must have risen to 3.
        assertEquals("3", server.store().getJSONArray("goods").getJSONObject(5).getString("collect_number"));
        // A fresh details page must read the collected state back from the server.
        GoodsDetailsActivity again = details("106");
        assertEquals("已收藏", text(again, R.id.tvGoCollect));
        assertFalse(again.findViewById(R.id.rlCollect).isEnabled());
    }

    @Test
    public void anOrderIsStoredUnpaidAndItsDownloadWaitsForPayment() throws Exception {
        login(start(LoginActivity.class), "user@example.com");
        GoodsDetailsActivity d = details("107");
        click(d, R.id.tvBuy);
        // The order screen is built through a controller so the test can pause and resume it
        // later.
        ActivityController<OrderActivity> oc = Robolectric.buildActivity(OrderActivity.class, next(d)).setup();
        final OrderActivity order = oc.get();
        // substring(4) drops the four characters shown before the order number in tvNo.
        final String number = text(order, R.id.tvNo).substring(4);
        // The store holds two orders beforehand, so the third is the one this screen created,
        // stored with status 0 (unpaid) for user 1 and goods 107.
        waitFor(() -> server.store().getJSONArray("orders").size() == 3);
        JSONObject stored = server.store().getJSONArray("orders").getJSONObject(2);
        assertEquals(number, stored.getString("ordernumber"));
        assertEquals("0", stored.getString("status"));
        assertEquals("1", stored.getString("user_id"));
        assertEquals("107", stored.getString("product_id"));

        // Picking the WX row and pressing btnAlipay must set Contact.wxordernumber to this order's
        // number.
        click(order, R.id.rlWeixinSelect);
        click(order, R.id.btnAlipay);
        waitFor(() -> number.equals(Contact.wxordernumber));
        // The payment result is delivered by hand, as an ERR_OK PayResp sent to a fresh
        // WXPayEntryActivity.
        WXPayEntryActivity pay = start(WXPayEntryActivity.class);
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        pay.onResp(resp);
        // The order screen must have finished once it has passed through pause and resume after
        // the payment response.
        oc.pause().resume();
        assertTrue(order.isFinishing());
        final OrderWebActivity web = open(pay);
        // The paid page loads the plain paysuccess link; the marked link is then sent to its
        // client by paid.
        assertEquals("http://www.shop.example/api/goods/paysuccess", shadowOf((WebView) web.findViewById(R.id.wvWeb)).getLastLoadedUrl());

        // The first attempt comes while the order is still unpaid. The server refuses, a toast
        // says so, and no DownloadService start is found.
        paid(web);
        waitFor(() -> "订单未支付".equals(toast()));
        assertNull(service());
        // Once the server has the order marked paid, the same link starts the download of the
        // goods file.
        markPaid(number);
        paid(web);
        Intent down = await(this::service);
        assertEquals(Contact.HOST + "files/goods.zip", down.getStringExtra("address"));
    }

    @Test
    public void weixinAndAlipayAskForTheOrderAsItIs() throws Exception {
        // Index 6 is goods 107. A title containing & and a price with cents check that both reach
        // the payment requests unchanged.
        JSONObject goods = server.store().getJSONArray("goods").getJSONObject(6);
        goods.put("title", "培训 & 课件");
        goods.put("price", "19.99");
        login(start(LoginActivity.class), "user@example.com");
        GoodsDetailsActivity d = details("107");
        click(d, R.id.tvBuy);
        OrderActivity order = open(d);
        String number = text(order, R.id.tvNo).substring(4);
        // The number itself is the failure message, so a short one is shown if this fails.
        assertTrue(number, number.length() > 13);
        click(order, R.id.rlWeixinSelect);
        click(order, R.id.btnAlipay);
        waitFor(() -> server.store().getJSONArray("pays").size() == 1);
        // The WX pay request carries the price in cents, so 19.99 is sent as 1999.
        assertEquals("1999", server.store().getJSONArray("pays").getJSONObject(0).getString("price"));
        click(order, R.id.rlAlipaySelect);
        click(order, R.id.btnAlipay);
        Intent web = next(order);
        // The rlAlipaySelect path opens a web page whose query starts with the order number.
        // WIDsubject must parse back as the whole title, so the & has to be encoded.
        assertTrue(web.getStringExtra("url").startsWith("https://www.shop.example/alipay/alipayapi.php?WIDout_trade_no=" + number + "&"));
        assertEquals("培训 & 课件", Uri.parse(web.getStringExtra("url")).getQueryParameter("WIDsubject"));
        assertEquals("19.99", web.getStringExtra("price"));
        assertTrue(order.isFinishing());
    }

    @Test
    public void anOrderTheServerRefusesIsNotOfferedForPayment() throws Exception {
        // No user is logged in, so the server refuses the order and the screen must finish with
        // the login toast instead of offering payment. The same intent, pointed at
        // OrderServeActivity and given page and total extras, must finish in the same way.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class)
                .putExtra("id", "107").putExtra("type", "PPT").putExtra("title", "培训课件PPT").putExtra("price", "8");
        OrderActivity order = start(OrderActivity.class, i);
        waitFor(order::isFinishing);
        assertEquals("请先登录", toast());
        i.setClass(RuntimeEnvironment.getApplication(), OrderServeActivity.class).putExtra("page", "1").putExtra("total", "8");
        OrderServeActivity serve = start(OrderServeActivity.class, i);
        waitFor(serve::isFinishing);
    }

    @Test
    public void aWideProductPictureOrNoneStillShowsTheDetails() throws Exception {
        // The banner image is expected to decode at 200 by 100 and be shown at that size.
        server.store().getJSONArray("goods").getJSONObject(6).put("product_pic", Contact.HOST + "files/banner.png");
        GoodsDetailsActivity d = details("107");
        ImageView pic = (ImageView) d.findViewById(R.id.ivPic);
        waitFor(() -> pic.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 200);
        assertEquals(100, ((BitmapDrawable) pic.getDrawable()).getBitmap().getHeight());
        // Goods 101 with no product_pic key at all must still load its details.
        server.store().getJSONArray("goods").getJSONObject(0).remove("product_pic");
        assertEquals("商务汇报PPT模板", text(details("101"), R.id.tvGoodsTitle));
    }

    @Test
    public void aFreePptGoesThroughGetFreeToTheDownload() throws Exception {
        login(start(LoginActivity.class), "user@example.com");
        GoodsDetailsActivity d = details("106");
        // Buying a free PPT leads to the order web page; its paid link starts a download named
        // after the goods, and afterwards free is 1 for user 1.
        click(d, R.id.tvBuy);
        OrderWebActivity web = start(OrderWebActivity.class, await(() -> next(d)));
        paid(web);
        Intent down = await(this::service);
        assertEquals("企业介绍PPT(www.shop.example)", down.getStringExtra("name"));
        assertEquals(1, credits().getIntValue("free"));
    }

    @Test
    public void withNoFreeQuotaFreeDialogOffersAShareThatGrantsCredits() throws Exception {
        // With freenumber 0 the daily free quota is used up, so buying shows FreeDialog and a
        // toast instead of the order page.
        server.store().put("freenumber", 0);
        login(start(LoginActivity.class), "user@example.com");
        final GoodsDetailsActivity d = details("106");
        click(d, R.id.tvBuy);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof FreeDialog);
        assertEquals("今日免费下载次数已用完，分享可获取2次下载机会", toast());
        FreeDialog free = (FreeDialog) ShadowDialog.getLatestDialog();
        assertTrue(text(free, R.id.tvDownNumber).endsWith("每天3次分享获取下载机会"));
        free.findViewById(R.id.btnShare).performClick();
        ShareDialog share = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // The share goes through the WX button, and its result is delivered by hand as an ERR_OK
        // SendMessageToWX.Resp.
        share.findViewById(R.id.btnWechat).performClick();
        WXEntryActivity wx = start(WXEntryActivity.class);
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        wx.onResp(resp);
        // A successful share grants credits and leads on to the order page. free is 2 after the
        // share and 1 after the download, and count records 1 share.
        OrderWebActivity web = start(OrderWebActivity.class, await(() -> next(d)));
        assertEquals("分享成功！", toast());
        assertEquals(2, credits().getIntValue("free"));
        paid(web);
        await(this::service);
        assertEquals(1, credits().getIntValue("free"));
        assertEquals(1, credits().getIntValue("count"));

        // Setting count to 3 reaches the daily share limit, so another share grants nothing and
        // starts no order page, leaving free at 1.
        credits().put("count", 3);
        wx.onResp(resp);
        waitFor(() -> "今日分享次数已用完".equals(toast()));
        assertNull(next(d));
        assertEquals(1, credits().getIntValue("free"));
    }

    @Test
    public void aVipPptWithoutAShareOffersShareOrBuy() throws Exception {
        login(start(LoginActivity.class), "user@example.com");
        // Goods 105 is a VIP PPT. Without a share it shows VipDialog, whose buy button opens
        // OrderActivity at price 5.
        GoodsDetailsActivity d = details("105");
        click(d, R.id.tvBuy);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof VipDialog);
        assertEquals("分享后即可免费下载VIP作品", toast());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGoBuy).performClick();
        Intent order = next(d);
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("5", order.getStringExtra("price"));
    }

    @Test
    @Config(shadows = AppTest.Downloads.class)
    public void theDownloadGoesToDownloadManagerAndItsEndOpensTheList() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderWebActivity.class);
        i.putExtra("id", "109").putExtra("type", "Word").putExtra("price", "0")
                .putExtra("url", "http://www.shop.example/api/goods/paysuccess");
        OrderWebActivity web = start(OrderWebActivity.class, i);
        paid(web);
        Intent down = await(this::service);
        // Robolectric only records startService, so the service is created and given the intent by
        // hand to enqueue the file with DownloadManager.
        Robolectric.buildService(DownloadService.class, down).create().get().onStartCommand(down, 0, 1);
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager sdm = Shadow.extract(dm);
        assertEquals(1, sdm.getRequestCount());
        Cursor c = dm.query(new DownloadManager.Query());
        c.moveToFirst();
        // Exactly one request was made, so the first row of the query is its id.
        long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadManager.Request r = sdm.getRequest(id);
        ShadowDownloadManager.ShadowRequest sr = Shadow.extract(r);
        assertEquals(Uri.parse(Contact.HOST + "files/goods.zip"), sr.getUri());
        // The destination is the app's folder on external storage, with the file named after the
        // goods title.
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/豚趣/", "个人简历模板(www.shop.example)")), sr.getDestination());
        // 50 of 200 bytes must show 25%. At 200 of 200 it must show 100% after a 30 ms tick.
        sr.setTotalSize(200);
        sr.setBytesSoFar(50);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("25%", text(progress, R.id.tvProgress));
        sr.setBytesSoFar(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        assertEquals("100%", text(progress, R.id.tvProgress));
        // The completion broadcast for this id must make the order page open DownListActivity and
        // finish.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DownListActivity.class.getName(), opened(web));
        assertTrue(web.isFinishing());
    }

    @Test
    public void theDownloadsListSendsAndDeletesAFile() throws Exception {
        // A single file in the download folder gives the list one row.
        File dir = new File(Environment.getExternalStorageDirectory() + "/豚趣/");
        dir.mkdirs();
        File f = new File(dir, "报告.ppt");
        f.createNewFile();
        DownListActivity a = start(DownListActivity.class);
        AdapterView<?> lv = (AdapterView<?>) a.findViewById(R.id.lvDowns);
        assertEquals(1, lv.getAdapter().getCount());
        // With no row selected, send only shows a toast. After row 0 is picked, send goes through
        // a chooser whose EXTRA_INTENT is an ACTION_SEND carrying the file's Uri.
        click(a, R.id.tvSend);
        assertEquals("请选择发送文件", toast());
        lv.performItemClick(null, 0, 0);
        click(a, R.id.tvSend);
        Intent send = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(f), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Delete asks for confirmation in an EntryDialog showing the file name. Confirming removes
        // the file, and the now empty list shows the empty view.
        click(a, R.id.tvDelete);
        EntryDialog entry = (EntryDialog) ShadowDialog.getLatestDialog();
        assertEquals("报告.ppt", text(entry, R.id.etContent));
        entry.findViewById(R.id.btnOk).performClick();
        assertFalse(f.exists());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlEmtpy).getVisibility());
    }
}
