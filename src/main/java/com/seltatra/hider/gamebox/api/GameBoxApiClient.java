/*
 * Lazily builds the one Retrofit GameBoxApi service. The base URL comes from resources, JSON is
 * parsed with Gson, and callbacks are delivered through the main looper. Since no Context is
 * passed in, the first call finds the current Application by reflection.
 */
package com.seltatra.hider.gamebox.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.launcher3.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one GameBoxApi service. The server's address is the string resource gamebox_base_url.
 */
public final class GameBoxApiClient {

    private static GameBoxApi service;

    /**
     * Synchronized, so concurrent first calls build only one service.
     */
    public static synchronized GameBoxApi getService() {
        if (service == null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            service = new Retrofit.Builder()
                    .baseUrl(getApplication().getString(R.string.gamebox_base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks run on the UI thread, also where Retrofit does not detect Android.
                    .callbackExecutor(mainHandler::post)
                    .build()
                    .create(GameBoxApi.class);
        }
        return service;
    }

    /**
     * The callers hold no Context, so the running application is asked from the framework.
     */
    private static Context getApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            // A reflection failure is rethrown unchecked; service stays null, so a later call
            // tries again.
            throw new IllegalStateException(e);
        }
    }
}
