/*
 * Static helpers for the Umeng SDK. One starts the SDK for a phone device with an app key and a
 * channel and turns on SDK logging. One wraps an event id in an UmengEventTracker. One lazily
 * keeps a single shared UmengLifecycleTracker.
 */
package com.seltatra.analytics.umeng;

import android.content.Context;
import android.util.Log;

import com.seltatra.analytics.api.EventTracker;
import com.seltatra.analytics.api.LifecycleTracker;
import com.umeng.commonsdk.UMConfigure;

public class AnalyticsManager {
    private static final String TAG = "a";
    private static LifecycleTracker instance = null;

    private static void initUmeng(Context context, String appKey, String channel) {
        Log.d(TAG, "initializing umeng");
        UMConfigure.init(context, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setLogEnabled(true);
    }

    private static EventTracker createTracker(Context context, String eventId) {
        return new UmengEventTracker(context, eventId);
    }

    private static LifecycleTracker getLifecycleTracker() {
        // Checked again inside the class lock, so a caller that waited on the lock reuses the
        // tracker already created instead of replacing it.
        if (null == instance) {
            synchronized (AnalyticsManager.class) {
                if(null == instance) {
                    instance = new UmengLifecycleTracker();
                }
            }
        }
        return instance;
    }
}
