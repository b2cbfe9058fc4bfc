/*
 * Two-step desktop placement: a PlaceFinder locates a free cell and keeps its coordinates, then
 * Placer.place writes the item to the launcher database at that cell and adds the created shortcut
 * view to the workspace.
 */
package com.seltatra.hider.launcher;

import com.android.launcher3.Launcher;
import com.android.launcher3.ShortcutInfo;

/**
 * Places a new shortcut on the desktop: find a free cell, then place it there. UI thread only.
 */
public final class ShortcutCreator {

    private ShortcutCreator() {
    }

    public static class PlaceFinder extends CellFinder {
        final int[] pos = new int[2];

        public PlaceFinder(Launcher launcher) {
            super(launcher);
        }

        /**
         * True when a free cell was found; place() puts the shortcut there.
         */
        public boolean find() {
            return findCell(pos);
        }
    }

    public static final class Placer {

        private Placer() {
        }

        /**
         * Writes the database row at the found cell, then adds the view.
         */
        public static void place(ShortcutInfo info, Launcher launcher, PlaceFinder finder) {
            // Valid only after find() returned true; otherwise pos and the finder's screen and
            // layout are unset or left from an earlier search.
            launcher.getModelWriter().addOrMoveItemInDatabase(info, finder.getContainer(),
                    finder.getScreenId(), finder.pos[0], finder.pos[1]);
            launcher.getWorkspace().addInScreen(launcher.createShortcut(finder.getCellLayout(), info), info);
        }
    }
}
