/*
 * Places two game shortcuts in one Launcher, destroys it, and starts a new one to check the
 * reloaded desktop. The game marked IMPORTED keeps its cell and id, while the unmarked one is
 * removed from the screen and the database. Tapping the kept game starts GameDetailActivity with
 * the name, package and apk URL read back from the shortcut.
 */
package com.seltatra.hider.modules.config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.view.View;

import com.android.launcher3.CellLayout;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherDbHelper;
import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.R;
import com.android.launcher3.ShortcutInfo;
import com.seltatra.hider.gamebox.ui.GameDetailActivity;
import com.seltatra.hider.gamebox.ui.GameDetailParam;
import com.seltatra.hider.launcher.ShortcutCreator;
import com.seltatra.hider.modules.ImportRemoteApkModule;
import com.seltatra.hider.testing.Waits;
import com.seltatra.hider.utils.ModuleLookup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DesktopRestartTest {

    /** A game shortcut as a download places it; its module stays unregistered, as in a new process. */
    private static ShortcutInfo placeGame(Launcher launcher, String pkg, boolean imported) {
        // The module is built but never registered, so the restarted Launcher must rebuild it from
        // the shortcut's own data.
        ImportRemoteApkModule module = new ImportRemoteApkModule(launcher, pkg);
        module.setName("Game " + pkg);
        module.setApkUrl("http://host/" + pkg + ".apk");
        module.setRemoteIcon("http://host/" + pkg + ".png", launcher.getDrawable(R.mipmap.ic_launcher_home));
        ShortcutInfo info = ModuleLookup.createShortcutInfo(launcher, module, GameConfigRecorder.GAMEBOX_TAG);
        // Copies the module's name, apk URL and icon into the shortcut, the only place the restart
        // can read them from.
        ImportRemoteApkModule.updateShortcutFromModule(launcher, info, module);
        if (imported) {
            // The badge extra marks a finished import; a shortcut without it is cleaned after
            // restart.
            ModuleLookup.putExtra(info, "EXTRA_BADGE_DRAWER", "IMPORTED");
        }
        ShortcutCreator.PlaceFinder finder = new ShortcutCreator.PlaceFinder(launcher);
        assertTrue(finder.find());
        ShortcutCreator.Placer.place(info, launcher, finder);
        return info;
    }

    @Test
    public void restartReloadsCellsKeepsImportedGamesAndCleansTheRest() throws Exception {
        ActivityController<Launcher> first = Robolectric.buildActivity(Launcher.class).setup();
        ShortcutInfo kept = placeGame(first.get(), "com.a", true);
        ShortcutInfo unfinished = placeGame(first.get(), "com.b", false);
        // Full teardown makes the next Launcher load its desktop from the database instead of
        // reusing live views.
        first.pause().stop().destroy();

        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        CellLayout screen = launcher.getWorkspace().getScreenWithId(0);
        // Left: the char shortcut (not added again) and the imported game.
        Waits.until("unfinished game cleaned", () -> screen.getChildCount() == 2);
        LauncherDbHelper db = new LauncherDbHelper(launcher);
        assertEquals(2, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), Favorites.TABLE_NAME));
        db.close();
        // The kept game is looked up by its stored cell, and its tag must carry the same item id
        // as before the restart.
        View game = screen.getChildAt(kept.cellX, kept.cellY);
        assertEquals(kept.id, ((ShortcutInfo) game.getTag()).id);
        assertNull(launcher.getWorkspace().getViewForItem(unfinished));

        game.performClick();
        GameDetailParam param = (GameDetailParam) shadowOf(launcher).getNextStartedActivity()
                .getSerializableExtra(GameDetailActivity.EXTRA_GAME_DETAIL);
        assertEquals("Game com.a", param.getName());
        assertEquals("com.a", param.getPkg());
        assertEquals("http://host/com.a.apk", param.getApkUrl());
    }
}
