// Stand-in for net.bither.util.NativeUtil (JNI libjpeg library, not served by any registry): JPEG compression through Bitmap.compress.
package net.bither.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class NativeUtil {

    public static void compressBitmap(Bitmap bitmap, String filePath) throws IOException {
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            // Android's encoder, without bither's libjpeg Huffman optimization.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
    }
}
