/*
 * Holds one favorites row as fields and writes it back to ContentValues; subclasses supply the
 * intent.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Process;
import android.os.UserHandle;

import com.android.launcher3.LauncherSettings.Favorites;

/**
 * An item on the desktop, as stored in the favorites table.
 */
public class ItemInfo {
    /**
     * -1 marks a value not yet set; loadShortcut overwrites each of these from its column.
     */
    public long id = -1;
    public int itemType;
    public long container = -1;
    public long screenId = -1;
    public int cellX = -1;
    public int cellY = -1;
    public CharSequence title;
    public UserHandle user = Process.myUserHandle();

    public Intent getIntent() {
        return null;
    }

    /**
     * Null when there is no intent or the intent names no component; getPackageNameInComponent
     * passes that null on.
     */
    public ComponentName getTargetComponent() {
        Intent intent = getIntent();
        return intent == null ? null : intent.getComponent();
    }

    public String getPackageNameInComponent() {
        ComponentName cn = getTargetComponent();
        return cn == null ? null : cn.getPackageName();
    }

    /**
     * Writes the stored columns of this item (all but the id).
     */
    public void writeToValues(ContentValues values) {
        // user is not written, and loadShortcut leaves it at the current process user.
        values.put(Favorites.ITEM_TYPE, itemType);
        values.put(Favorites.CONTAINER, container);
        values.put(Favorites.SCREEN, screenId);
        values.put(Favorites.CELLX, cellX);
        values.put(Favorites.CELLY, cellY);
        // A null title is stored as SQL NULL rather than as a string.
        values.put(Favorites.TITLE, title == null ? null : title.toString());
    }
}
