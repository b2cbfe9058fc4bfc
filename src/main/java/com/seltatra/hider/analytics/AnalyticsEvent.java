/*
 * Fluent wrapper over one EventTracker. Each put is passed on to the tracker at once and returns
 * this, so a chain of params ends with send().
 */
package com.seltatra.hider.analytics;

import com.seltatra.analytics.api.EventTracker;

/**
 * Collects the params of one event; send() reports it.
 */
public class AnalyticsEvent {
    /**
     * Param key under which withPackage stores the package name.
     */
    private static final String KEY_PACKAGE = "pkg";

    private final EventTracker tracker;

    public AnalyticsEvent(EventTracker tracker) {
        this.tracker = tracker;
    }

    public AnalyticsEvent put(String key, String value) {
        tracker.addParam(key, value);
        return this;
    }

    public AnalyticsEvent withPackage(String pkg) {
        return put(KEY_PACKAGE, pkg);
    }

    public void send() {
        tracker.send();
    }
}
