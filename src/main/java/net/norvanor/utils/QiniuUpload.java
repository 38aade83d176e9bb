/*
 * Uploads a local file under a key with an upload token and calls the handler when done. Each call
 * builds a fresh UploadManager whose only zone host is Contact.HOST, over plain HTTP.
 */
package net.norvanor.utils;

import android.content.Context;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;

/**
 * Uploads files through the Qiniu SDK to the upload host, which is this machine's API server.
 */
public class QiniuUpload {

    private static UploadManager manager() {
        // Strips the scheme and one trailing slash, leaving just the host and port.
        String host = Contact.HOST.replaceFirst("^https?://", "").replaceFirst("/$", "");
        Configuration config = new Configuration.Builder()
                .zone(new FixedZone(new String[]{host}))
                .useHttps(false)
                .build();
        // A new manager is built for every call, so a changed Contact.HOST applies to the next
        // upload.
        return new UploadManager(config);
    }

    public static void UploadImages(String filePath, String key, String token, Context context,
                                    UpCompletionHandler handler) {
        manager().put(new File(filePath), key, token, handler, null);
    }

    /** Documents go up the same way as images. */
    public static void UploadFiles(String filePath, String key, String token, Context context,
                                   UpCompletionHandler handler) {
        UploadImages(filePath, key, token, context, handler);
    }
}
