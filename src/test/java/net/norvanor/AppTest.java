/*
 * Robolectric base class for app tests. Before each test it starts an ApiServer on a free port,
 * points Contact's host and API URLs at it and clears the signed-in user; after each test it waits
 * for the HTTP client to go idle, then stops the server. The helpers drive screens from the test
 * thread: start takes an activity through its lifecycle, click and type act on views, and waitFor
 * alternates running the main looper with short sleeps until a condition holds, because replies
 * arrive from the client's worker threads. Two shadows make the download cursor and media scanning
 * behave as they do on a device.
 */
package net.norvanor;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;

import net.norvanor.activity.LoginActivity;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.bean.UserBean;
import net.norvanor.utils.Contact;
import net.norvanor.utils.SharedUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh API server on this machine, with the app's setting pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through port().
        server = ApiServer.start(0);
        // Contact's URLs are static, so each test resets them to its own server before any screen
        // is built.
        Contact.HOST = "http://localhost:" + server.port() + "/";
        Contact.URL = Contact.HOST + "api/";
        // Static user state left by an earlier test would otherwise carry into this one.
        Contact.userBean = null;
        Contact.listFollows = null;
    }

    /**
     * Lets the requests still under way finish against this test's server. Their replies go to this
     * test's main looper, which is cleared after it, instead of failing into the next test.
     */
    @After
    public void stopServer() throws Exception {
        requestsDone();
        server.stop();
    }

    /** Waits until the app's client has no request running; their replies then wait on the main looper. */
    protected void requestsDone() throws Exception {
        // The client is a static private field of BaseActivity, read by reflection; its pool's
        // active count shows the requests still running.
        Field client = BaseActivity.class.getDeclaredField("client");
        client.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ((AsyncHttpClient) client.get(null)).getThreadPool();
        // Gives up after 15 seconds without failing, so a stuck request only delays teardown.
        long end = System.currentTimeMillis() + 15000;
        while (pool.getActiveCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    /** Lets the main looper run until the condition holds, as replies come back from the server. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs queued main-thread work, including replies posted since the last pass, before
            // checking the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Fails the test once 15 seconds pass without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
        // setup runs create, start and resume, and the idle then runs whatever they posted.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    protected <T extends Activity> T start(Class<T> cls) throws Exception {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The screen the activity started last. */
    protected Intent next(Activity activity) {
        // Each call consumes the recorded intent, so the same one is not returned twice.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        // performClick returns true only when the view has a click listener, so a view without one
        // fails here.
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Stores a user's token as login does. */
    protected void token(String token) {
        SharedUtils.setToken(RuntimeEnvironment.getApplication(), token);
    }

    protected void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text of a TextView in an activity, a dialog or a view. */
    protected String text(Object in, int id) {
        // Anything that is neither an Activity nor a Dialog must be a View, or the cast fails.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id)
                : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** Starts the screen that the activity started last. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Activity from) throws Exception {
        Intent i = next(from);
        // The component's class name picks the activity class, and the same intent is passed so
        // its extras arrive.
        return start((Class<T>) Class.forName(i.getComponent().getClassName()), i);
    }

    /** Checks that the activity started a screen of the class, and returns its intent. */
    protected Intent opened(Activity from, Class<?> cls) {
        Intent i = next(from);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Signs in with a stored token, as the app's start does through index. */
    protected void signIn(String token) throws Exception {
        Contact.userBean = null;
        token(token);
        // Contact.userBean was cleared first, so the wait ends only on this reply.
        BaseActivity.request(RuntimeEnvironment.getApplication(), "index", null, null,
                (n, r) -> Contact.userBean = JSONObject.parseObject(r, UserBean.class));
        waitFor(() -> Contact.userBean != null);
    }

    /** Signs in through the login screen. */
    protected void login(final LoginActivity login, String account) throws Exception {
        type(login, R.id.etAccount, account);
        type(login, R.id.etPassword, "123456");
        click(login, R.id.btnLogin);
        // Sign-in counts as done once the login screen finishes.
        waitFor(() -> login.isFinishing());
    }

    /**
     * Binds a seller row to item 0, which has an avatar, then the same row to item 1, which has no
     * name and no avatar: the row must show neither from the seller before.
     */
    protected void assertRecycledRowDropsTheSeller(Adapter adapter) throws Exception {
        View row = adapter.getView(0, null, null);
        ImageView avatar = (ImageView) row.findViewById(R.id.ivAvatar);
        // Waits until the avatar load has replaced the default drawable, so the recycled row has a
        // real image to drop.
        waitFor(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.ico_default_avatar);
        // The same row is passed back as the convert view.
        adapter.getView(1, row, null);
        assertEquals("", text(row, R.id.tvName));
        assertEquals(R.drawable.ico_default_avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    /** Robolectric's download cursor has no text for the size columns, which the system's has. */
    @Implements(DownloadManager.class)
    public static class Downloads extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query q) {
            return new CursorWrapper(super.query(q)) {
                @Override
                public String getString(int i) {
                    // Other columns are read unchanged; the two size columns return their long
                    // value as decimal text, e.g. 2048 becomes "2048".
                    return i == getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
                            || i == getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
                            ? String.valueOf(getLong(i)) : super.getString(i);
                }
            };
        }
    }

    /**
     * Robolectric has no media provider to scan the file a camera is asked to write. Apps that target
     * below R have that file scanned first; here it stays addressed by its path.
     */
    @Implements(MediaStore.class)
    public static class MediaScanner {
        @Implementation
        protected static Uri scanFile(ContentResolver resolver, File file) {
            // The returned Uri is a file Uri of the path itself.
            return Uri.fromFile(file);
        }
    }
}
