/*
 * Lazily creates one Fetch instance and hands that same instance to every caller.
 */
package com.seltatra.hider.download;

import android.content.Context;

import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;

/**
 * Holds the app's one Fetch download manager.
 */
public final class FetchProvider {
    private static final FetchProvider INSTANCE = new FetchProvider();

    /**
     * Null until the first getFetch call; the synchronized getter makes concurrent first calls
     * create only one.
     */
    private Fetch fetch;

    public static FetchProvider getInstance() {
        return INSTANCE;
    }

    private FetchProvider() {
    }

    /**
     * Created on the first call, from the application context.
     */
    public synchronized Fetch getFetch(Context context) {
        if (fetch == null) {
            // Built from the application context, so the caller's activity is not what gets
            // stored.
            fetch = Fetch.Impl.getInstance(new FetchConfiguration.Builder(context.getApplicationContext()).build());
        }
        return fetch;
    }
}
