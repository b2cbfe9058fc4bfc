/*
 * Walks DownloadHelper.downloadAndInstallApk through its storage-permission paths and the
 * DownloadManager outcomes under Robolectric. Nothing is enqueued until storage permission is
 * granted: a denial shows a toast, and when the platform wants a rationale a dialog comes first
 * and its positive button makes the request. Enqueued tasks sit in the static pendingTasks map
 * keyed by download id. The test reads the id from that map, completes the shadow download and
 * fires the change notification. Success opens the installer on a content URI from the given
 * authority; failure removes both request and task.
 */
package com.seltatra.commons.download;

import static android.Manifest.permission.*;
import static android.content.pm.PackageManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.*;

import com.android.launcher3.R;
import com.seltatra.commons.permission.ActivityPermissionHelper;
import com.seltatra.gaia.client.stub.UnhideGuestFileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {
    /**
     * Only the file name at the end matters below: it names the download destination and the
     * installer URI.
     */
    private static final String URL = "http://127.0.0.1:18080/files/g.apk";
    /**
     * The helper needs a live activity for permission requests, dialogs and toasts; one is built
     * and set up per test instance.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ActivityPermissionHelper helper = new ActivityPermissionHelper();

    /**
     * Returns the id of the pending task, or -1 when nothing was enqueued; it takes the first key,
     * so it assumes at most one task is pending.
     */
    private long download() {
        DownloadHelper.downloadAndInstallApk(helper, UnhideGuestFileProvider.AUTHORITY, URL);
        return DownloadHelper.pendingTasks.isEmpty() ? -1 : DownloadHelper.pendingTasks.keySet().iterator().next();
    }

    /**
     * Sets the shadow download's status, then notifies on that download's URI so the task handles
     * the outcome, which the later cursor and installer checks rely on.
     */
    private void finish(DownloadManager dm, long id, int status) {
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(status);
        activity.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/" + id), null);
    }

    @Test
    public void downloadsAfterPermissionThenOpensInstaller() {
        // as on a device, the public dirs lie on the external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        helper.setActivity(activity);
        String denied = activity.getString(R.string.commons_storage_denied);

        // refused for good (no rationale)
        assertEquals(-1, download());
        // With no rationale wanted, the helper asks at once with request code 9001 and enqueues
        // nothing.
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        assertEquals(9001, first.requestCode);
        // One result per requested permission; any denial gives the storage-denied toast.
        helper.onRequestPermissionsResult(9001, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        assertEquals(denied, ShadowToast.getTextOfLatestToast());

        // rationale first, its OK requests; denied
        ShadowToast.reset();
        // When a rationale is wanted, download shows a dialog instead of requesting, so the last
        // recorded request is still the first one.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        download();
        assertSame(first, shadowOf(activity).getLastRequestedPermission());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.commons_write_storage_rationale), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click posted, so the new permission request is
        // recorded before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        // Granting only one of the two permissions still counts as a denial.
        helper.onRequestPermissionsResult(9001, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        assertEquals(denied, ShadowToast.getTextOfLatestToast());

        // granted: enqueued; success opens the installer
        shadowOf(activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        long id = download();
        DownloadManager dm = (DownloadManager) activity.getSystemService(Activity.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(id));
        assertEquals(URL, request.getUri().toString());
        // The destination lies in the public Download directory, which the test pointed at
        // external storage at its start.
        assertTrue(request.getDestination().getPath().endsWith("/Download/g.apk"));
        // The task is fetched before finishing because a handled task leaves pendingTasks, as the
        // empty map at the end shows.
        DownloadHelper.DownloadTask task = DownloadHelper.pendingTasks.get(id);
        finish(dm, id, DownloadManager.STATUS_SUCCESSFUL);
        // The task's cursor, read through reflection, must be closed once the status has been
        // handled.
        assertTrue(((Cursor) ReflectionHelpers.getField(task, "cursor")).isClosed());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer gets a content URI under the given authority's downloads path, not a file
        // path.
        assertEquals("content://" + UnhideGuestFileProvider.AUTHORITY + "/downloads/g.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // failure: removed
        long failed = download();
        finish(dm, failed, DownloadManager.STATUS_FAILED);
        // A failed download is removed from DownloadManager as well as from pendingTasks.
        assertNull(shadowOf(dm).getRequest(failed));
        assertTrue(DownloadHelper.pendingTasks.isEmpty());
    }

    @Test
    public void digestsGiveHex() throws Exception {
        // The offset variants skip that many leading bytes, so "--abc" from offset 2 hashes only
        // "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Digests.md5StringHex("abc"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d",
                BinaryUtils.bytesToHex(Digests.sha1BytesFromOffset("--abc".getBytes(), 2)));
        assertEquals("27014d0200000000", BinaryUtils.bytesToHex(Digests.adler32BytesFromOffset("abc".getBytes(), 0)));
        // bytesToHex writes two lowercase digits per byte and treats bytes as unsigned, so -1
        // gives ff and -128 gives 80.
        assertEquals("00ff0f80", BinaryUtils.bytesToHex(new byte[]{0, -1, 15, -128}));
        assertNull(Digests.md5StringHexSafe("\ud800")); // a lone surrogate cannot be encoded
    }
}
