/*
 * Tests of the service-demand features, run against the test server's in-memory store. They cover
 * the public board with paging and pull-to-refresh, a demand's details and bidding, posting and
 * editing a demand with a category pick and a file upload, the owner's own list with cancel,
 * delete and pay, and the samples page with its video screen. Each test drives the screens and
 * then checks both the views and the JSON in `server.store()`, so the ids and counts come from
 * that store. `row`, `clickIn`, `serve` and `pickCategory` hold the steps the tests share.
 */
package net.norvanor.serve;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.norvanor.AppTest;
import net.norvanor.R;
import net.norvanor.activity.AlterServeActivity;
import net.norvanor.activity.BidActivity;
import net.norvanor.activity.FullVideoActivity;
import net.norvanor.activity.HomeActivity;
import net.norvanor.activity.IdentificationActivity;
import net.norvanor.activity.LoginActivity;
import net.norvanor.activity.MyServeActivity;
import net.norvanor.activity.MyServiceDetailsActivity;
import net.norvanor.activity.OrderServeActivity;
import net.norvanor.activity.PhotosFullActivity;
import net.norvanor.activity.ReleaseActivity;
import net.norvanor.activity.SampleActivity;
import net.norvanor.activity.ServeCategoryActivity;
import net.norvanor.activity.ServiceActivity;
import net.norvanor.activity.ServiceDetailsActivity;
import net.norvanor.adapter.MyServiceAdapter;
import net.norvanor.bean.MyServelistBean;
import net.norvanor.bean.ServeCategorysBean;
import net.norvanor.utils.Contact;
import net.norvanor.view.CustomerDialog;
import net.norvanor.view.HintDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServiceJobsTest extends AppTest {

    /**
     * `findViewHolderForAdapterPosition` only finds rows that are laid out. So the list is
     * scrolled to the position and idled first, and scrolling to the last row is also how
     * load-more is triggered.
     */
    private View row(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        idle(50);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private void clickIn(View root, int id) {
        // The main looper is idled after the click so that work posted by the click, such as
        // dismissing a dialog, has run before the caller asserts.
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The details screen reads the demand id and its status from these extras.
     */
    private static Intent details(String id, int status) {
        return new Intent(RuntimeEnvironment.getApplication(), ServiceDetailsActivity.class).putExtra("id", id).putExtra("status", status);
    }

    private JSONObject serve(String id) {
        // This is a linear search of the stored demands by id. It returns null when none matches,
        // so callers that chain calls on the result need the id to exist.
        for (Object o : server.store().getJSONArray("serves")) {
            if (id.equals(((JSONObject) o).getString("id"))) return (JSONObject) o;
        }
        return null;
    }

    /** Picks the first category on ServeCategoryActivity and hands it back to the form. */
    private void pickCategory(Activity form) throws Exception {
        // The category picker is started for a result from the form. The test runs the picker,
        // taps the first category, and then hands its result code and intent back to the form with
        // `receiveResult`, so the form's result handler runs as it would in the app.
        click(form, R.id.rlCategory);
        Intent pick = next(form);
        ServeCategoryActivity c = start(ServeCategoryActivity.class, pick);
        AdapterView<?> lv = (AdapterView<?>) c.findViewById(R.id.lvCategroys);
        waitFor(() -> lv.getAdapter() != null);
        lv.performItemClick(null, 0, 0);
        // Picking a category must finish the picker. Otherwise no result has been set yet.
        assertTrue(c.isFinishing());
        shadowOf(form).receiveResult(pick, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
    }

    @Test
    public void theBoardLoadsPagesRefreshesAndLeadsOn() throws Exception {
        JSONArray serves = server.store().getJSONArray("serves");
        // Twelve copies of the first demand with ids 300 to 311 push the board past one page.
        for (int i = 0; i < 12; i++) {
            JSONObject x = serves.getJSONObject(0).clone();
            x.put("id", String.valueOf(300 + i));
            x.put("title", "需求" + i);
            serves.add(x);
        }
        HomeActivity home = start(HomeActivity.class);
        idle(200);
        click(home, R.id.tvSeek);
        final ServiceActivity a = open(home);
        final RecyclerView rv = (RecyclerView) a.findViewById(R.id.rvService);
        // The count 1 + 15 + 1 is a header row, a first page of 15 demands and a footer row. Row 0
        // is the header, which later opens the samples screen.
        waitFor(() -> rv.getAdapter().getItemCount() == 1 + 15 + 1);
        // The last copy added, 需求11, is expected at the top of the board.
        assertEquals("需求11", text(row(rv, 1), R.id.tvTitle));
        assertEquals("待接单", text(row(rv, 1), R.id.tvStatus));
        // Scrolling to the footer at position 16 starts load-more. The second page adds one
        // demand, so the footer then says there is no more.
        row(rv, 16);
        idle(400);
        waitFor(() -> rv.getAdapter().getItemCount() == 1 + 16 + 1);
        assertEquals("没有更多了", text(row(rv, 17), R.id.xlistview_footer_hint_textview));
        row(rv, 0);
        View xr = a.findViewById(R.id.xrService);
        // The touch sequence goes from y=10 down to 600 in 30-pixel steps on the refresh layout.
        // This is the pull-down gesture, and it reloads the board back to its first page of 15.
        xr.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            xr.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        xr.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 600, 0));
        idle(400);
        waitFor(() -> rv.getAdapter().getItemCount() == 1 + 15 + 1);
        row(rv, 2).performClick();
        Intent details = next(a);
        assertEquals(ServiceDetailsActivity.class.getName(), details.getComponent().getClassName());
        // After the refresh, row 2 is the second-newest copy, id `310`. It opens the details
        // screen with status 1.
        assertEquals("310", details.getStringExtra("id"));
        assertEquals(1, details.getIntExtra("status", 0));
        row(rv, 0).performClick();
        opened(a, SampleActivity.class);
        click(a, R.id.tvRelease);
        opened(a, ReleaseActivity.class);
    }

    @Test
    public void finishedDemandShowsItsBidderAndComment() throws Exception {
        final ServiceDetailsActivity a = start(ServiceDetailsActivity.class, details("203", 3));
        // The title, the provider's name and the grade all arrive with the details reply, so the
        // test waits for all three.
        waitFor(() -> "销售数据表格".equals(text(a, R.id.tvServeTitle)) && "模板工作室".equals(text(a, R.id.tvServiceName))
                && "非常满意（5星）".equals(text(a, R.id.tvServiceGrade)));
        assertEquals("熟悉各类函数，当天交付。", text(a, R.id.tvBidContent));
        assertEquals("做得很好，交付及时。", text(a, R.id.tvComment));
        assertEquals("已完成", text(a, R.id.tvBid));
        AdapterView<?> photos = (AdapterView<?>) a.findViewById(R.id.gvPhotos);
        // Tapping photo 1 passes its index and the full list of URLs to the full-screen viewer.
        photos.performItemClick(null, 1, 1);
        Intent full = next(a);
        assertEquals(PhotosFullActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(1, full.getIntExtra("position", 0));
        assertTrue(full.getStringArrayListExtra("urls").get(1).endsWith("/files/pic.png"));
    }

    @Test
    public void aBidIsStoredAndShownOnTheDetails() throws Exception {
        signIn("token-seller-2");
        // The activity is built with a controller so that the test can later pause and resume it
        // to reload the details.
        ActivityController<ServiceDetailsActivity> c = Robolectric.buildActivity(ServiceDetailsActivity.class, details("201", 1)).setup();
        final ServiceDetailsActivity d = c.get();
        waitFor(() -> "1个投标".equals(text(d, R.id.tvBidNumber)));
        assertEquals(2, ((AdapterView<?>) d.findViewById(R.id.gvFiles)).getAdapter().getCount());
        click(d, R.id.tvBid);
        final BidActivity b = open(d);
        // Sending with no text is refused with a toast before any request is made.
        click(b, R.id.btnBid);
        assertEquals("请输入投标介绍", toast());
        type(b, R.id.etContent, "两天交付");
        click(b, R.id.btnBid);
        waitFor(() -> b.isFinishing());
        assertEquals("投标成功", toast());
        // The new bid is appended as index 1, after the demand's one existing bid, and it carries
        // the signed-in seller's id.
        JSONObject bid = serve("201").getJSONArray("bids").getJSONObject(1);
        assertEquals("2", bid.getString("user_id"));
        assertEquals("两天交付", bid.getString("content"));
        // Pausing and resuming the details screen makes it fetch again. After that the button must
        // say the user has bid, show two bids and be disabled.
        c.pause().resume();
        waitFor(() -> "已投标".equals(text(d, R.id.tvBid)));
        assertEquals("2个投标", text(d, R.id.tvBidNumber));
        assertFalse(d.findViewById(R.id.tvBid).isEnabled());
    }

    @Test
    public void biddingNeedsAVerifiedMerchantWhoHasNotBidYet() throws Exception {
        ServiceDetailsActivity d = start(ServiceDetailsActivity.class, details("201", 1));
        // Bidding is checked in order. No session leads to the login screen; a signed-in user who
        // is not a verified merchant leads to verification; a merchant who has already bid on 201
        // is refused by the server.
        click(d, R.id.tvBid);
        opened(d, LoginActivity.class);
        assertEquals("请先登录", toast());
        signIn("token-user-1");
        click(d, R.id.tvBid);
        opened(d, IdentificationActivity.class);
        assertEquals("请先认证商家", toast());
        signIn("token-studio-3");
        final BidActivity b = start(BidActivity.class, new Intent().putExtra("id", "201"));
        type(b, R.id.etContent, "再投一次");
        click(b, R.id.btnBid);
        waitFor(() -> "您已经投过标了".equals(toast()));
        // After the server's refusal the bid screen stays open, and the stored bid count stays at
        // 1.
        assertFalse(b.isFinishing());
        assertEquals(1, serve("201").getJSONArray("bids").size());
    }

    @Test
    public void aPostedDemandWithAFileReachesMyListAndTheBoard() throws Exception {
        signIn("token-user-1");
        ServiceActivity board = start(ServiceActivity.class);
        click(board, R.id.tvRelease);
        final ReleaseActivity r = open(board);
        pickCategory(r);
        // Picking the first category copies its price of 10 into the per-page price field.
        assertEquals("10", text(r, R.id.etPrice));
        type(r, R.id.etTitle, "毕业设计PPT");
        type(r, R.id.etPage, "3");
        type(r, R.id.etContact, "qq 10001");
        type(r, R.id.etContent, "三页答辩稿");
        // A small file is written into the cache directory and then attached through the same
        // content chooser a user would pick it from.
        File f = new File(r.getCacheDir(), "plan.png");
        Files.write(f.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        AdapterView<?> gv = (AdapterView<?>) r.findViewById(R.id.gvFiles);
        idle(50);
        // The grid's only item at first is the add slot. Tapping it opens a popup whose `btnCh`
        // button starts the `ACTION_GET_CONTENT` chooser.
        gv.performItemClick(gv.getChildAt(0), 0, 0);
        clickIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.btnCh);
        Intent chooser = next(r);
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        shadowOf(r).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // Returning the file's URI adds it to the grid, so the grid goes from one item to two.
        assertEquals(2, gv.getAdapter().getCount());
        click(r, R.id.btnRelease);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomerDialog && ShadowDialog.getLatestDialog().isShowing());
        final JSONObject x = serve("207");
        // The new demand gets id 207. The test waits until its file list has the one uploaded
        // file.
        waitFor(() -> x.getJSONArray("files").size() == 1);
        assertEquals("毕业设计PPT", x.getString("title"));
        // The total is the price of 10 times 3 pages, which is 30.
        assertEquals("30", x.getString("total"));
        String path = x.getJSONArray("files").getJSONObject(0).getString("path");
        assertTrue(path.startsWith(Contact.HOST + "files/") && path.endsWith(".png"));
        // The stored path ends in the upload's key. The bytes stored under that key must equal the
        // file written above.
        assertArrayEquals(Files.readAllBytes(f.toPath()), (byte[]) server.store().getJSONObject("uploads").get(path.substring(path.lastIndexOf('/') + 1)));
        // The dialog's `btnCannel` closes it and finishes the form, which leads to the user's own
        // demand list.
        clickIn(ShadowDialog.getLatestDialog().findViewById(R.id.btnCannel).getRootView(), R.id.btnCannel);
        assertTrue(r.isFinishing());
        MyServeActivity mine = open(r);
        final RecyclerView rv = (RecyclerView) mine.findViewById(R.id.rvService);
        // The user's own list shows 6 demands plus a footer and no header. The new demand is first
        // and waits for review.
        waitFor(() -> rv.getAdapter().getItemCount() == 6 + 1);
        assertEquals("毕业设计PPT", text(row(rv, 0), R.id.tvTitle));
        assertEquals("待审核", text(row(rv, 0), R.id.tvStatus));
        // Setting the stored status to 1 makes the new demand appear on the public board. There it
        // is the top row of 5.
        x.put("status", 1);
        ServiceActivity again = start(ServiceActivity.class);
        final RecyclerView list = (RecyclerView) again.findViewById(R.id.rvService);
        waitFor(() -> list.getAdapter().getItemCount() == 1 + 5 + 1);
        assertEquals("毕业设计PPT", text(row(list, 1), R.id.tvTitle));
    }

    @Test
    public void releaseRefusesAnEmptyFieldAndALowPrice() throws Exception {
        ReleaseActivity r = start(ReleaseActivity.class);
        // The checks run in order: session, title, category, then a per-page price of at least the
        // category's price, and then page count. Each click stops at the first failing check.
        click(r, R.id.btnRelease);
        opened(r, LoginActivity.class);
        assertEquals("请先登录", toast());
        signIn("token-user-1");
        click(r, R.id.btnRelease);
        assertEquals("请输入需求标题", toast());
        type(r, R.id.etTitle, "海报");
        click(r, R.id.btnRelease);
        assertEquals("请选择需求类目", toast());
        ServeCategorysBean.DataBean cat = new ServeCategorysBean.DataBean();
        cat.setId("1");
        cat.setName("PPT设计");
        cat.setPrice(10);
        click(r, R.id.rlCategory);
        // A category bean is handed back directly with result code 1005, without going through the
        // picker.
        shadowOf(r).receiveResult(next(r), 1005, new Intent().putExtra("category", cat));
        // 9 is below the category price of 10 and is refused; 12 passes that check.
        type(r, R.id.etPrice, "9");
        click(r, R.id.btnRelease);
        assertEquals("单页价格必须高于等于底价", toast());
        type(r, R.id.etPrice, "12");
        click(r, R.id.btnRelease);
        assertEquals("请输入制作页数", toast());
        // None of the refused attempts added a demand, so the store still holds 6.
        assertEquals(6, server.store().getJSONArray("serves").size());
    }

    @Test
    public void myDemandsChangeStateThroughTheHintDialog() throws Exception {
        signIn("token-user-1");
        MyServeActivity m = start(MyServeActivity.class);
        final RecyclerView rv = (RecyclerView) m.findViewById(R.id.rvService);
        // The owner's list has 5 demands plus a footer. Row 4 is demand 201, which is still
        // waiting for a taker.
        waitFor(() -> rv.getAdapter().getItemCount() == 5 + 1);
        assertEquals("待接单", text(row(rv, 4), R.id.tvStatus));
        // On an open demand, `btnCannel` asks whether to cancel it. On a cancelled one, the same
        // button asks whether to delete it. Both use the same `HintDialog` instance.
        clickIn(row(rv, 4), R.id.btnCannel);
        HintDialog hint = (HintDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否取消需求", text(hint.getWindow().getDecorView(), R.id.tvHint));
        clickIn(hint.getWindow().getDecorView(), R.id.btnOk);
        // Confirming sets the stored status of 201 to -1 and closes the dialog.
        waitFor(() -> serve("201").getIntValue("status") == -1 && "需求已取消".equals(toast()));
        assertFalse(hint.isShowing());
        assertEquals("已取消", text(row(rv, 4), R.id.tvStatus));
        clickIn(row(rv, 4), R.id.btnCannel);
        assertEquals("是否删除需求", text(hint.getWindow().getDecorView(), R.id.tvHint));
        clickIn(hint.getWindow().getDecorView(), R.id.btnOk);
        // Deleting sets status -4 and removes the row from the list, so the count drops to 4 + 1.
        waitFor(() -> rv.getAdapter().getItemCount() == 4 + 1);
        assertEquals(-4, serve("201").getIntValue("status"));
        // Row 1's pay button passes that demand's order number and total to the order screen.
        clickIn(row(rv, 1), R.id.btnPay);
        Intent pay = next(m);
        assertEquals(OrderServeActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1553040000004", pay.getStringExtra("ordernumber"));
        assertEquals("20", pay.getStringExtra("total"));
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void aRecycledDemandRowDropsTheLastTitleAndTime() {
        // One view holder is bound to two items in turn. The second item has an empty title and
        // time, so the row must show empty text rather than keep the first item's values.
        Context c = RuntimeEnvironment.getApplication();
        RecyclerView.Adapter a = new MyServiceAdapter(JSON.parseArray("[{title:'论文答辩PPT',updatetime:'2019-03-22 09:00:00'},{title:'',updatetime:''}]",
                MyServelistBean.DataBean.class), null, c, null);
        RecyclerView.ViewHolder h = a.onCreateViewHolder(new FrameLayout(c), 0);
        a.onBindViewHolder(h, 0);
        a.onBindViewHolder(h, 1);
        assertEquals("", text(h.itemView, R.id.tvTitle));
        assertEquals("", text(h.itemView, R.id.tvTime));
    }

    @Test
    public void payingForADemandLeavesAnUnpaidOrder() throws Exception {
        // The static order number is cleared first, so a value left by an earlier test cannot
        // satisfy the wait at the end.
        Contact.wxordernumber = null;
        signIn("token-user-1");
        MyServeActivity m = start(MyServeActivity.class);
        final RecyclerView rv = (RecyclerView) m.findViewById(R.id.rvService);
        waitFor(() -> rv.getAdapter().getItemCount() == 5 + 1);
        final MyServiceDetailsActivity d;
        // Holding the server's lock keeps the details reply pending while the screen opens.
        // Tapping `tvBid` before the reply must start nothing.
        synchronized (server) {
            row(rv, 1).performClick();
            d = open(m);
            click(d, R.id.tvBid);
            assertNull(next(d));
        }
        waitFor(() -> "婚礼邀请函设计".equals(text(d, R.id.tvServeTitle)));
        assertEquals("立即支付", text(d, R.id.tvBid));
        click(d, R.id.tvBid);
        // Opening the order screen creates an order in the store. The orders are found by number
        // because the array's order is not fixed.
        OrderServeActivity o = open(d);
        final JSONArray orders = server.store().getJSONArray("orders");
        waitFor(() -> orders.stream().anyMatch(x -> "1553040000004".equals(((JSONObject) x).getString("ordernumber"))));
        JSONObject order = (JSONObject) orders.stream().filter(x -> "1553040000004".equals(((JSONObject) x).getString("ordernumber"))).findFirst().get();
        assertEquals("20", order.getString("price"));
        assertEquals("Serve", order.getString("type"));
        // With WeChat selected, the pay button stores the order number in `Contact.wxordernumber`,
        // and the stored order stays unpaid with status `0`. With Alipay selected, the pay button
        // starts another screen carrying the price.
        click(o, R.id.rlWeixinSelect);
        click(o, R.id.btnAlipay);
        waitFor(() -> "1553040000004".equals(Contact.wxordernumber));
        assertEquals("0", order.getString("status"));
        click(o, R.id.rlAlipaySelect);
        click(o, R.id.btnAlipay);
        assertEquals("20", next(o).getStringExtra("price"));
    }

    @Test
    public void anEditChangesTheStoredDemand() throws Exception {
        signIn("token-user-1");
        MyServeActivity m = start(MyServeActivity.class);
        final RecyclerView rv = (RecyclerView) m.findViewById(R.id.rvService);
        waitFor(() -> rv.getAdapter().getItemCount() == 5 + 1);
        // On row 0, demand 205, `btnPay` opens the edit screen, which loads the stored fields.
        clickIn(row(rv, 0), R.id.btnPay);
        final AlterServeActivity a = open(m);
        waitFor(() -> "论文答辩PPT".equals(text(a, R.id.etTitle)));
        assertEquals("答辩PPT约15页。", text(a, R.id.etContent));
        assertEquals("15", text(a, R.id.etPage));
        assertEquals("user@example.com", text(a, R.id.etContact));
        pickCategory(a);
        type(a, R.id.etTitle, "论文答辩PPT（修改）");
        type(a, R.id.etPage, "20");
        click(a, R.id.btnRelease);
        waitFor(() -> a.isFinishing());
        assertEquals("发布成功", toast());
        JSONObject x = serve("205");
        assertEquals("论文答辩PPT（修改）", x.getString("title"));
        // The new category's price of 10 times the 20 pages gives the stored total of 200. The
        // store still holds 6 demands, so editing did not add one.
        assertEquals("200", x.getString("total"));
        assertEquals(6, server.store().getJSONArray("serves").size());
    }

    @Test
    public void theSamplesPageAndOneOpensTheVideoScreen() throws Exception {
        JSONArray samples = server.store().getJSONArray("samples");
        // Thirty copies of sample 1 make 33 samples, which is enough for three load-more steps.
        for (int i = 0; i < 30; i++) {
            samples.add(samples.getJSONObject(1).clone());
        }
        ServiceActivity board = start(ServiceActivity.class);
        RecyclerView boardList = (RecyclerView) board.findViewById(R.id.rvService);
        row(boardList, 0).performClick();
        SampleActivity s = open(board);
        final RecyclerView rv = (RecyclerView) s.findViewById(R.id.rvSample);
        // The counts are 15 after the first page, 30 after the second and 33 after the third, each
        // plus the footer row. Scrolling to row n reaches the footer and asks for the next page.
        for (final int n : new int[]{15, 30, 33}) {
            waitFor(() -> rv.getAdapter().getItemCount() == n + 1);
            row(rv, n);
            idle(600);
        }
        assertEquals("没有更多了", text(row(rv, 33), R.id.xlistview_footer_hint_textview));
        assertEquals("年会PPT样例", text(row(rv, 0), R.id.tvTitle));
        row(rv, 0).performClick();
        // Opening a sample raises its stored browse count to 57, and the row shows the new count.
        waitFor(() -> server.store().getJSONArray("samples").getJSONObject(0).getIntValue("browsenumber") == 57);
        assertEquals("57", text(row(rv, 0), R.id.tvBrowse));
        FullVideoActivity v = open(s);
        String address = v.getIntent().getStringExtra("video_address");
        assertEquals(Contact.HOST + "files/video.mp4", address);
        // The player view's first child is the `VideoView`. It must have been given the address
        // passed in the intent.
        VideoView video = (VideoView) ((android.view.ViewGroup) v.findViewById(R.id.videoPlayer)).getChildAt(0);
        assertEquals(address, shadowOf(video).getVideoPath());
    }
}
