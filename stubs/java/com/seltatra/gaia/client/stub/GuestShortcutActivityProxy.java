// Stand-in for the gaia virtual-app engine's core: the target of a guest's launcher shortcut; it
// starts the guest (EXTRA_PACKAGE) in GuestActivityStub.
package com.seltatra.gaia.client.stub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class GuestShortcutActivityProxy extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, GuestActivityStub.class)
                .putExtra(GuestActivityStub.EXTRA_PACKAGE, getIntent().getStringExtra(GuestActivityStub.EXTRA_PACKAGE)));
        finish();
    }
}
