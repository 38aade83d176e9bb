/*
 * Runs the whole app in Robolectric with native graphics. It starts an ApiServer on the port taken
 * from Contact.HOST, sets up SplashActivity and lets the main looper run. It then builds whatever
 * activity the splash started and runs that too. Next it prints the visible text of that screen
 * and draws its decor view into target/screen.png. The server is stopped last, and only when every
 * earlier step succeeds.
 */
package net.norvanor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.norvanor.activity.SplashActivity;
import net.norvanor.utils.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;

import stubs.server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): the API server on Contact.HOST, then SplashActivity under Robolectric;
 * after the splash time it prints the screen on top and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // URI.getPort gives -1 when Contact.HOST has no explicit port, so HOST must name one for
        // the server to listen where the app connects.
        ApiServer server = ApiServer.start(URI.create(Contact.HOST).getPort());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // 50 rounds of 100 ms move the paused main looper 5 s of virtual time, past the splash
        // delay; each short real sleep lets background work finish and post back before the next
        // round.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // getNextStartedActivity is null if the splash started nothing in that time, and this
        // chain then fails with a NullPointerException.
        Activity top = Robolectric.buildActivity(
                Class.forName(shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName())
                        .asSubclass(Activity.class)).setup().get();
        // 100 rounds of 100 ms give the next screen 10 s of virtual time to load and lay out.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        View root = top.getWindow().getDecorView();
        System.out.println("Screen on top: " + top.getClass().getSimpleName());
        print(root, "  ");
        // Width and height come from the last layout pass; a zero size makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Prints the text of each visible, non-empty TextView, depth first in child order. A view that
     * is not VISIBLE skips its whole subtree. The indent is passed on unchanged, so every line
     * gets the same indent.
     */
    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
