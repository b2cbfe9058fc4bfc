/*
 * One lazily created instance per process, holding the application context and the single
 * LauncherModel.
 */
package com.android.launcher3;

import android.content.Context;

/**
 * The process-wide launcher state: the application context and the model.
 */
public class LauncherAppState {
    private static LauncherAppState sInstance;

    private final Context mContext;
    private final LauncherModel mModel;

    public static synchronized LauncherAppState getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept so that no activity is retained; only the first
            // caller's context is ever used.
            sInstance = new LauncherAppState(context.getApplicationContext());
        }
        return sInstance;
    }

    private LauncherAppState(Context context) {
        // Must be set before the model is built, because LauncherModel's constructor reads
        // getContext.
        mContext = context;
        mModel = new LauncherModel(this);
    }

    public Context getContext() {
        return mContext;
    }

    public LauncherModel getModel() {
        return mModel;
    }
}
