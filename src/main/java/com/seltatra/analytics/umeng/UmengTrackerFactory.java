/*
 * Creates an UmengEventTracker for a Context and event id, so code that only knows TrackerFactory
 * can report Umeng events.
 */
package com.seltatra.analytics.umeng;

import android.content.Context;

import com.seltatra.analytics.api.EventTracker;

final class UmengTrackerFactory implements EventTracker.TrackerFactory {

    @Override
    public EventTracker createTracker(Context context, String eventId) {
        return new UmengEventTracker(context, eventId);
    }
}
