// Stand-in for the Umeng common SDK (com.umeng.commonsdk.UMConfigure, not served): logs each call
// (tag "UMLog") and keeps nothing.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    /**
     * pushSecret is neither used nor logged, while Umeng's init hands it to its push service.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i("UMLog", "init appKey=" + appKey + " channel=" + channel + " deviceType=" + deviceType);
    }

    public static void setLogEnabled(boolean enabled) {
        Log.i("UMLog", "setLogEnabled " + enabled);
    }
}
