/*
 * Fans each EventTracker call out to every tracker in a set, so one event built here is reported
 * by all of them. Parameter calls pass key and value through unchanged and return this wrapper, so
 * chained calls keep reaching the whole set, and send() then flushes each tracker in the set's
 * iteration order.
 */
package com.seltatra.analytics.api;

import java.util.Set;

public final class MultiEventTracker implements EventTracker {
    /**
     * Holds the caller's set object itself, so trackers added to or removed from it later change
     * who receives calls.
     */
    private Set<EventTracker> trackers;
    public MultiEventTracker(Set<EventTracker> trackers) {
        this.trackers = trackers;
    }

    @Override
    public void send() {
        for (EventTracker tracker : trackers) {
            tracker.send();
        }
    }

    @Override
    public EventTracker addParam(String key, String value) {
        for (EventTracker tracker : trackers) {
            tracker.addParam(key, value);
        }
        // Returns the wrapper rather than any inner tracker's result, so a chain stays on the
        // whole set.
        return this;
    }

    @Override
    public EventTracker addBoolParam(String key, boolean value) {
        for (EventTracker tracker : trackers) {
            tracker.addBoolParam(key, value);
        }
        return this;
    }
    
    @Override
    public EventTracker addIntParam(String key, int value) {
        for (EventTracker tracker : trackers) {
            tracker.addIntParam(key, value);
        }
        return this;
    }

    @Override
    public EventTracker setValue(int value) {
        for (EventTracker tracker : trackers) {
            tracker.setValue(value);
        }
        return this;
    }
}
