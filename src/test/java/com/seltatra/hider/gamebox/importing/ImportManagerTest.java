/*
 * Drives the ImportManager singleton against a local GameBoxServer and records every ImportState
 * that a registered status listener receives. A package goes through download, then import, then
 * an end state, and the tests compare the sequence of states with repeats collapsed. Downloads are
 * found in Fetch by the tag "DL_PKG_" plus the package. The server's apkGate latch holds a
 * download in flight, so a test can grab its Download object and later feed it back into the
 * manager's Fetch callbacks. The Waits calls pin the codes: 3 is STATE_IMPORTED, 10 is STATE_ERROR
 * and 11 is STATE_FAILED.
 */
package com.seltatra.hider.gamebox.importing;

import static org.junit.Assert.*;

import android.content.Context;

import com.android.launcher3.R;
import com.seltatra.hider.download.DownloadPaths;
import com.seltatra.hider.download.FetchProvider;
import com.seltatra.hider.gamebox.host.GameBoxServer;
import com.seltatra.hider.testing.Waits;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * ImportManager's states as a status listener sees them, with downloads from GameBoxServer and
 * imports into the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportManagerTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The manager is shared by every test, so only listeners for distinct package names keep one
     * test's states out of another's list.
     */
    private final ImportManager manager = ImportManager.getInstance();
    /**
     * Filled by the listener in watch, possibly from callback threads, and read by the Waits polls
     * and the asserts.
     */
    private final List<ImportState> seen = new ArrayList<>();
    private final GameBoxServer server = new GameBoxServer();
    private String base;

    @Before
    public void startServer() throws Exception {
        server.start();
        // A latch already at zero is the default, so tests that never touch apkGate are not held.
        // Each test that needs a hold swaps in a one-count latch before starting.
        server.apkGate = new CountDownLatch(0);
        // Every APK URL in these tests is built on this base, so it points at the local server's
        // files/apks/ path.
        base = app.getString(R.string.gamebox_base_url) + "files/apks/";
    }

    @After
    public void stopServer() {
        // Counting down the current latch in @After releases anything still waiting on it before
        // the server stops, including a test that failed before its own countDown.
        server.apkGate.countDown();
        server.stop();
    }

    @Test
    public void progressMapsAndRepeatedCompletionIgnored() throws Exception {
        String pkg = "com.test.big";
        // About 300 KB, which is large enough that the import reports progress strictly between 80
        // and 100.
        server.putFile("files/apks/big.apk", apk(300 * 1024));
        server.apkGate = new CountDownLatch(1);
        watch(pkg);
        manager.startImport(app, pkg, base + "big.apk");
        // This runs while the gate still holds the APK, so the download is certainly in Fetch
        // under its tag and can be replayed through onCompleted below.
        Download download = download("DL_PKG_" + pkg);
        server.apkGate.countDown();
        Waits.until("imported", () -> last() == ImportState.STATE_IMPORTED);
        // -1 is the state given on registration. It is followed by the download, the import and
        // the imported state.
        assertEquals("[-1, 0, 2, 3]", states());
        // download 0-100 % gives 0-80, the import 0-100 % gives 80-100
        float downloaded = -1;
        boolean midImport = false;
        for (ImportState s : seen) {
            float p = s.getProgress();
            // Keeps the progress of the last STATE_RUNNING update, so after the loop it holds the
            // final download progress. That value must be exactly 80, the top of the download's
            // share.
            downloaded = s.getState() == ImportState.STATE_RUNNING ? p : downloaded;
            if (s.getState() == ImportState.STATE_DOWNLOADED) {
                assertTrue(p >= 80 && p <= 100);
                // Set only if some update during the import sat strictly inside the 80 to 100
                // band. Bare 80 and 100 values do not count.
                midImport |= p > 80 && p < 100;
            }
        }
        assertEquals(80, downloaded, 0.01);
        assertTrue(midImport);

        int count = seen.size();
        // A second completion for a download that has already been imported must add no new state
        // to the listener's list.
        manager.onCompleted(download);
        assertEquals(count, seen.size());
    }

    @Test
    public void downloadErrorRetriesAndFailedImportReimportsFile() throws Exception {
        String missing = "com.test.missing";
        watch(missing);
        manager.startImport(app, missing, base + "missing.apk");
        // missing.apk is never put on the server, so the download ends in STATE_ERROR.
        Waits.until("download error", () -> last() == ImportState.STATE_ERROR);
        manager.startImport(app, missing, base + "missing.apk");
        Waits.until("download error", () -> last() == ImportState.STATE_ERROR);
        // Each startImport after an error begins a new download from 0, so the list shows two
        // rounds of running and then error.
        assertEquals("[-1, 0, 10, 0, 10]", states());

        seen.clear();
        String broken = "com.test.broken";
        // The download succeeds, but the bytes are not a zip, so the import fails with 11.
        server.putFile("files/apks/broken.apk", "no zip".getBytes());
        watch(broken);
        manager.startImport(app, broken, base + "broken.apk");
        Waits.until("import error", () -> last() == ImportState.STATE_FAILED);
        // the downloaded file mended, the retry imports it without downloading
        Files.write(Paths.get(DownloadPaths.getApkPath(app, broken)), apk(1));
        manager.startImport(app, broken, base + "broken.apk");
        Waits.until("imported", () -> last() == ImportState.STATE_IMPORTED);
        // After 11 the states go straight to 3 with no second 0 or 2, which proves the file
        // already on disk was imported again without downloading.
        assertEquals("[-1, 0, 2, 11, 3]", states());
    }

    @Test
    public void downloadsWithoutTagPrefixIgnored() throws Exception {
        String pkg = "com.test.untagged";
        server.apkGate = new CountDownLatch(1);
        watch(pkg);
        // The tag is the bare package without the "DL_PKG_" prefix. The manager's callbacks are
        // then called by hand with this download and must all be ignored.
        Request request = new Request(base + "blockpuzzle.apk", DownloadPaths.getApkPath(app, pkg));
        request.setTag(pkg);
        FetchProvider.getInstance().getFetch(app).enqueue(request, null, null);
        Download download = download(pkg);
        manager.onProgress(download, 1, 2);
        manager.onError(download, Error.UNKNOWN, null);
        manager.onCompleted(download);
        // Removing the download keeps it from lingering in the shared Fetch instance for later
        // tests.
        FetchProvider.getInstance().getFetch(app).remove(download.getId());
        // Only the registration state appears, so progress, error and completion for an unprefixed
        // tag never reached the listener.
        assertEquals("[-1]", states());
    }

    private void watch(String pkg) {
        // Stores a fresh copy of progress and state, so each entry keeps the values of its own
        // call whatever later happens to the object that was passed in.
        manager.registerStatusListener(app, pkg, s -> seen.add(new ImportState(s.getProgress(), s.getState())));
    }

    private int last() {
        return seen.get(seen.size() - 1).getState();
    }

    /**
     * The states seen, repeats dropped.
     */
    private String states() {
        List<Integer> states = new ArrayList<>();
        for (ImportState s : seen) {
            // Keeps a state only when it differs from the previous one. For example, states 0, 0,
            // 0, 2, 2, 3 give [0, 2, 3].
            if (states.isEmpty() || states.get(states.size() - 1) != s.getState()) {
                states.add(s.getState());
            }
        }
        return states.toString();
    }

    private Download download(String tag) throws Exception {
        List<Download> found = new ArrayList<>();
        Waits.until("download " + tag, () -> {
            // getDownloadsByTag answers through a callback, so each poll appends whatever has
            // arrived and the loop ends once the list is non-empty.
            FetchProvider.getInstance().getFetch(app).getDownloadsByTag(tag, found::addAll);
            return !found.isEmpty();
        });
        return found.get(0);
    }

    /**
     * An APK of about size bytes.
     */
    private static byte[] apk(int size) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Without compression the archive stays a little over size bytes. Deflated, the run of
            // zeros would shrink to almost nothing, and size would no longer set the download's
            // length.
            zip.setLevel(Deflater.NO_COMPRESSION);
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[size]);
        }
        return bytes.toByteArray();
    }
}
