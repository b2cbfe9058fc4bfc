/*
 * Builds explicit intents for the vault screens, addressed by the host package from VaultSettings
 * and the activity's class name.
 */
package com.seltatra.hider.vault.commons;

import android.content.Intent;

/**
 * Builds intents for the vault activities, which live in the host package.
 */
public final class IntentFactory {

    /** An explicit intent for {@code activity} in the host package, started in a new task. */
    public static Intent create(Class<?> activity) {
        Intent intent = new Intent();
        intent.setClassName(VaultSettings.getInstance().getConfig().getHostPackageName(), activity.getName());
        // This flag lets the intent be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
