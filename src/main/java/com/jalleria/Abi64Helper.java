/*
 * Prepares a guest process: on Lollipop and later it asks the system activity manager to record
 * the master package as a dependency, then hands the context to HiderApplication; onCreate passes
 * the created Application on.
 */
package com.jalleria;

import android.app.Application;
import android.content.Context;

import com.seltatra.gaia.GaiaGuestHelper;
import com.seltatra.gaia.helper.compat.BuildCompat;
import com.seltatra.gaia.helper.utils.Logger;
import com.seltatra.gaia.naked.metadata.android.app.ActivityManagerNativeCAG;
import com.seltatra.gaia.naked.metadata.android.app.IActivityManagerCAG;
import com.seltatra.hider.HiderApplication;

public class Abi64Helper {

    private static final String TAG = GaiaGuestHelper.makeTag(Abi64Helper.class);

    public static void init(Context newApp) {
        // Any Throwable from the reflective calls is only logged, so a failure here never stops
        // the HiderApplication setup below.
        try {
            if (BuildCompat.isAtLeastL()) {
                Object ams = ActivityManagerNativeCAG.G.getDefault().call();
                Logger.debug(TAG, "ams: %s", ams);
                IActivityManagerCAG.N21_.addPackageDependency().call(ams, GaiaGuestHelper.MASTER_PACKAGE);
            }
        } catch (Throwable e) {
            Logger.error(TAG, "addPackageDependency exception.", e);
        }


        // Runs whether or not the dependency was added.
        HiderApplication.initialize(newApp);
    }

    public static void onCreate(Application newApp) {
        HiderApplication.onApplicationCreate(newApp);
    }
}
