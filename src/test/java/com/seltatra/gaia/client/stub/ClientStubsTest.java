/*
 * Tests three client stubs. ContentObserverDelegate and ReceiverDelegate keep one delegate per
 * platform transport object, made by getOrCreate and dropped by removeDelegate, and pass calls on
 * to the wrapped observer or receiver. The receiver test sends carrier broadcasts that hold a
 * guest intent, and checks which reach the receiver and which extras survive.
 * UnhideGuestFileProvider must map files under the app's gaia directory to guest URIs and serve
 * them read-only. The got list collects what the callbacks receive, in order.
 */
package com.seltatra.gaia.client.stub;

import static com.seltatra.gaia.GaiaGuestHelper.Keys.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.os.*;
import android.support.v4.content.FileProvider;

import com.seltatra.commons.exception.GaiaRuntimeException;
import com.seltatra.gaia.GaiaGuestHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ClientStubsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> got = new ArrayList<>();

    @Test
    public void contentObserverDelegateForwardsToTheObserver() {
        ContentObserver observer = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                got.add(uri);
            }
        };
        // The delegate is keyed by this transport, the object the platform would register for the
        // observer.
        IInterface transport = observer.getContentObserver();
        ContentObserverDelegate delegate = ContentObserverDelegate.getOrCreate(transport);
        assertSame(delegate, ContentObserverDelegate.getOrCreate(transport));
        // The delegate's three-argument onChange lands in the observer's onChange with the same
        // URI.
        delegate.onChange(false, Uri.EMPTY, 0);
        assertEquals(Uri.EMPTY, got.get(0));
        assertSame(delegate, ContentObserverDelegate.removeDelegate(transport));
        // Once the delegate is removed and the observer released, getOrCreate throws
        // GaiaRuntimeException instead of making a new delegate.
        observer.releaseContentObserver();
        assertThrows(GaiaRuntimeException.class, () -> ContentObserverDelegate.getOrCreate(transport));
    }

    @Test
    public void receiverDelegateDeliversUnwrappedGuestBroadcasts() {
        BroadcastReceiver original = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        };
        LoadedApk apk = ReflectionHelpers.getField(app, "mLoadedApk");
        // LoadedApk supplies the platform's dispatcher for the receiver, the same object a real
        // registration would pass; the final true marks it as registered.
        IInterface dispatcher = apk.getReceiverDispatcher(original, app, new Handler(Looper.getMainLooper()), null, true);
        ReceiverDelegate delegate = ReceiverDelegate.getOrCreate(dispatcher);
        assertSame(delegate, ReceiverDelegate.getOrCreate(dispatcher));
        // The registration object maps back to the same delegate, so lookups from either side
        // agree.
        assertSame(delegate, ReceiverDelegate.getOrCreate(delegate.getRegistration()));

        // Besides its own extra, the guest intent carries UID_KEY and a "_GAIA|" key, which
        // delivery must strip.
        Intent guest = new Intent("LEVEL").putExtra("level", 3).putExtra(UID_KEY, 1).putExtra("_GAIA|x", 2);
        // A carrier for virtual user 5 is not delivered, and neither is a carrier with no guest
        // intent.
        send(guest, 5);
        send(null, 0);
        // Calling performReceive directly with a bare guest intent, not wrapped in a carrier,
        // delivers nothing either.
        delegate.performReceive(guest, 0, null, null, false, false, 0);
        assertEquals(0, got.size());
        send(guest, 0);
        send(guest, -1);
        // Only the carrier for user 0 and the carrier with no user id arrive, making two.
        assertEquals(2, got.size());
        // Only "level" is left on the delivered intent, so UID_KEY and the "_GAIA|" key were
        // removed.
        assertEquals("[level]", new ArrayList<>(((Intent) got.get(0)).getExtras().keySet()).toString());
        // an ordered broadcast goes on once the receiver has returned
        app.sendOrderedBroadcast(carrier(guest), null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add("finished");
            }
        }, null, 0, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("finished", got.get(3));
        assertSame(delegate, ReceiverDelegate.removeDelegate(dispatcher));
        // After removal, a carrier no longer reaches the receiver, so got stays at four entries.
        send(guest, 0);
        assertEquals(4, got.size());
    }

    /**
     * Wraps a guest intent, possibly null, in a broadcast with the receiver action prefix,
     * addressed to this app only.
     */
    private Intent carrier(Intent guest) {
        return new Intent(GaiaGuestHelper.RECEIVER_ACTION_PREFIX).setPackage(app.getPackageName())
                .putExtra(GUEST_INTENT_KEY, guest);
    }

    /**
     * A negative vuser sends without VUSER_ID_KEY; idling the main looper delivers the broadcast
     * before returning.
     */
    private void send(Intent guest, int vuser) {
        Intent carrier = carrier(guest);
        app.sendBroadcast(vuser < 0 ? carrier : carrier.putExtra(VUSER_ID_KEY, vuser));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fileProviderServesGuestFiles() throws Exception {
        // The file sits under files/gaia/g, which the provider exposes as the guest path, giving
        // /guest/g/base.apk.
        File apk = new File(app.getFilesDir(), "gaia/g/base.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), "PK-demo".getBytes());
        Uri uri = FileProvider.getUriForFile(app, UnhideGuestFileProvider.AUTHORITY, apk);
        assertEquals("content://" + UnhideGuestFileProvider.AUTHORITY + "/guest/g/base.apk", uri.toString());
        ContentResolver resolver = app.getContentResolver();
        // The .apk name maps to the package-archive MIME type.
        assertEquals("application/vnd.android.package-archive", resolver.getType(uri));
        try (Cursor c = resolver.query(uri, new String[]{"_size"}, null, null, null);
             InputStream in = resolver.openInputStream(uri)) {
            assertTrue(c.moveToFirst());
            // _size is the file length: "PK-demo" is 7 bytes.
            assertEquals(7, c.getLong(0));
            byte[] buf = new byte[16];
            assertEquals("PK-demo", new String(buf, 0, in.read(buf)));
        }
        // The provider is read-only: insert and update both throw.
        assertThrows(UnsupportedOperationException.class, () -> resolver.insert(uri, new ContentValues()));
        assertThrows(UnsupportedOperationException.class, () -> resolver.update(uri, null, null, null));
    }
}
