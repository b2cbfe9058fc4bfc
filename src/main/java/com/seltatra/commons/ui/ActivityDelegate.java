/*
 * Receives an activity's create, resume and pause callbacks, together with the activity itself, so
 * app code can act on any activity that forwards them.
 */
package com.seltatra.commons.ui;

import android.app.Activity;

/**
 * Lifecycle hooks an activity forwards to the app.
 */
public interface ActivityDelegate {
    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);
}
