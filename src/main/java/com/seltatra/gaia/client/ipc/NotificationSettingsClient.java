/*
 * Stores the guest notification display mode as one int in a private preferences file named
 * gaia_notification, opened through the guest process state's context. The singleton keeps no
 * state of its own: every get and set goes to the preferences.
 */
package com.seltatra.gaia.client.ipc;

import android.content.Context;
import android.content.SharedPreferences;

import com.seltatra.gaia.client.core.GuestProcessState;

/**
 * How guest notifications are shown: 0 every one, 1 a number only, 2 none. Kept in
 * SharedPreferences; 0 until set.
 */
public final class NotificationSettingsClient {
    private static final NotificationSettingsClient sInstance = new NotificationSettingsClient();
    private static final String KEY_NOTIFY_METHOD = "notify_method";

    public static NotificationSettingsClient getInstance() {
        return sInstance;
    }

    /**
     * Looked up on every call, so GuestProcessState must already hold a context whenever a getter
     * or setter runs.
     */
    private SharedPreferences prefs() {
        return GuestProcessState.get().getContext().getSharedPreferences("gaia_notification", Context.MODE_PRIVATE);
    }

    public int getNotifyMethod() {
        return prefs().getInt(KEY_NOTIFY_METHOD, 0);
    }

    /**
     * apply() writes to disk asynchronously, and no range check is made, so values outside 0 to 2
     * are stored as given.
     */
    public void setNotifyMethod(int method) {
        prefs().edit().putInt(KEY_NOTIFY_METHOD, method).apply();
    }
}
