/*
 * Holds one integer setting in the shared "hider_settings" store, defaulting to the build's
 * DEFAULT_HIDE_FROM_RECENT; get binds it to a context.
 */
package com.seltatra.hider.utils.prefs;

import android.content.Context;

import com.android.launcher3.BuildConfig;
import com.seltatra.commons.download.PreferenceStore;
import com.seltatra.commons.download.PreferenceValue;

/**
 * 1 hides the app from the recent apps list, 0 shows it.
 */
public final class HideFromRecentPref {

    private static final PreferenceValue<Integer> VALUE =
            PreferenceValue.create(PreferenceStore.get("hider_settings"), "hide_from_recent", BuildConfig.DEFAULT_HIDE_FROM_RECENT, Integer.class);

    private HideFromRecentPref() {
    }

    public static PreferenceValue<Integer> get(Context context) {
        return VALUE.bind(context);
    }
}
