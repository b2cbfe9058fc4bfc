// Stand-in for the gaia virtual-app engine's core: the receiver slot for guests' pending intents
// (empty: guest code is not run here).
package com.seltatra.gaia.client.stub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GuestPendingReceiverProxy extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
