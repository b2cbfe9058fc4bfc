/*
 * Holds one boolean setting in "hider_settings" whose default is the build's
 * DEFAULT_ENABLE_SYSTEM_SHORTCUTS; get binds it to a context for reading or writing.
 */
package com.seltatra.hider.utils.prefs;

import android.content.Context;

import com.android.launcher3.BuildConfig;
import com.seltatra.commons.download.PreferenceStore;
import com.seltatra.commons.download.PreferenceValue;

/**
 * Whether imported games are offered as the app's system (long-press) shortcuts.
 */
public final class UseSystemShortcutPref {

    private static final PreferenceValue<Boolean> VALUE =
            PreferenceValue.create(PreferenceStore.get("hider_settings"), "use_system_shortcut", BuildConfig.DEFAULT_ENABLE_SYSTEM_SHORTCUTS, Boolean.class);

    private UseSystemShortcutPref() {
    }

    public static PreferenceValue<Boolean> get(Context context) {
        return VALUE.bind(context);
    }
}
