// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent, not served): logs each
// call with its event id and params (tag "UMLog") and keeps nothing.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        Log.i("UMLog", "onEvent " + eventId + " " + params);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> params, int value) {
        Log.i("UMLog", "onEventValue " + eventId + " " + params + " value=" + value);
    }

    public static void onResume(Context context) {
        Log.i("UMLog", "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i("UMLog", "onPause " + context.getClass().getName());
    }
}
