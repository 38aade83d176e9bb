/*
 * Started with "name" and "address" extras. Each start enqueues one DownloadManager request, keeps
 * its id in ids and reports the id, then status 1, to the static listener. The receiver lives from
 * onCreate to onDestroy and hears every completed download on the device. It reports status 2 only
 * for ids this instance enqueued, removing each so it is reported once.
 */
package net.norvanor.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import net.norvanor.listener.DownListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands each download to the system DownloadManager, into the folder DownListActivity lists, and
 * tells the listener its id, its start and its end.
 */
public class DownloadService extends Service {

    /**
     * Static, so there is one listener for the whole process; a later setDownListener replaces the
     * previous one.
     */
    private static DownListener listener;
    private final List<Long> ids = new ArrayList<>();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // id is a long, so this boxes it and calls remove(Object), not remove(int); the
            // boolean it returns tells whether the download was one of ours.
            if (ids.remove(id) && listener != null) {
                listener.sendDownStatus(2);
            }
        }
    };

    public static void setDownListener(DownListener downListener) {
        listener = downListener;
    }

    /** Forgets the listener if it is still this one, so a destroyed screen is told nothing. */
    public static void removeDownListener(DownListener downListener) {
        if (listener == downListener) {
            listener = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String name = intent.getStringExtra("name");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(intent.getStringExtra("address")));
        request.setTitle(name);
        request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/豚趣/", name)));
        long id = ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
        ids.add(id);
        if (listener != null) {
            listener.sendDownId(id);
            listener.sendDownStatus(1);
        }
        // The service is not recreated after being killed unless starts are pending, so intent is
        // never null above.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
