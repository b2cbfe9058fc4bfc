/*
 * Gets the resume and pause calls of an activity, each with the activity's context.
 */
package com.seltatra.analytics.api;

import android.content.Context;

/**
 * Told when an activity resumes or pauses.
 */
public interface LifecycleTracker {
    void onResume(Context context);

    void onPause(Context context);
}
