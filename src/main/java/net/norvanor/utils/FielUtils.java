/*
 * Turns a picked Uri into a file path. A file Uri gives its path directly, and a media-provider
 * document is rewritten to the matching MediaStore Uri. Every Uri that is not a file Uri is then
 * queried for its DATA column.
 */
package net.norvanor.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class FielUtils {

    /** The file path behind a picked Uri: a file Uri, a media document or a media Uri. */
    public static String getPhotoPathFromContentUri(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // Document ids here take the form type:number; "image:42" becomes Images entry 42, and
            // types other than image and video go to the general Files table.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            Uri content = "image".equals(split[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    : "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Files.getContentUri("external");
            uri = ContentUris.withAppendedId(content, Long.parseLong(split[1]));
        }
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        try {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
        } finally {
            // The cursor is closed even when reading the column throws.
            cursor.close();
        }
    }
}
