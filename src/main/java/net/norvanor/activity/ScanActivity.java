/*
 * Takes a camera photo and reads a QR code from it. scan() starts the camera, writing to a path
 * from Contact.getPhotopath that is kept in fileName, and runs on open and on the button.
 * onActivityResult decodes that file: decode reads the image size, loads a scaled bitmap through
 * load, copies its pixels, and runs ZXing restricted to QR codes. open then routes the text to
 * goods details, a web page, or a toast.
 */
package net.norvanor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.norvanor.R;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.utils.Contact;

/**
 * @FileName : ScanActivity.java
 * @Description : 扫一扫：拍下二维码并识别。本店的作品链接打开作品详情，其他网址在网页中打开，其余文字以提示显示
 */
public class ScanActivity extends BaseActivity {

    private Button btnScan;
    /** The camera writes the photo here (EXTRA_OUTPUT); the result reads it back from this path. */
    private String fileName;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_scan);
    }

    @Override
    public void initViews() {
        btnScan = (Button) findViewById(R.id.btnScan);
    }

    @Override
    public void initDatas() {
        setTitle("扫一扫");
        // Starts the camera as soon as the screen opens; the button is for another try.
        scan();
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        btnScan.setOnClickListener(this);
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnScan://拍照识别
                scan();
                break;
        }
    }

    private void scan() {
        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileName = Contact.getPhotopath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
        // 0x01 is the request code onActivityResult checks for.
        startActivityForResult(intent, 0x01);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture does nothing, so the screen stays with its button.
        if (requestCode == 0x01 && resultCode == RESULT_OK) {
            String text = decode(fileName);
            if (StringUtils.isEmpty(text)) {
                ToastUtils.show(this, "未识别到二维码");
            } else {
                open(text);
            }
        }
    }

    /** The text of the QR code in the picture, or null when there is none. */
    private String decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag, only outWidth and outHeight are filled; no pixels are loaded.
        options.inJustDecodeBounds = true;
        load(path, options);
        // A camera photo is scaled down to about 1000 px a side, which is enough for a code.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1000);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = load(path, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The pixels are already copied into the array, so the bitmap's memory is released before
        // the slower decode.
        bitmap.recycle();
        Map<DecodeHintType, Object> hints = new HashMap<>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // Only QR codes are searched for. TRY_HARDER spends more time to find codes that are small
        // or at an angle.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    /**
     * Returns null when the file cannot be opened. With inJustDecodeBounds set, decodeStream
     * returns null too, and only options is filled.
     */
    private Bitmap load(String path, BitmapFactory.Options options) {
        try {
            FileInputStream in = new FileInputStream(path);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The shop's goods link (the form GoodsDetailsActivity shares: .../h5/index/details?source=&id=&type=)
     * opens that goods; another web address opens in BbsWebActivity; any other text is shown.
     */
    private void open(String text) {
        Uri uri = Uri.parse(text.trim());
        // The id must be present, so a details link without one falls through to the web page
        // branch.
        if (text.contains("/h5/index/details?") && !StringUtils.isEmpty(uri.getQueryParameter("id"))) {
            intent = new Intent(this, GoodsDetailsActivity.class);
            intent.putExtra("id", uri.getQueryParameter("id"));
            // type is passed on even when the link has none, in which case it is null.
            intent.putExtra("type", uri.getQueryParameter("type"));
            Jump(intent);
            // Both link branches close the scanner so that Back does not return to it; plain text
            // keeps it open for another scan.
            finish();
        } else if (text.startsWith("http://") || text.startsWith("https://")) {
            intent = new Intent(this, BbsWebActivity.class);
            intent.putExtra("url", text.trim());
            intent.putExtra("name", "扫描结果");
            Jump(intent);
            finish();
        } else {
            ToastUtils.show(this, text);
        }
    }
}
