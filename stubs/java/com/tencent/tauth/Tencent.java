// Stand-in for the QQ open SDK (com.tencent.tauth, not served by any registry): it cannot hand a share to QQ, so a share reports onError and a result onCancel.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * Ignores activity and params; the real SDK opens QQ sharing with them.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ is not available", null));
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != 10103) {
            return false;
        }
        listener.onCancel();
        return true;
    }
}
