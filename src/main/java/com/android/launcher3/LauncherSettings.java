/*
 * Column and value names for the favorites table, shared by the schema in LauncherDbHelper, the
 * loader and the writeToValues methods.
 */
package com.android.launcher3;

/**
 * Names of the launcher database.
 */
public class LauncherSettings {
    public static final class Favorites {
        public static final String TABLE_NAME = "favorites";
        public static final String _ID = "_id";
        public static final String TITLE = "title";
        public static final String INTENT = "intent";
        public static final String CONTAINER = "container";
        public static final String SCREEN = "screen";
        public static final String CELLX = "cellX";
        public static final String CELLY = "cellY";
        public static final String ITEM_TYPE = "itemType";
        public static final String ICON = "icon";
        /** The shortcut's status flags. */
        public static final String RESTORED = "restored";

        /**
         * Values stored in the container and itemType columns; ShortcutInfo's constructor sets
         * ITEM_TYPE_SHORTCUT.
         */
        public static final int CONTAINER_DESKTOP = -100;
        public static final int ITEM_TYPE_SHORTCUT = 1;
    }
}
