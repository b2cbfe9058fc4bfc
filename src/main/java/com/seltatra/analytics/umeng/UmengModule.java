/*
 * Registers the Umeng implementations with dagger. Each @Provides @IntoSet method adds one object
 * to the set of initializers, lifecycle trackers or tracker factories, and @Singleton keeps one
 * instance per component. The two key constants name the metadata entries that UmengInitializer
 * reads.
 */
package com.seltatra.analytics.umeng;

import com.seltatra.analytics.api.AnalyticsInitializer;
import com.seltatra.analytics.api.EventTracker;
import com.seltatra.analytics.api.LifecycleTracker;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoSet;

@Module
public final class UmengModule {
    /**
     * These are bundle key names, not values; the actual app key and channel are read from
     * metadata under these names.
     */
    public static final String APP_KEY = "PARAM_STR_UMENG_APPKEY";
    public static final String CHANNEL = "PARAM_STR_UMENG_APPCHANNEL";
    private static final String TAG = "UmengAnalyticsApi";

    @Provides
    @IntoSet
    @Singleton
    static AnalyticsInitializer provideInitializer() {
        return new UmengInitializer();
    }

    @Provides
    @IntoSet
    @Singleton
    static LifecycleTracker provideLifecycleTracker() {
        return new UmengLifecycleTracker();
    }

    @Provides
    @IntoSet
    @Singleton
    static EventTracker.TrackerFactory provideTrackerFactory() {
        return new UmengTrackerFactory();
    }
}
