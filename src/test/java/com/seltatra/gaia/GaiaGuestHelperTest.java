/*
 * Tests how the app starts when a helper call fails, and GaiaGuestHelper's stub naming. The first
 * test shadows ActivityManagerNative so that getting the activity manager throws. App start, which
 * Robolectric runs before the test body, must log that failure under its tag and still finish
 * HiderApplication's setup. The second test checks how a stub index picks class names, authorities
 * and a package. Index 199 goes to the master package with the non-64-bit stub, index 200 to the
 * helper package with the 64-bit stub, and -1 follows the VM's bitness.
 */
package com.seltatra.gaia;

import static com.seltatra.gaia.GaiaGuestHelper.*;
import static org.junit.Assert.*;

import android.Manifest;
import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.content.ComponentName;
import android.util.Log;

import com.seltatra.gaia.client.stub.GuestActivityStub;
import com.seltatra.gaia.client.stub.GuestServiceStub;
import com.seltatra.hider.HiderApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GaiaGuestHelperTest {

    /**
     * Replaces ActivityManagerNative.getDefault with one that throws SecurityException, so any
     * code reaching the system activity manager fails.
     */
    @Implements(ActivityManagerNative.class)
    public static class RefusingAms {
        @Implementation
        protected static IActivityManager getDefault() {
            throw new SecurityException();
        }
    }

    @Test
    @Config(shadows = RefusingAms.class)
    public void appInitRunsWhenAbi64HelperCallFails() {
        // The application is created before the test body runs, so the error is already logged;
        // its cause, not the logged throwable itself, is the SecurityException, so the failure was
        // wrapped before logging.
        ShadowLog.LogItem error = ShadowLog.getLogsForTag("asdf-Abi64Helper").get(0);
        assertEquals(Log.ERROR, error.type);
        assertTrue(error.throwable.getCause() instanceof SecurityException);
        // HiderApplication.initialize ran after it: 64-bit flag (Robolectric's VM is 64-bit), crash handler
        assertTrue(is64Bit());
        // A handler class whose name starts with HiderApplication's is nested in that class, which
        // shows the app's crash handler was installed.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName()
                .startsWith(HiderApplication.class.getName()));
    }

    @Test
    public void namesAndPackageFollowTheIndex() {
        // Activity stubs are nested classes named Guest followed by the index.
        assertEquals(GuestActivityStub.class.getName() + "$Guest4", getActivityStubClassName(4));
        String service = GuestServiceStub.class.getName() + "$Guest";
        assertEquals(new ComponentName(MASTER_PACKAGE, service + 199), getServiceComponent(199));
        assertEquals(new ComponentName(HELPER_PACKAGE, service + 200), getServiceComponent(200));
        // A service stub class name also counts as a service authority.
        assertTrue(isServiceAuthority(getServiceStubClassName(7)));
        assertEquals(MASTER_PACKAGE + "._gaia_guest_provider_stub_3", getProviderAuthority(3));
        // The bare prefix with no index still passes as a provider stub authority.
        assertTrue(isProviderStubAuthority(MASTER_PACKAGE + "._gaia_guest_provider_stub_"));
        assertTrue(isProviderStubAuthority(getProviderAuthority(3)));

        assertFalse(shouldUse64BitStub(199));
        assertTrue(shouldUse64BitStub(200));
        assertEquals(is64Bit(), shouldUse64BitStub(-1));
        assertEquals(is64Bit() ? HELPER_PACKAGE : MASTER_PACKAGE, getPackageForIndex(-1));
        assertEquals(is64Bit() ? "lib64" : "lib", getNativeLibraryDir());
        assertTrue(getAllowedPermissions().contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION));
        assertFalse(getAllowedPermissions().contains(Manifest.permission.INTERNET));
    }
}
