/*
 * Holds one boolean setting in the shared "hider_settings" store; get binds it to a context for
 * reading or writing.
 */
package com.seltatra.hider.utils.prefs;

import android.content.Context;

import com.android.launcher3.BuildConfig;
import com.seltatra.commons.download.PreferenceStore;
import com.seltatra.commons.download.PreferenceValue;

/**
 * Whether the app's screens may be captured (no FLAG_SECURE).
 */
public final class AllowScreenCapturePref {

    private static final PreferenceValue<Boolean> VALUE =
            PreferenceValue.create(PreferenceStore.get("hider_settings"), "allow_screen_capture", !BuildConfig.WINDOW_FLAG_SECURE, Boolean.class);

    private AllowScreenCapturePref() {
    }

    public static PreferenceValue<Boolean> get(Context context) {
        return VALUE.bind(context);
    }
}
