/*
 * Exercises the home screen's pages and the screens they lead to. It covers the selection, newest
 * and free lists with load-more and pull-to-refresh, the banner gallery, following sellers and
 * their stores, the guide and upgrade dialogs, rebuilt fragments, paging through sellers, and
 * scanning a QR code. Helpers keep one HomeActivity per test, switch its pager, find views by
 * their text, tap rows, and drive XListView's footer and pull gesture with synthetic touch events.
 * Media and photo stand in for the camera by writing a QR picture to the file the scan screen
 * asked for.
 */
package net.norvanor.home;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import net.norvanor.AppTest;
import net.norvanor.R;
import net.norvanor.activity.GoodsDetailsActivity;
import net.norvanor.activity.HomeActivity;
import net.norvanor.activity.LoginActivity;
import net.norvanor.activity.MainActivity;
import net.norvanor.activity.RecommendDetailsActivity;
import net.norvanor.activity.ScanActivity;
import net.norvanor.activity.ServiceActivity;
import net.norvanor.activity.StoreActivity;
import net.norvanor.adapter.SellerAdapter;
import net.norvanor.adapter.WallAdapter;
import net.norvanor.bean.GoodsBean;
import net.norvanor.fragment.HomeFragment;
import net.norvanor.fragment.StudyFragment;
import net.norvanor.bean.SellersBean;
import net.norvanor.service.DownloadService;
import net.norvanor.utils.Contact;
import net.norvanor.view.GuideDialog;
import net.norvanor.view.UpgradeDialog;
import net.norvanor.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeJobsTest extends AppTest {

    /**
     * Created on the first page call and reused for the rest of the test; tests that use
     * opened(home, ...) must call page first.
     */
    private HomeActivity home;
    private ViewPager pager;

    /** The app after the splash; returns the home pager's page, made current. */
    private View page(int i) throws Exception {
        if (home == null) {
            home = start(HomeActivity.class);
            idle(200);
            pager = (ViewPager) home.findViewById(R.id.vpHome);
        }
        // Each call selects page i, idles 100 ms so the fragment can lay out, and returns the view
        // of the adapter's item at that index.
        pager.setCurrentItem(i);
        idle(100);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    private int count(XListView lv) {
        // -1 marks a list with no adapter yet, so a wait for a row count cannot pass before the
        // list is set up.
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount();
    }

    /**
     * Searches depth first for the first TextView whose text equals the given string exactly, and
     * returns null when none matches.
     */
    private View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Taps the list row showing this text. */
    private void tap(View list, String text) {
        // Climbs from the matching text to the nearest ancestor with a click listener. The test
        // fails if the text is absent, since v is then null.
        View v = find(list, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        assertTrue(v.performClick());
        idle(10);
    }

    private void loadMore(XListView lv) {
        ((View) lv.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
        idle(300);
    }

    /**
     * Fakes a pull-down on the first child: down at y 200, moves to 250 and then 450, up at 450,
     * all with one timestamp. This 250-pixel drag is what the refresh checks rely on.
     */
    private void pull(XListView lv) {
        View box = lv.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        int[][] moves = {{MotionEvent.ACTION_DOWN, 200}, {MotionEvent.ACTION_MOVE, 250},
                {MotionEvent.ACTION_MOVE, 450}, {MotionEvent.ACTION_UP, 450}};
        for (int[] m : moves) {
            box.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 100, m[1], 0));
        }
        idle(300);
    }

    @Test
    public void selectedLoadsRefreshesAndStopsOnAShortPage() throws Exception {
        final XListView lv = (XListView) page(0).findViewById(R.id.lvWall);
        // The first page brings 20 rows and load-more adds only 1, and that short page hides the
        // footer. A pull then reloads page one with 20 rows, and the footer shows again.
        waitFor(() -> count(lv) == 20);
        View footer = lv.findViewById(R.id.xlistview_footer_content);
        loadMore(lv);
        waitFor(() -> count(lv) == 21);
        assertEquals(View.GONE, footer.getVisibility());
        pull(lv);
        waitFor(() -> count(lv) == 20);
        assertEquals(View.VISIBLE, footer.getVisibility());
        tap(lv, "年终总结PPT");
        Intent i = opened(home, GoodsDetailsActivity.class);
        assertEquals("102", i.getStringExtra("id"));
        assertEquals("PPT", i.getStringExtra("type"));
    }

    @Test
    public void theGuideShowsOnceAndLeadsToServices() throws Exception {
        page(0);
        // The guide is looked for among all dialogs shown since the start. Tapping its text opens
        // ServiceActivity and dismisses it. After ShadowDialog.reset, a second HomeActivity must
        // not show it, so the shown-once state outlasts the activity.
        Dialog guide = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof GuideDialog).findFirst().get();
        assertTrue(guide.findViewById(R.id.tvGuide).performClick());
        opened(home, ServiceActivity.class);
        assertFalse(guide.isShowing());
        ShadowDialog.reset();
        start(HomeActivity.class);
        idle(200);
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof GuideDialog));
    }

    @Test
    public void bannersOpenTheRecommendationOrLogin() throws Exception {
        final Gallery g = (Gallery) page(0).findViewById(R.id.gyRecommend);
        waitFor(() -> g.getAdapter() != null);
        int pos = g.getSelectedItemPosition();
        // Six seconds of idling must move the gallery exactly one item on; if it steps at a fixed
        // period, that period is above 3 s and at most 6 s.
        idle(6000);
        assertEquals(pos + 1, g.getSelectedItemPosition());
        // With no user, the next banner leads to LoginActivity. The starting banner opens
        // recommendation 1, whose list has 3 rows with the pay mark shown only on row 1.
        g.performItemClick(g.getSelectedView(), pos + 1, pos + 1);
        opened(home, LoginActivity.class);
        g.performItemClick(g.getSelectedView(), pos, pos);
        Intent i = opened(home, RecommendDetailsActivity.class);
        assertEquals("1", i.getStringExtra("id"));
        final RecommendDetailsActivity a = start(RecommendDetailsActivity.class, i);
        final ListView lv = (ListView) a.findViewById(R.id.lvDetails);
        waitFor(() -> lv.getAdapter().getCount() == 3);
        assertEquals("本周推荐", text(a.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals(View.VISIBLE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.ivPay).getVisibility());
        assertEquals(View.GONE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.ivPay).getVisibility());
    }

    @Test
    public void newestAndFreeOpenTheGoodsTapped() throws Exception {
        final XListView newest = (XListView) page(1).findViewById(R.id.lvNewests);
        waitFor(() -> count(newest) == 20);
        // The newest list has 20 rows and the free list 13. The tapped rows open details for 119
        // and 101, and the free one carries a vip extra of 0.
        tap(newest, "销售统计表");
        assertEquals("119", opened(home, GoodsDetailsActivity.class).getStringExtra("id"));
        final XListView free = (XListView) page(2).findViewById(R.id.lvFrees);
        waitFor(() -> count(free) == 13);
        tap(free, "商务汇报PPT模板");
        Intent i = opened(home, GoodsDetailsActivity.class);
        assertEquals("101", i.getStringExtra("id"));
        assertEquals(0, i.getIntExtra("vip", -1));
    }

    /**
     * Returns the list's direct child that holds the seller's name, after first waiting for the
     * name to appear.
     */
    private View sellerRow(final ListView lv, String name) throws Exception {
        waitFor(() -> find(lv, name) != null);
        View v = find(lv, name);
        while (v.getParent() != lv) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void followRaisesTheCountThenTheStoreShowsItsGoods() throws Exception {
        signIn("token-user-1");
        final ListView lv = (ListView) page(3).findViewById(R.id.lvSellers);
        final View row = sellerRow(lv, "设计工坊");
        // Waiting until the other seller shows as followed proves the user's follows have loaded
        // before the click.
        waitFor(() -> "已关注".equals(text(sellerRow(lv, "模板工作室"), R.id.tvFollow)));
        row.findViewById(R.id.tvFollow).performClick();
        waitFor(() -> "关注成功".equals(toast()));
        idle(10);
        // The row is looked up again after the reply, because the adapter may have rebound its
        // views. The count must read 13 both in the row and in the store.
        View now = sellerRow(lv, "设计工坊");
        assertEquals("已关注", text(now, R.id.tvFollow));
        assertTrue(text(now, R.id.tvContent).endsWith("13人关注"));
        assertEquals(13, server.store().getJSONArray("users").getJSONObject(1).getIntValue("followednumber"));
        assertTrue(server.store().getJSONArray("follows").toJSONString().contains("{\"seller_id\":\"2\",\"user_id\":\"1\"}"));

        // Clicking the row opens seller 2's store, which loads 10 goods and shows the followed
        // icon.
        lv.performItemClick(now, lv.getPositionForView(now), 0);
        Intent i = opened(home, StoreActivity.class);
        assertEquals("2", i.getStringExtra("user_id"));
        final StoreActivity store = start(StoreActivity.class, i);
        final XListView goods = (XListView) store.findViewById(R.id.xlvStores);
        waitFor(() -> count(goods) == 10);
        assertEquals("设计工坊主页", text(store.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals("个人认证", text(store.getWindow().getDecorView(), R.id.tvIdentification));
        assertEquals(R.drawable.ico_follow_p, shadowOf(((ImageView) store.findViewById(R.id.ivRight)).getDrawable()).getCreatedFromResId());
        tap(goods, "年终总结PPT");
        Intent g = opened(store, GoodsDetailsActivity.class);
        assertEquals("102", g.getStringExtra("id"));
        // Goods opened from a store carry the stroe extra set to 1.
        assertEquals(1, g.getIntExtra("stroe", 0));
    }

    @Test
    public void theStoreFollowsFromItsIcon() throws Exception {
        signIn("token-user-1");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class);
        i.putExtra("username", "素材小铺");
        i.putExtra("user_id", "4");
        final StoreActivity store = start(StoreActivity.class, i);
        final ImageView icon = (ImageView) store.findViewById(R.id.ivRight);
        // Seller 3 counting as followed shows the follows have loaded. The icon starts unfollowed
        // for seller 4, and a click must make Contact.isFollow("4") true and raise its
        // followednumber to 4.
        waitFor(() -> Contact.isFollow("3"));
        assertEquals(R.drawable.ico_follow_n, shadowOf(icon.getDrawable()).getCreatedFromResId());
        click(store, R.id.ivRight);
        waitFor(() -> Contact.isFollow("4"));
        assertEquals(R.drawable.ico_follow_p, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(4, server.store().getJSONArray("users").getJSONObject(3).getIntValue("followednumber"));
    }

    @Test
    public void followNeedsAUserAndRefusesOneself() throws Exception {
        final ListView lv = (ListView) page(3).findViewById(R.id.lvSellers);
        // With no user, follow only shows a toast and opens login. Signed in as seller 2,
        // following that seller's own row is refused.
        sellerRow(lv, "设计工坊").findViewById(R.id.tvFollow).performClick();
        assertEquals("请先登录", toast());
        opened(home, LoginActivity.class);
        signIn("token-seller-2");
        sellerRow(lv, "设计工坊").findViewById(R.id.tvFollow).performClick();
        assertEquals("不能关注自己", toast());
    }

    @Test
    public void aVipCardWithNoPriceIsFreeAndARecycledSellerRowDropsTheLastSeller() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        ListView lv = new ListView(c);
        // The adapters are built outside any activity. A VIP goods with an empty price shows as
        // free and hides the VIP mark. A two-seller adapter, the second with an empty name and
        // avatar, then goes to assertRecycledRowDropsTheSeller.
        View card = new WallAdapter(JSON.parseArray("[{vip_status:1,price:''}]", GoodsBean.class), c).getView(0, null, lv);
        assertEquals("免费", text(card, R.id.tvPrice));
        assertEquals(View.GONE, card.findViewById(R.id.tvVip).getVisibility());
        assertRecycledRowDropsTheSeller(new SellerAdapter(JSON.parseArray("[{name:'设计工坊',avatar:'http://localhost:" + server.port()
                + "/files/avatar.png'},{name:'',avatar:''}]", SellersBean.DataBean.class), c, null));
    }

    @Test
    @Config(shadows = AppTest.Downloads.class)
    public void aNewerVersionOffersTheUpgradeAndDownloadsIt() throws Exception {
        page(0);
        // The server reports a newer version, so opening home shows UpgradeDialog with the version
        // and notes it sent.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof UpgradeDialog && d.isShowing()));
        Dialog d = ShadowDialog.getShownDialogs().stream().filter(x -> x instanceof UpgradeDialog).findFirst().get();
        assertEquals("升级版本：1.1.0", text(d.getWindow().getDecorView(), R.id.tvNewVersion));
        assertEquals("1. 新增课程评价\n2. 修复已知问题", text(d.getWindow().getDecorView(), R.id.tvBugContent));
        assertTrue(d.findViewById(R.id.tvUpgradeOk).performClick());
        assertFalse(d.isShowing());
        // Accepting dismisses the dialog and starts DownloadService with the APK's address. The
        // service is then run by hand so it enqueues the file with DownloadManager.
        Intent s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), s.getComponent().getClassName());
        String address = "http://localhost:" + server.port() + "/files/app.apk";
        assertEquals(address, s.getStringExtra("address"));
        Robolectric.buildService(DownloadService.class, s).create().get().onStartCommand(s, 0, 1);
        DownloadManager dm = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor c = dm.query(new DownloadManager.Query());
        assertTrue(c.moveToFirst());
        assertEquals(address, c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)));
        assertTrue(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)).endsWith("/app.apk"));
        long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        ShadowDownloadManager.ShadowRequest r = Shadow.extract(((ShadowDownloadManager) Shadow.extract(dm)).getRequest(id));
        // 50 of 200 bytes shows 25% once 30 ms have been idled.
        r.setTotalSize(200);
        r.setBytesSoFar(50);
        idle(30);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("25%", text(progress, R.id.tvProgress));
        // The download ends short of its total, as a failed one does, and is no longer followed.
        home.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle(10);
        assertEquals("下载完成", toast());
        assertFalse(progress.isShowing());
        // After completion the toast shows and the dialog closes. Later progress must not update
        // it, so the text stays at 25%.
        r.setBytesSoFar(100);
        idle(100);
        assertEquals("25%", text(progress, R.id.tvProgress));
    }

    @Test
    public void theHomeAndStudyTabsGetTheirPagesBackWhenRebuilt() throws Exception {
        page(0);
        // Switching to the Bbs tab first means the home fragment is hidden while it is rebuilt.
        click(home, R.id.btnBbs);
        FragmentManager fm = home.getSupportFragmentManager();
        // A copy is iterated because the transactions below change the manager's own list.
        // Detaching and attaching each home or study fragment rebuilds its view, which must again
        // hold its inner pager and first list.
        for (Fragment f : new ArrayList<>(fm.getFragments())) {
            if (f instanceof HomeFragment || f instanceof StudyFragment) {
                fm.beginTransaction().detach(f).commitNow();
                fm.beginTransaction().attach(f).commitNow();
                idle(100);
                boolean isHome = f instanceof HomeFragment;
                ViewPager vp = (ViewPager) f.getView().findViewById(isHome ? R.id.vpHome : R.id.vpStudy);
                assertNotNull(vp.findViewById(isHome ? R.id.lvWall : R.id.lvCourses));
            }
        }
    }

    @Test
    public void theSellersFooterOpensNothingAndMoreSellersComeAPageAtATime() throws Exception {
        JSONArray users = server.store().getJSONArray("users");
        // Forty clones of user 1 with new ids and names make enough sellers for more than one
        // page. The first load shows 20 sellers plus a footer row.
        for (int i = 0; i < 40; i++) {
            users.add(users.getJSONObject(1).clone().fluentPut("id", "90" + i).fluentPut("name", "商家" + i));
        }
        final ListView lv = (ListView) page(3).findViewById(R.id.lvSellers);
        waitFor(() -> lv.getCount() == 20 + 1);
        // Scrolls until the footer is on screen, then taps its middle with a down and up 50 ms
        // apart; no activity may start.
        while (lv.getLastVisiblePosition() < lv.getCount() - 1) {
            lv.scrollListBy(200);
        }
        View footer = lv.getChildAt(lv.getChildCount() - 1);
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, footer.getTop() + footer.getHeight() / 2, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, footer.getTop() + footer.getHeight() / 2, 0));
        idle(200);
        assertNull(next(home));
        // The page-3 fragment is itself the scroll listener. Two idle notifications are sent back
        // to back inside synchronized(server). The list must still end at exactly 40 + 1 rows,
        // with the next page added once and no rows doubled.
        AbsListView.OnScrollListener sellers = (AbsListView.OnScrollListener) ((FragmentPagerAdapter) pager.getAdapter()).getItem(3);
        synchronized (server) {
            sellers.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            sellers.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            idle(200);
        }
        waitFor(() -> lv.getCount() > 20 + 1);
        requestsDone();
        idle(10);
        assertEquals(40 + 1, lv.getCount());
    }

    /** The system's media provider, which the camera intent's file output goes through. */
    public static class Media extends ContentProvider {
        @Override
        public Bundle call(String authority, String method, String arg, Bundle extras) {
            Bundle b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return b;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri u) {
            return null;
        }

        @Override
        public Uri insert(Uri u, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri u, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri u, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** Answers the camera intent with a picture of this QR code, or of none. */
    private void photo(ScanActivity a, String code) throws Exception {
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A white 300 by 300 bitmap, with the QR modules painted black when a code is given.
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        if (code != null) {
            // QRCodeWriter at 300 by 300 returns a matrix of the bitmap's size, so each set bit
            // maps to one pixel.
            BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            for (int x = 0; x < 300; x++) {
                for (int y = 0; y < 300; y++) {
                    if (m.get(x, y)) {
                        b.setPixel(x, y, Color.BLACK);
                    }
                }
            }
        }
        // The picture is written as PNG to the path from EXTRA_OUTPUT, which assumes a file Uri.
        try (FileOutputStream o = new FileOutputStream(out.getPath())) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // The result carries no data intent, so the scan screen must read the picture from that
        // output file.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle(10);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aGoodsCodeOpensTheGoodsAndAPictureWithoutOneSaysSo() throws Exception {
        // Registers Media under the media authority before the scan starts.
        Robolectric.setupContentProvider(Media.class, "media");
        assertTrue(page(0).findViewById(R.id.ivRight).performClick());
        ScanActivity a = start(ScanActivity.class, opened(home, ScanActivity.class));
        // A blank picture gives the not-recognised toast. A link for goods 105, with the app's own
        // name as its source, opens that goods' details.
        photo(a, null);
        assertEquals("未识别到二维码", toast());
        click(a, R.id.btnScan);
        photo(a, "http://www.shop.example/h5/index/details?source=" + a.getString(R.string.app_name) + "&id=105&type=PPT");
        Intent i = opened(a, GoodsDetailsActivity.class);
        assertEquals("105", i.getStringExtra("id"));
        assertEquals("PPT", i.getStringExtra("type"));
    }

    @Test
    public void mainLoadsAndPagesTheSelection() throws Exception {
        MainActivity a = start(MainActivity.class);
        final XListView lv = (XListView) a.findViewById(R.id.lvWall);
        waitFor(() -> count(lv) == 20);
        loadMore(lv);
        waitFor(() -> count(lv) == 21);
        // A reply for another request path, fed straight to OnReceive, must leave the 21 rows
        // unchanged.
        a.OnReceive("select/dayselect", "{\"status\":1,\"msg\":\"ok\"}");
        waitFor(() -> count(lv) == 21);
        // The pull then reloads page one, bringing the count back to 20.
        pull(lv);
        waitFor(() -> count(lv) == 20);
    }
}
