/*
 * Holds one boolean setting in "hider_settings" that starts true on a fresh install and is read or
 * written through get.
 */
package com.seltatra.hider.utils.prefs;

import android.content.Context;

import com.seltatra.commons.download.PreferenceStore;
import com.seltatra.commons.download.PreferenceValue;

/**
 * Whether the app still asks the user to rate it.
 */
public final class ShowRatePref {

    private static final PreferenceValue<Boolean> VALUE =
            PreferenceValue.create(PreferenceStore.get("hider_settings"), "show_rate", true, Boolean.class);

    private ShowRatePref() {
    }

    public static PreferenceValue<Boolean> get(Context context) {
        return VALUE.bind(context);
    }
}
