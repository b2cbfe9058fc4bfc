/*
 * Checks that MultiEventTracker forwards each call to every tracker it holds, in set order, and
 * that chaining still works with no trackers at all.
 */
package com.seltatra.analytics.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

public class MultiEventTrackerTest {

    /** Writes each call it gets into a shared log. */
    private static final class Recorder implements EventTracker {
        private final String name;
        private final List<String> log;

        Recorder(String name, List<String> log) {
            this.name = name;
            this.log = log;
        }

        @Override
        public void send() {
            log.add(name + " send");
        }

        @Override
        public EventTracker addParam(String key, String value) {
            log.add(name + " " + key + "=" + value);
            return this;
        }

        @Override
        public EventTracker addBoolParam(String key, boolean value) {
            log.add(name + " " + key + "=" + value);
            return this;
        }

        @Override
        public EventTracker addIntParam(String key, int value) {
            log.add(name + " " + key + "=" + value);
            return this;
        }

        @Override
        public EventTracker setValue(int value) {
            log.add(name + " value=" + value);
            return this;
        }
    }

    @Test
    public void chainedCallsReachEveryTrackerInSetOrder() {
        // Both recorders write to this one log, so the assertion sees how the calls to the two
        // interleave.
        List<String> log = new ArrayList<>();
        // LinkedHashSet keeps insertion order, so "a" is always called before "b".
        new MultiEventTracker(new LinkedHashSet<>(Arrays.<EventTracker>asList(
                new Recorder("a", log), new Recorder("b", log))))
                .addParam("pkg", "x").addBoolParam("ok", true).addIntParam("n", 2).setValue(5).send();
        // Each call reaches both trackers before the next call starts, so calls are forwarded one
        // at a time rather than grouped per tracker.
        assertEquals(Arrays.asList("a pkg=x", "b pkg=x", "a ok=true", "b ok=true", "a n=2", "b n=2",
                "a value=5", "b value=5", "a send", "b send"), log);

        // This has no assertion: it passes as long as the chained calls on an empty set neither
        // throw nor return null.
        new MultiEventTracker(Collections.<EventTracker>emptySet()).addParam("pkg", "x").setValue(1).send();
    }
}
