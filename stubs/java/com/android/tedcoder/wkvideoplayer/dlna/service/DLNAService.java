// Stand-in for the wkvideoplayer library's DLNA search service (com.android.tedcoder, not served by any registry): a started service that searches for nothing.
package com.android.tedcoder.wkvideoplayer.dlna.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DLNAService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
