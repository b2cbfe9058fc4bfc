/*
 * Builds one analytics event through chained calls, then reports it with send. The nested factory
 * lets each service make its own tracker for an event id.
 */
package com.seltatra.analytics.api;

import android.content.Context;

/**
 * One analytics event: parameters and a value are collected, then send() reports it.
 */
public interface EventTracker {
    void send();

    /**
     * Each setter returns an EventTracker, so calls can be chained before send.
     */
    EventTracker addParam(String key, String value);

    EventTracker addBoolParam(String key, boolean value);

    EventTracker addIntParam(String key, int value);

    EventTracker setValue(int value);

    /**
     * Makes a new tracker for one event of an analytics service.
     */
    interface TrackerFactory {
        EventTracker createTracker(Context context, String eventId);
    }
}
