/*
 * Process-wide static state that many screens read and write: server URLs, the signed-in user,
 * payment flags, cached categories and follows. It also holds small helpers for assets, e-mail
 * checks, upload names, photo paths, comment pictures and day differences. Nothing here is
 * synchronized.
 */
package net.norvanor.utils;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import net.norvanor.bean.CategoryBean;
import net.norvanor.bean.FollowBean;
import net.norvanor.bean.UserBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The app's shared state and small helpers.
 */
public class Contact {

    /** The API server: a setting that points at this machine. */
    public static String HOST = "http://localhost:8080/";
    /**
     * Built once when the class loads; assigning HOST later leaves URL with the old value.
     */
    public static String URL = HOST + "api/";

    public static UserBean userBean;
    public static String adressjson = "";
    public static String versionName;
    public static int versionCode;

    public static String wxid, wxtype, wxprice, wxordernumber;
    public static boolean wxpaybool;
    public static boolean serveorder;

    public static CategoryBean pptcates, wordcates, excelcates, piccates;
    public static List<FollowBean> listFollows;

    /**
     * This shared SimpleDateFormat keeps parse state, so use it from one thread at a time.
     */
    public static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /** The whole asset as text, or "" when it can't be read. */
    public static String getFromAssets(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            // All the bytes are gathered before decoding, so a UTF-8 character split across two
            // reads comes out intact.
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isEmailNO(String email) {
        // The part after @ needs at least one dot-separated suffix, and a null email makes
        // Pattern.matches throw.
        return Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }

    public static String getUid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Upload key of a local file: a unique name that keeps its extension. */
    public static String getFileName(String path) {
        int dot = path.lastIndexOf('.');
        // The extension counts only when the last dot comes after the last slash: /x/a.png keeps
        // .png, while /x.d/a gets none. The name is the current milliseconds followed by a number
        // from 0 to 999.
        return System.currentTimeMillis() + "" + (int) (Math.random() * 1000) + (dot > path.lastIndexOf('/') ? path.substring(dot) : "");
    }

    /** A new file for a camera photo. */
    public static String getPhotopath() {
        File dir = new File(Environment.getExternalStorageDirectory() + "/norvanor/");
        dir.mkdirs();
        return dir + "/" + System.currentTimeMillis() + ".png";
    }

    /** The addresses in a comment's comma-separated pics, or null when it has none. */
    public static List<String> getPhotos(String pics) {
        if (pics == null || pics.trim().isEmpty()) {
            return null;
        }
        // Wrapped in a new ArrayList so callers can add or remove; split drops trailing empty
        // entries, so "a,b," gives two.
        return new ArrayList<>(Arrays.asList(pics.split(",")));
    }

    public static boolean isFollow(String sellerId) {
        if (listFollows != null) {
            for (FollowBean follow : listFollows) {
                // A null sellerId never matches.
                if (sellerId != null && sellerId.equals(follow.getSeller_id())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Days from orderTime to today, both read as yyyy-MM-dd. */
    public static int getDateCha(String orderTime, String today) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Integer division drops any part of a day; today one day after orderTime gives 1, and
            // one day before gives -1.
            return (int) ((day.parse(today).getTime() - day.parse(orderTime).getTime()) / (24L * 3600 * 1000));
        } catch (ParseException e) {
            // If either string can't be parsed the result is Integer.MAX_VALUE, larger than any
            // real difference.
            return Integer.MAX_VALUE;
        }
    }
}
