/*
 * Starts one analytics service. The application's meta-data is passed to it, so the service can
 * read its settings from there.
 */
package com.seltatra.analytics.api;

import android.content.Context;
import android.os.Bundle;

/**
 * Starts one analytics service from the application's meta-data.
 */
public interface AnalyticsInitializer {
    void initialize(Context context, Bundle metaData);
}
