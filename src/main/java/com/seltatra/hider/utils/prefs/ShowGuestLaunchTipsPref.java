/*
 * Holds one boolean setting in "hider_settings" whose default comes from the build's
 * SHOW_TIPS_WHEN_LAUNCHER_GUEST; get binds it to a context.
 */
package com.seltatra.hider.utils.prefs;

import android.content.Context;

import com.android.launcher3.BuildConfig;
import com.seltatra.commons.download.PreferenceStore;
import com.seltatra.commons.download.PreferenceValue;

/**
 * Whether a tip shows while a game starts.
 */
public final class ShowGuestLaunchTipsPref {

    private static final PreferenceValue<Boolean> VALUE =
            PreferenceValue.create(PreferenceStore.get("hider_settings"), "show_guest_launch_tips", BuildConfig.SHOW_TIPS_WHEN_LAUNCHER_GUEST, Boolean.class);

    private ShowGuestLaunchTipsPref() {
    }

    public static PreferenceValue<Boolean> get(Context context) {
        return VALUE.bind(context);
    }
}
