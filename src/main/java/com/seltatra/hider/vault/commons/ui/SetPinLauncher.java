/*
 * Starts SetPinActivity from an IntentFactory intent, passing the reset flag under EXTRA_KEY_RESET
 * for the activity to read.
 */
package com.seltatra.hider.vault.commons.ui;

import android.app.Activity;
import android.content.Intent;

import com.seltatra.hider.vault.commons.IntentFactory;

public final class SetPinLauncher implements com.seltatra.hider.vault.commons.SetPinLaunchable {

    @Override
    public final void launch(Activity activity, boolean reset) {
        Intent intent = IntentFactory.create(SetPinActivity.class);
        intent.putExtra(SetPinActivity.EXTRA_KEY_RESET, reset);
        activity.startActivity(intent);
    }
}
