/*
 * Drags desktop shortcuts onto the remove target. For a game, a drop there asks for confirmation:
 * cancel or the negative button keep the package, view and row, while the positive button deletes
 * all three. A non-game shortcut is removed at once with no dialog. drag and touch feed events
 * through Launcher.dispatchTouchEvent, and rows counts Favorites rows straight from the database.
 * The server runs only long enough for the game to be imported.
 */
package com.seltatra.hider.modules;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.DatabaseUtils;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherDbHelper;
import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.R;
import com.android.launcher3.ShortcutInfo;
import com.google.gson.Gson;
import com.seltatra.gaia.core.GuestPackageManager;
import com.seltatra.hider.gamebox.api.model.Game;
import com.seltatra.hider.gamebox.host.GameBoxServer;
import com.seltatra.hider.gamebox.importing.ImportManager;
import com.seltatra.hider.gamebox.importing.ImportState;
import com.seltatra.hider.launcher.ShortcutUpdater;
import com.seltatra.hider.modules.config.GameConfigRecorder;
import com.seltatra.hider.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DragDeleteTest {
    private static final String PKG = "com.gamebox.demo.blockpuzzle";
    private Launcher launcher;

    /** Long-press from, then move to the centre of to and release, through the window. */
    private void drag(View from, View to) {
        // DOWN is held for one second of looper time so the long press starts a drag; the visible
        // remove target shows the drag began.
        touch(MotionEvent.ACTION_DOWN, from);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.delete_target_text).getVisibility());
        // A single MOVE to the target's centre and then UP drops the item there.
        touch(MotionEvent.ACTION_MOVE, to);
        touch(MotionEvent.ACTION_UP, to);
        shadowOf(getMainLooper()).idle();
    }

    private void touch(int action, View at) {
        int[] p = new int[2];
        at.getLocationInWindow(p);
        long now = SystemClock.uptimeMillis();
        // Each event lands on the view's centre in window coordinates, with integer division of
        // width and height.
        launcher.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                p[0] + at.getWidth() / 2, p[1] + at.getHeight() / 2, 0));
    }

    private long rows() {
        // Opens a fresh helper on the Launcher's database each call and closes it, so counts
        // always read committed rows.
        LauncherDbHelper db = new LauncherDbHelper(launcher);
        long n = DatabaseUtils.queryNumEntries(db.getReadableDatabase(), Favorites.TABLE_NAME);
        db.close();
        return n;
    }

    @Test
    public void dropOnRemoveDeletesGameOnlyWhenConfirmed() throws Exception {
        GameBoxServer server = new GameBoxServer();
        server.start();
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        launcher.findViewById(R.id.iv_arrow_down).performClick();
        String url = launcher.getString(R.string.gamebox_base_url) + "files/";
        // No icon URL: the shortcut keeps its preview icon, which no icon load replaces meanwhile.
        Game game = new Gson().fromJson("{pkg:'" + PKG + "',name:'Block Puzzle',apkUrl:'"
                + url + "apks/blockpuzzle.apk'}", Game.class);
        GameConfigRecorder.addGameModule(launcher, game);
        // A one-element array lets the listener lambda write the latest import state.
        int[] state = new int[1];
        ImportManager.getInstance().registerStatusListener(launcher, PKG, s -> state[0] = s.getState());
        ImportManager.getInstance().startImport(launcher, PKG, game.getApkUrl());
        // Downloading ends when the import completes, so the server can stop before the drags.
        Waits.until("game imported", () -> state[0] == ImportState.STATE_IMPORTED);
        server.stop();

        ShortcutInfo info = ShortcutUpdater.findShortcut(ImportRemoteApkModule.getEncodedModuleIdFromPkg(PKG));
        View shortcut = launcher.getWorkspace().getViewForItem(info);
        View remove = launcher.findViewById(R.id.delete_target_text);
        // Dropping back on the workspace must not open any dialog.
        drag(shortcut, launcher.getWorkspace());
        assertNull(ShadowAlertDialog.getLatestDialog());
        drag(shortcut, remove);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Delete game", shadowOf(dialog).getTitle().toString());
        assertEquals("Delete Block Puzzle and its data?", shadowOf(dialog).getMessage().toString());
        ImageView icon = dialog.findViewById(android.R.id.icon);
        // The dialog shows the shortcut's own bitmap object, not a copy.
        assertSame(info.iconBitmap, ((BitmapDrawable) icon.getDrawable()).getBitmap());
        // The negative button keeps the guest package and the view in its parent, and restores the
        // dragged view's alpha to 1.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertNotNull(GuestPackageManager.getInstance().getCachedPackage(PKG));
        assertNotNull(shortcut.getParent());
        assertEquals(1f, shortcut.getAlpha(), 0f);
        // Back cancels the dialog, and the drag with it
        drag(shortcut, remove);
        // Cancelling the dialog, as Back would, must also end the drag and restore the view.
        ShadowAlertDialog.getLatestDialog().cancel();
        shadowOf(getMainLooper()).idle();
        assertEquals(1f, shortcut.getAlpha(), 0f);
        // Two rows remain: the char shortcut and the game.
        assertEquals("char + game", 2, rows());

        drag(shortcut, remove);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the positive button, the import state returns to NONE; the package, the view and
        // the game's row are then gone, leaving one row.
        Waits.until("import state back to NONE", () -> state[0] == ImportState.STATE_NONE);
        assertNull(GuestPackageManager.getInstance().getCachedPackage(PKG));
        assertNull(shortcut.getParent());
        assertEquals(1, rows());

        // A non-game item is removed at once, without a dialog.
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        View charShortcut = launcher.getWorkspace().getScreenWithId(0).getChildAt(0, 0);
        drag(charShortcut, remove);
        // The same dialog object means no dialog was shown for the char shortcut.
        assertSame(dialog, ShadowAlertDialog.getLatestDialog());
        assertNull(charShortcut.getParent());
        assertEquals(0, rows());
    }
}
