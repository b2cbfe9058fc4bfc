// Stand-in for the gaia virtual-app engine's core: an activity slot for guests (empty: guest code
// is not run here).
package com.seltatra.gaia.client.stub;

import android.app.Activity;

public class GuestPendingActivityProxy extends Activity {
}
