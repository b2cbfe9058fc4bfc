/*
 * Starts the Umeng SDK from an app metadata bundle, reading the app key and channel under the key
 * names defined in UmengModule.
 */
package com.seltatra.analytics.umeng;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.seltatra.analytics.api.AnalyticsInitializer;
import com.umeng.commonsdk.UMConfigure;

final class UmengInitializer implements AnalyticsInitializer {
    @Override
    public void initialize(Context context, Bundle metaData) {
        Log.d("UmengAnalyticsApi", "umeng initialize");
        // metaData must not be null. A missing key makes getString return null, and that null is
        // passed to UMConfigure.init.
        UMConfigure.init(context, metaData.getString(UmengModule.APP_KEY), metaData.getString(UmengModule.CHANNEL), UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setLogEnabled(true);
    }
}
