// Stand-in for the gaia virtual-app engine's core: a service slot for guests (empty: guest code is
// not run here).
package com.seltatra.gaia.client.stub;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GuestServiceStub extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
