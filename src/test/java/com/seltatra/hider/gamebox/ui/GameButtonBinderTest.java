/*
 * Runs the whole Play flow on a GameBox test harness: open the detail page, tap Play, and watch
 * the button text, the launcher shortcut, Fetch and the analytics log as the download is paused,
 * resumed, imported and launched. The server's apkGate latch holds the APK so the pause can happen
 * mid-download. The shortcut is then used to reach a fresh detail page whose Play starts the game
 * directly. A second test checks that a GameButtonBinder rebound to another package stops reacting
 * to the first one.
 */
package com.seltatra.hider.gamebox.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.launcher3.R;
import com.android.launcher3.ShortcutInfo;
import com.seltatra.gaia.client.stub.GuestActivityStub;
import com.seltatra.hider.download.FetchProvider;
import com.seltatra.hider.gamebox.importing.ImportManager;
import com.seltatra.hider.launcher.ShortcutUpdater;
import com.seltatra.hider.modules.ImportRemoteApkModule;
import com.seltatra.hider.testing.GameBox;
import com.seltatra.hider.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

/**
 * Play downloads the game (a tap pauses, the next resumes), imports and starts it, with its new
 * desktop shortcut kept in step; that shortcut then opens the game's page, where Play starts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class GameButtonBinderTest {
    /**
     * The package must match the one the harness serves for "Block Puzzle". It is also used to
     * find the shortcut, the Fetch tag and the log events.
     */
    private static final String PKG = "com.gamebox.demo.blockpuzzle";

    @Test
    public void playDownloadsImportsAndStartsGameThenShortcutOpensIt() throws Exception {
        GameBox box = new GameBox().start();
        try {
            ActivityController<GameDetailActivity> page = box.openGame("Block Puzzle");
            GameDetailActivity detail = page.get();
            TextView button = detail.findViewById(R.id.tv_button);
            // A one-count latch holds the APK, so the download is still running when the pause tap
            // comes.
            box.server.apkGate = new CountDownLatch(1);
            button.performClick();
            assertEquals("Downloading", button.getText().toString());
            // Shortcuts are looked up by the encoded module id, not by the raw package.
            String encodedPkg = ImportRemoteApkModule.getEncodedModuleIdFromPkg(PKG);
            Waits.until("shortcut", () -> ShortcutUpdater.findShortcut(encodedPkg) != null);
            ShortcutInfo shortcut = ShortcutUpdater.findShortcut(encodedPkg);
            TextView shortcutView = (TextView) box.launcher.getWorkspace().getViewForItem(shortcut);
            // While downloading, the new shortcut carries the restored and autoinstall flags, and
            // its title shows progress, starting at "0%".
            assertTrue(shortcut.hasStatusFlag(ShortcutInfo.FLAG_RESTORED_ICON | ShortcutInfo.FLAG_AUTOINSTALL_ICON));
            assertEquals("0%", shortcutView.getText().toString());

            // The second tap pauses. The gate is only released after "Paused" shows, so no bytes
            // can finish the download before the pause.
            button.performClick();
            Waits.until("paused", () -> "Paused".equals(button.getText().toString()));
            box.server.apkGate.countDown();
            // The third tap resumes, and the button must read "Downloading" at once.
            button.performClick();
            assertEquals("Downloading", button.getText().toString());
            // A one-element array lets the polling lambda store the intent it found for the
            // asserts that follow.
            Intent[] started = new Intent[1];
            Waits.until("game start", () -> (started[0] = shadowOf(detail).getNextStartedActivity()) != null);
            assertEquals(PKG, started[0].getStringExtra(GuestActivityStub.EXTRA_PACKAGE));
            // The game start shows this launch tip as a toast, and the button returns to Play.
            assertEquals(detail.getString(R.string.hider_guest_launch_tip), ShadowToast.getTextOfLatestToast());
            assertEquals("Play", button.getText().toString());

            // marked imported, installing cleared, the served icon (#E53935) drawn, the title back
            Waits.until("shortcut", () -> "IMPORTED".equals(shortcut.intent.getStringExtra("EXTRA_BADGE_DRAWER"))
                    && !shortcut.hasStatusFlag(ShortcutInfo.FLAG_RESTORED_ICON | ShortcutInfo.FLAG_AUTOINSTALL_ICON)
                    && shortcut.iconBitmap.getPixel(1, 1) == 0xFFE53935
                    && "Block Puzzle".equals(shortcutView.getText().toString()));
            // -1 marks "no answer yet" until Fetch's asynchronous callback writes the count. A
            // final count of 0 means the finished download was removed from Fetch.
            int[] left = {-1};
            FetchProvider.getInstance().getFetch(detail).getDownloadsByTag("DL_PKG_" + PKG, l -> left[0] = l.size());
            Waits.until("fetch", () -> left[0] >= 0);
            assertEquals(0, left[0]);

            // Each expected event text ends just before pkg, so the check also fixes pkg as the
            // last entry of each event's map. For example, gb_import_result must log result=true
            // followed by pkg.
            String events = ShadowLog.getLogsForTag("UMLog").toString();
            for (String event : new String[]{"gb_game_click_start {", "gb_import_start {",
                    "gb_import_result {result=true, ", "gb_app_launch {"}) {
                assertTrue(event, events.contains("onEvent " + event + "pkg=" + PKG + "}"));
            }

            // The first page is destroyed, so the page reached from the shortcut must be built
            // from the launcher's started intent alone.
            page.pause().stop().destroy();
            shortcutView.performClick();
            GameDetailActivity again = Robolectric.buildActivity(GameDetailActivity.class,
                    shadowOf(box.launcher).getNextStartedActivity()).setup().get();
            TextView play = again.findViewById(R.id.tv_button);
            // The new page reads the game from that intent, and because the game is already
            // imported its button shows Play, not a download prompt.
            assertEquals("Block Puzzle Play", again.<TextView>findViewById(R.id.tv_title).getText() + " " + play.getText());
            play.performClick();
            assertEquals(PKG, shadowOf(again).getNextStartedActivity().getStringExtra(GuestActivityStub.EXTRA_PACKAGE));
        } finally {
            box.stop();
        }
    }

    @Test
    public void rebindingLeavesTheOldGame() throws Exception {
        // A bare Activity is enough here, since the binder only needs a context, a TextView and a
        // ProgressBar.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = activity.getString(R.string.gamebox_base_url) + "files/apks/none.apk";
        TextView button = new TextView(activity);
        GameButtonBinder binder = new GameButtonBinder(button, new ProgressBar(activity));
        // none.apk is not served, so the click leads to a download error on the old package.
        binder.bind(activity, "com.test.old", url);
        binder.onClick(activity);
        Waits.until("download error", () -> "Download failed, tap to retry".equals(button.getText().toString()));
        // After the rebind, a restart of the old package's import must leave the button alone. It
        // must keep the old error text instead of following that package's new states.
        binder.bind(activity, "com.test.new", url);
        ImportManager.getInstance().startImport(activity, "com.test.old", url);
        assertEquals("Download failed, tap to retry", button.getText().toString());
    }
}
