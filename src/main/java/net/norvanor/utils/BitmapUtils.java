/*
 * Centre-crops a bitmap to 16:9, trimming either top and bottom or the sides.
 */
package net.norvanor.utils;

import android.graphics.Bitmap;

public class BitmapUtils {

    /** Crops to 16:9 (width:height) around the centre. */
    public static Bitmap ImageCropWithRect916(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Example: 1600x1000 gives 900 <= 1000, so rows 50 to 949 are kept at full width.
        if (w * 9 / 16 <= h) {
            return Bitmap.createBitmap(bitmap, 0, (h - w * 9 / 16) / 2, w, w * 9 / 16);
        }
        return Bitmap.createBitmap(bitmap, (w - h * 16 / 9) / 2, 0, h * 16 / 9, h);
    }
}
