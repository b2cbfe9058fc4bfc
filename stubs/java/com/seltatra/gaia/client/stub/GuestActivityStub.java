// Stand-in for the gaia virtual-app engine's core: the activity a guest app runs in. Guest code is
// not run here; the stub shows which guest was started.
package com.seltatra.gaia.client.stub;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.seltatra.gaia.client.GaiaPackageCache;
import com.seltatra.gaia.remote.GuestAppInfo;

public class GuestActivityStub extends Activity {
    /** The package of the guest to start. */
    public static final String EXTRA_PACKAGE = "com.seltatra.gaia.extra.PACKAGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pkg = getIntent().getStringExtra(EXTRA_PACKAGE);
        GuestAppInfo info = GaiaPackageCache.getInstance().getGuestInfo(pkg);
        TextView name = new TextView(this);
        name.setGravity(Gravity.CENTER);
        name.setTextSize(24);
        name.setText(info != null ? info.getLabel() : pkg);
        setContentView(name);
    }
}
