/*
 * Strips the engine's own extras from an intent before it reaches a guest app.
 */
package com.seltatra.gaia.intent;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public final class IntentHelper {

    /**
     * Removes the engine's own extras (keys "GaiaKey@..." and "_GAIA|..."), so the guest sees only
     * the extras its sender put in.
     */
    public static void prepareForGuest(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        // Every key with one of the engine's prefixes is removed from the intent, and all other
        // extras are left as they are.
        for (String key : new ArrayList<>(extras.keySet())) {
            if (key.startsWith("GaiaKey@") || key.startsWith("_GAIA|")) {
                intent.removeExtra(key);
            }
        }
    }
}
