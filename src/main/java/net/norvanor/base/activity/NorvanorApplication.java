/*
 * Runs once when the process starts and before any screen opens, so the static width and api
 * fields, the image loader and the folder are all ready by the time activities use them.
 */
package net.norvanor.base.activity;

import android.app.Application;
import android.os.Environment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * Sets up what every screen reads: the image loader, the screen width and the WeChat api,
 * and the /norvanor/ folder that the camera writes IdentificationActivity's photo into.
 */
public class NorvanorApplication extends Application {

    /** Screen width in pixels. */
    public static int width;
    public static IWXAPI api;

    @Override
    public void onCreate() {
        super.onCreate();
        // Read only once here, so the value keeps the width measured at start and does not follow
        // a later rotation.
        width = getResources().getDisplayMetrics().widthPixels;
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // These become the defaults for every displayImage call that passes no options of its own,
        // and they cache images both in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options).build());
        // mkdirs returns false both when the folder already exists and when it cannot be made, and
        // this result is not checked.
        new File(Environment.getExternalStorageDirectory(), "norvanor").mkdirs();
    }
}
