/*
 * Fills screen 0 cell by cell through ShortcutCreator's PlaceFinder and Placer. It then checks
 * that CellFinder reports a full desktop and that setScreen decides whether the search may move on
 * to a later screen.
 */
package com.seltatra.hider.launcher;

import static org.junit.Assert.*;

import android.content.ComponentName;
import android.content.Intent;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.ShortcutInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CellFinderTest {

    private static ShortcutInfo shortcut(int n) {
        ShortcutInfo info = new ShortcutInfo();
        info.intent = new Intent().setComponent(new ComponentName("app" + n, "A"));
        return info;
    }

    @Test
    public void findsFirstFreeCellByScreenThenRow() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // The char shortcut holds cell (0, 0) of screen 0.
        for (int i = 1; i < 20; i++) {
            ShortcutCreator.PlaceFinder finder = new ShortcutCreator.PlaceFinder(launcher);
            assertTrue(finder.find());
            assertArrayEquals(new int[]{i % 4, i / 4}, finder.pos);
            ShortcutCreator.Placer.place(shortcut(i), launcher, finder);
        }
        int[] pos = new int[2];
        assertFalse("full desktop", new CellFinder(launcher).findCell(pos));

        ShortcutInfo other = shortcut(20);
        // The item is written to screen 1 cell (0, 0) in the database and added to the workspace,
        // so screen 1 exists with its first cell taken.
        launcher.getModelWriter().addOrMoveItemInDatabase(other, Favorites.CONTAINER_DESKTOP, 1, 0, 0);
        launcher.getWorkspace().addInScreen(launcher.createShortcut(null, other), other);
        CellFinder finder = new CellFinder(launcher);
        // With true the search stays on full screen 0 and fails. With false it moves on to screen
        // 1, where (0, 0) is taken, so it returns (1, 0).
        finder.setScreen(0, true);
        assertFalse("only the full screen", finder.findCell(pos));
        finder.setScreen(0, false);
        assertTrue(finder.findCell(pos));
        assertEquals(1, finder.getScreenId());
        assertArrayEquals(new int[]{1, 0}, pos);
    }
}
