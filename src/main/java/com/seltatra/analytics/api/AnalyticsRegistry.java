/*
 * Fans calls out to every registered analytics service. initialize goes to each initializer,
 * onResume and onPause go to each lifecycle tracker, and createEvent asks each factory for a
 * tracker and wraps all of them in one MultiEventTracker. The sets are given to the constructor
 * and are only iterated here, never changed.
 */
package com.seltatra.analytics.api;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * All analytics services of the app: initializes them, passes lifecycle calls on and creates
 * events that reach every service.
 */
public final class AnalyticsRegistry {
    private final Set<AnalyticsInitializer> initializers;
    private final Set<LifecycleTracker> lifecycleTrackers;
    /**
     * Each factory makes the tracker of one service for each event that is created.
     */
    private final Set<EventTracker.TrackerFactory> trackerFactories;

    public AnalyticsRegistry(Set<AnalyticsInitializer> initializers,
                             Set<LifecycleTracker> lifecycleTrackers,
                             Set<EventTracker.TrackerFactory> trackerFactories) {
        this.initializers = initializers;
        this.lifecycleTrackers = lifecycleTrackers;
        this.trackerFactories = trackerFactories;
    }

    public void initialize(Context context, Bundle metaData) {
        for (AnalyticsInitializer initializer : initializers) {
            initializer.initialize(context, metaData);
        }
    }

    /**
     * A new event with one tracker from each factory.
     */
    public EventTracker createEvent(Context context, String eventId) {
        // A LinkedHashSet keeps the trackers in factory order. Trackers that are equal to each
        // other collapse into one entry.
        Set<EventTracker> trackers = new LinkedHashSet<>();
        for (EventTracker.TrackerFactory factory : trackerFactories) {
            trackers.add(factory.createTracker(context, eventId));
        }
        return new MultiEventTracker(trackers);
    }

    /**
     * Every tracker gets the call, in set order. The same holds for onPause below.
     */
    public void onResume(Context context) {
        for (LifecycleTracker tracker : lifecycleTrackers) {
            tracker.onResume(context);
        }
    }

    public void onPause(Context context) {
        for (LifecycleTracker tracker : lifecycleTrackers) {
            tracker.onPause(context);
        }
    }
}
