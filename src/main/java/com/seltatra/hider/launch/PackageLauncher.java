/*
 * Opens a guest app by starting GuestActivityStub with the package name as an extra, first showing
 * a short tip toast when that preference is on.
 */
package com.seltatra.hider.launch;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.launcher3.R;
import com.seltatra.gaia.client.stub.GuestActivityStub;
import com.seltatra.hider.utils.prefs.ShowGuestLaunchTipsPref;

/**
 * Starts an imported guest app in the engine.
 */
public class PackageLauncher {

    public static void launch(Context context, String pkg) {
        if (ShowGuestLaunchTipsPref.get(context).getValue()) {
            Toast.makeText(context, R.string.hider_guest_launch_tip, Toast.LENGTH_SHORT).show();
        }
        Intent intent = new Intent(context, GuestActivityStub.class);
        intent.putExtra(GuestActivityStub.EXTRA_PACKAGE, pkg);
        // Needed when context is not an activity, since starting an activity from such a context
        // without a new task throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
