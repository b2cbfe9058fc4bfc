/*
 * Lazily creates one AnalyticsManager, which asks ProviderFactory to build an AnalyticsRegistry
 * from three suppliers, the initializer, the lifecycle tracker and the event tracker factory, each
 * a one-element set from its factory singleton. The registry is built once in the constructor and
 * getTracker always returns that same object.
 */
package com.seltatra.hider.tracking;

import com.seltatra.analytics.api.AnalyticsInitializer;
import com.seltatra.analytics.api.AnalyticsRegistry;
import com.seltatra.analytics.api.EventTracker;
import com.seltatra.analytics.api.LifecycleTracker;
import com.seltatra.analytics.api.ProviderFactory;
import com.seltatra.analytics.umeng.AnalyticsApiFactory;
import com.seltatra.analytics.umeng.AnalyticsTrackerFactory;
import com.seltatra.analytics.umeng.TrackerFactoryProvider;

import java.util.Collections;

/**
 * Holds the app's one AnalyticsRegistry, wired from the Umeng factories.
 */
public class AnalyticsManager {
    private static AnalyticsManager instance;

    public static AnalyticsManager getInstance() {
        // Checked again inside the lock so two threads that both pass the first check create only
        // one instance.
        if (instance == null) {
            synchronized (AnalyticsManager.class) {
                if (instance == null) {
                    instance = new AnalyticsManager();
                }
            }
        }
        return instance;
    }

    private final AnalyticsRegistry tracker;

    private AnalyticsManager() {
        // The built provider is cast to AnalyticsRegistry, so a provider of another type fails
        // here with ClassCastException.
        tracker = (AnalyticsRegistry) ProviderFactory.create(
                () -> Collections.singleton((AnalyticsInitializer) AnalyticsApiFactory.getInstance().get()),
                () -> Collections.singleton((LifecycleTracker) AnalyticsTrackerFactory.getInstance().get()),
                () -> Collections.singleton((EventTracker.TrackerFactory) TrackerFactoryProvider.getInstance().get()))
                .get();
    }

    public AnalyticsRegistry getTracker() {
        return tracker;
    }
}
