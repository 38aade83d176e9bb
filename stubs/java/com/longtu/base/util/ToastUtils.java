// Stand-in for com.longtu.base.util.ToastUtils (longtu base library, not served by any registry).
package com.longtu.base.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
