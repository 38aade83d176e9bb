/*
 * Robolectric tests that drive the account screens end to end: signing in from the home screen's
 * 我的 tab, that tab's rows and goods pager, the order list, followed sellers, the area picker and
 * the verification form. Most tests start with homeSignedIn, then use my() to reach the MyFragment
 * and read its views. Results are checked in the UI (texts, toasts, started intents), in the
 * records of the test server's store, and in the shared Contact and SharedUtils state that the app
 * carries between screens.
 */
package net.norvanor.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.norvanor.AppTest;
import net.norvanor.R;
import net.norvanor.activity.HomeActivity;
import net.norvanor.activity.IdentificationActivity;
import net.norvanor.activity.LoginActivity;
import net.norvanor.activity.MyFollowActivity;
import net.norvanor.activity.MyOrderActivity;
import net.norvanor.activity.OrderActivity;
import net.norvanor.activity.OrderWebActivity;
import net.norvanor.activity.SelectAreaActivity;
import net.norvanor.activity.SplashActivity;
import net.norvanor.activity.StoreActivity;
import net.norvanor.adapter.FollowAdapter;
import net.norvanor.adapter.HomeIndicatorAdapter;
import net.norvanor.bean.SellersBean;
import net.norvanor.fragment.MyFragment;
import net.norvanor.utils.Contact;
import net.norvanor.utils.SharedUtils;
import net.norvanor.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyJobsTest extends AppTest {

    /** Signs in through LoginActivity, opened from the 我的 tab of home, and shows that tab. */
    private HomeActivity homeSignedIn(String account) throws Exception {
        HomeActivity home = start(HomeActivity.class);
        // The pause lets the home screen's startup work run before the first tap. With no one
        // signed in, that first btnMy tap brings up LoginActivity, which open() then returns.
        idle(200);
        click(home, R.id.btnMy);
        login(open(home), account);
        // A second btnMy tap is needed to actually show the tab, because the first tap went to the
        // login screen.
        click(home, R.id.btnMy);
        return home;
    }

    /**
     * Scans the support fragment manager and returns null when no MyFragment exists. Callers
     * dereference the result directly, so the tab must already have been shown, as homeSignedIn
     * does.
     */
    private MyFragment my(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) return (MyFragment) f;
        }
        return null;
    }

    @Test
    public void loginStoresTheTokenAndTheNextStartSignsInAgain() throws Exception {
        // listFollows is seeded with an empty list so that the assertNull after login proves that
        // signing in resets it.
        Contact.listFollows = new ArrayList<>();
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        idle(200);
        click(c.get(), R.id.btnMy);
        final LoginActivity login = open(c.get());
        // The forgot link is checked before anything is typed; next(login) reads the intent it
        // started.
        click(login, R.id.tvForget);
        assertEquals("net.norvanor.activity.ForgetActivity", next(login).getComponent().getClassName());
        type(login, R.id.etAccount, "user@example.com");
        type(login, R.id.etPassword, "123456");
        click(login, R.id.btnLogin);
        // The login screen finishing marks a successful sign-in. Only after that are the user id,
        // the stored token and the username compared.
        waitFor(() -> login.isFinishing());
        assertEquals("1", Contact.userBean.getData().getId());
        assertNull(Contact.listFollows);
        assertEquals("token-user-1", SharedUtils.getToken(login));
        assertEquals("小明", SharedUtils.getUsername(login));
        // Destroying the home screen and clearing userBean imitates a fresh launch. SplashActivity
        // then has only the stored token, so userBean filling in again with id 1 shows that the
        // next start signs in by itself.
        c.pause().stop().destroy();
        Contact.userBean = null;
        start(SplashActivity.class);
        waitFor(() -> Contact.userBean != null);
        assertEquals("1", Contact.userBean.getData().getId());
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        final LoginActivity a = start(LoginActivity.class);
        // Each tap checks one more field: the empty account, then the empty password, then the
        // wrong password. The server refuses the wrong password later, so its toast is awaited
        // rather than read at once.
        click(a, R.id.btnLogin);
        assertEquals("请输入账号", toast());
        type(a, R.id.etAccount, "user@example.com");
        click(a, R.id.btnLogin);
        assertEquals("请输入密码", toast());
        type(a, R.id.etPassword, "000000");
        click(a, R.id.btnLogin);
        waitFor(() -> "账号或密码错误".equals(toast()));
        // A refused login must leave the screen open, no user in Contact, and the stored token
        // empty.
        assertFalse(a.isFinishing());
        assertNull(Contact.userBean);
        assertEquals("", SharedUtils.getToken(a));
    }

    @Test
    public void myTabShowsTheUserAndItsRowsOpenTheirScreens() throws Exception {
        HomeActivity home = homeSignedIn("user@example.com");
        View v = my(home).getView();
        assertTrue(my(home).isVisible());
        assertEquals("小明", text(v, R.id.tvName));
        assertEquals("普通用户", text(v, R.id.tvType));
        // rows and screens are parallel arrays. For example, index 3 pairs rlOrder with
        // net.norvanor.activity.MyOrderActivity, and each tap must start exactly that activity.
        int[] rows = {R.id.rlFollow, R.id.rlServe, R.id.rlDown, R.id.rlOrder, R.id.rlIdentification, R.id.rlFeedback};
        String[] screens = {"MyFollow", "MyServe", "DownList", "MyOrder", "Identification", "Feedback"};
        for (int i = 0; i < rows.length; i++) {
            click(home, rows[i]);
            assertEquals("net.norvanor.activity." + screens[i] + "Activity", next(home).getComponent().getClassName());
        }
    }

    @Test
    public void myGoodsListsTheUsersGoodsOfAType() throws Exception {
        HomeActivity home = homeSignedIn("seller@example.com");
        View v = my(home).getView();
        // The seller account shows as 认证商家, so its identification row is hidden.
        assertEquals("认证商家", text(v, R.id.tvType));
        assertEquals(View.GONE, v.findViewById(R.id.rlIdentification).getVisibility());
        final ViewPager vp = (ViewPager) v.findViewById(R.id.vpGoods);
        // goods returns -1 until page 0's fragment has a view, so the wait passes only once the
        // loaded list really holds 4 items.
        waitFor(() -> goods(vp, 0) == 4);
        ((ViewGroup) ((ViewGroup) v.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(3).performClick();
        // Tapping the fourth child of the indicator's inner group selects page 3, whose list must
        // end up with 2 goods.
        waitFor(() -> goods(vp, 3) == 2);
        XListView lv = list(vp, 3);
        // Titles are read by inflating each row through the adapter with no recycled view.
        assertEquals("活动海报", text(lv.getAdapter().getView(0, null, lv), R.id.tvTitle));
        assertEquals("促销海报", text(lv.getAdapter().getView(1, null, lv), R.id.tvTitle));
    }

    /**
     * Gets the page's fragment from the pager's HomeIndicatorAdapter and returns its lvGoods list,
     * or null while that fragment has no view yet.
     */
    private XListView list(ViewPager vp, int page) {
        Fragment f = ((HomeIndicatorAdapter) vp.getAdapter()).getItem(page);
        return f.getView() == null ? null : (XListView) f.getView().findViewById(R.id.lvGoods);
    }

    /**
     * Uses -1 for a list that is not built yet, so a wait on any count of zero or more cannot pass
     * early.
     */
    private int goods(ViewPager vp, int page) {
        XListView lv = list(vp, page);
        return lv == null ? -1 : lv.getAdapter().getCount();
    }

    @Test
    public void anOrderIsCancelledFromTheOrderList() throws Exception {
        // The first order's time is set in the store before signing in, so the list the app
        // fetches already carries the current time.
        server.store().getJSONArray("orders").getJSONObject(0).put("ordertime", Contact.df.format(new Date()));
        HomeActivity home = homeSignedIn("user@example.com");
        click(home, R.id.rlOrder);
        final MyOrderActivity a = open(home);
        final ListView lv = (ListView) a.findViewById(R.id.lvOrders);
        waitFor(() -> lv.getAdapter().getCount() == 2);
        // Row 0 is the paid order and row 1 the unpaid one. A paid row offers 立即下载 and hides its
        // cancel button.
        View paid = lv.getAdapter().getView(0, null, lv), unpaid = lv.getAdapter().getView(1, null, lv);
        assertEquals("订单号：1553000000001", text(paid, R.id.tvNo));
        assertEquals("立即下载", text(paid, R.id.btnPay));
        assertEquals(View.GONE, paid.findViewById(R.id.btnCannel).getVisibility());
        paid.findViewById(R.id.btnPay).performClick();
        assertEquals(OrderWebActivity.class.getName(), next(a).getComponent().getClassName());
        unpaid.findViewById(R.id.btnPay).performClick();
        Intent pay = next(a);
        assertEquals(OrderActivity.class.getName(), pay.getComponent().getClassName());
        // The unpaid row's pay button hands its own order number to OrderActivity.
        assertEquals("1553000000002", pay.getStringExtra("ordernumber"));
        unpaid.findViewById(R.id.btnCannel).performClick();
        waitFor(() -> "订单已取消".equals(toast()));
        // Cancelling is checked three ways: the toast, the stored order's status turning -1, and
        // the row text. The row may refresh after the toast, hence a second wait.
        assertEquals("-1", server.store().getJSONArray("orders").getJSONObject(1).getString("status"));
        waitFor(() -> "已取消".equals(text(lv.getAdapter().getView(1, null, lv), R.id.tvtype)));
    }

    @Test
    public void myFollowListsTheFollowedSellers() throws Exception {
        HomeActivity home = homeSignedIn("user@example.com");
        click(home, R.id.rlFollow);
        final MyFollowActivity a = open(home);
        final ListView lv = (ListView) a.findViewById(R.id.lvFollows);
        // The adapter is set only once the follows arrive, so its presence marks the end of the
        // load.
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("模板工作室", text(lv.getAdapter().getView(0, null, lv), R.id.tvName));
        lv.performItemClick(null, 0, 0);
        Intent store = next(a);
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        // The store screen is told which seller to show through the user_id extra, here 3.
        assertEquals("3", store.getStringExtra("user_id"));
    }

    @Test
    public void aRecycledFollowRowClearsTheNameAndAvatarOfTheSellerBefore() throws Exception {
        SellersBean.DataBean s = new SellersBean.DataBean();
        s.setName("模板工作室");
        s.setAvatar("http://localhost:" + server.port() + "/files/avatar.png");
        // The named seller with an avatar served by the test server comes first and an empty
        // seller second. The helper can then check a row first bound to the named seller when it
        // is reused for the empty one.
        assertRecycledRowDropsTheSeller(new FollowAdapter(Arrays.asList(s, new SellersBean.DataBean()), RuntimeEnvironment.getApplication(), null));
    }

    @Test
    public void theAreaPickerGoesBackFromCitiesToProvinces() throws Exception {
        final SelectAreaActivity a = start(SelectAreaActivity.class);
        ListView lv = (ListView) a.findViewById(R.id.lv_area);
        // The picker opens on 10 entries; item 2 leads to a list of 5 whose first is 广州市.
        assertEquals(10, lv.getAdapter().getCount());
        lv.performItemClick(null, 2, 2);
        assertEquals(5, lv.getAdapter().getCount());
        assertEquals("广州市", text(lv.getAdapter().getView(0, null, lv), R.id.tvName));
        // In the second level, the back row returns to the first list instead of finishing the
        // activity.
        click(a, R.id.rlBack);
        assertFalse(a.isFinishing());
        assertEquals("北京市", text(lv.getAdapter().getView(0, null, lv), R.id.tvName));
        lv.performItemClick(null, 0, 0);
        // The hardware back key is sent as a down and up pair and must also step back rather than
        // finish.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        assertEquals(10, lv.getAdapter().getCount());
        // Item 0 and then item 3 completes a pick. The activity finishes with result code 2 and a
        // city extra containing 海淀区.
        lv.performItemClick(null, 0, 0);
        lv.performItemClick(null, 3, 3);
        assertTrue(a.isFinishing());
        assertEquals(2, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getStringExtra("city").contains("海淀区"));
    }

    @Test
    @Config(shadows = AppTest.MediaScanner.class)
    public void verificationSendsTheFormWithTheUploadedPhoto() throws Exception {
        HomeActivity home = homeSignedIn("user@example.com");
        click(home, R.id.rlIdentification);
        final IdentificationActivity a = open(home);
        click(a, R.id.tvSee);
        // tvSee opens a screen titled 认证示例.
        assertEquals("认证示例", text(open(a).getWindow().getDecorView(), R.id.tvTitle));
        click(a, R.id.tvAddress);
        // The picker is started with the very intent the form asked for. Items 2 and 1 are picked,
        // and its result is handed back to the form, which then shows 广东省深圳市.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        SelectAreaActivity area = start(SelectAreaActivity.class, pick);
        ListView lv = (ListView) area.findViewById(R.id.lv_area);
        lv.performItemClick(null, 2, 2);
        lv.performItemClick(null, 1, 1);
        shadowOf(a).receiveResult(pick, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        assertEquals("广东省深圳市", text(a.getWindow().getDecorView(), R.id.tvAddress));
        type(a, R.id.etName, "王小明");
        type(a, R.id.etIdCard, "110101199001011234");
        type(a, R.id.etAlipay, "user@example.com");
        // ivUp shows a chooser popup; its camera button starts a capture whose EXTRA_OUTPUT uri
        // names the file the form will read.
        click(a, R.id.ivUp);
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        chooser.getContentView().findViewById(R.id.btnCam).performClick();
        ShadowActivity.IntentForResult cam = shadowOf(a).getNextStartedActivityForResult();
        File photo = new File(((Uri) cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // An 8x8 PNG is written to that path before RESULT_OK is delivered, so the file exists
        // when the form reads it.
        Bitmap bm = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, null);
        final JSONObject uploads = server.store().getJSONObject("uploads");
        // The upload is complete when the store holds one entry and the latest dialog is no longer
        // showing.
        waitFor(() -> uploads.size() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        String key = uploads.keySet().iterator().next();
        // The stored bytes must equal the file exactly. The upload key later forms the papers
        // address Contact.HOST + files/ + key.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), (byte[]) uploads.get(key));
        click(a, R.id.btnCertification);
        waitFor(() -> a.isFinishing());
        // Submitting must update both the first stored user and the cached Contact.userBean to
        // PERSON.
        JSONObject user = server.store().getJSONArray("users").getJSONObject(0);
        assertEquals(Contact.HOST + "files/" + key, user.getString("idcard_papers"));
        assertEquals("广东省深圳市", user.getString("address"));
        assertEquals("PERSON", user.getString("user_type"));
        assertEquals("PERSON", Contact.userBean.getData().getUser_type());
        // Switching to another tab and back shows the 我的 tab again, so its texts are read after
        // the change.
        click(home, R.id.btnSelected);
        click(home, R.id.btnMy);
        assertEquals("认证商家", text(my(home).getView(), R.id.tvType));
        assertEquals(View.GONE, my(home).getView().findViewById(R.id.rlIdentification).getVisibility());
    }

    @Test
    public void verificationRefusesMissingFields() throws Exception {
        // The stored token lets the form be started directly without going through login.
        token("token-user-1");
        IdentificationActivity a = start(IdentificationActivity.class);
        int[] fields = {R.id.etName, R.id.etIdCard, R.id.etAlipay, R.id.tvAddress};
        String[] toasts = {"请输入真实姓名", "请输入身份证", "请输入支付宝号", "请选择地址", "请上传认证照片"};
        // Five taps yield five toasts. After tap i, field i is filled with x, so each tap reports
        // the next empty field; for example, tap 1 with only etName filled gives 请输入身份证. The fifth
        // tap, with all four fields filled, reports the missing photo.
        for (int i = 0; i < toasts.length; i++) {
            click(a, R.id.btnCertification);
            assertEquals(toasts[i], toast());
            if (i < fields.length) ((TextView) a.findViewById(fields[i])).setText("x");
        }
        // After a short idle, nothing must have been sent: the screen stays open and the first
        // user is still COMMON.
        idle(500);
        assertFalse(a.isFinishing());
        assertEquals("COMMON", server.store().getJSONArray("users").getJSONObject(0).getString("user_type"));
    }
}
