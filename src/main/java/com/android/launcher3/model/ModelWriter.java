/*
 * Keeps the favorites table and the shared in-memory item map in step. Inserting a new item gives
 * it its row id and adds it to the map. Deleting an item removes both its row and its map entry.
 * Moves and updates rewrite the row only, because an item that already has an id is expected to be
 * in the map already. Every change to the map is made while holding LauncherModel.sBgDataModel.
 */
package com.android.launcher3.model;

import android.content.ContentValues;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherDbHelper;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.util.ItemInfoMatcher;

import java.util.ArrayList;

/**
 * Writes items to the favorites table and keeps LauncherModel.sBgDataModel in step.
 */
public class ModelWriter {
    private final LauncherDbHelper mDbHelper;

    public ModelWriter(LauncherDbHelper dbHelper) {
        mDbHelper = dbHelper;
    }

    /**
     * Sets the position on the item, then inserts it (new item) or updates its row.
     */
    public void addOrMoveItemInDatabase(ItemInfo item, long container, long screenId, int cellX, int cellY) {
        // The position is set on the item before writeToValues runs, so both the insert and the
        // update write the new position.
        item.container = container;
        item.screenId = screenId;
        item.cellX = cellX;
        item.cellY = cellY;
        // An id of -1 marks an item that has no row yet. The id that insert returns is stored on
        // the item before the item is put in the map, because the map is keyed by that id.
        if (item.id == -1) {
            ContentValues values = new ContentValues();
            item.writeToValues(values);
            item.id = mDbHelper.getWritableDatabase().insert(Favorites.TABLE_NAME, null, values);
            synchronized (LauncherModel.sBgDataModel) {
                LauncherModel.sBgDataModel.itemsIdMap.put(item.id, item);
            }
        } else {
            // The update path leaves the map alone; the map already holds this same item object.
            updateItemInDatabase(item);
        }
    }

    /**
     * Rewrites every column the item produces, matching its row by _ID.
     */
    public void updateItemInDatabase(ItemInfo item) {
        ContentValues values = new ContentValues();
        item.writeToValues(values);
        mDbHelper.getWritableDatabase().update(Favorites.TABLE_NAME, values,
                Favorites._ID + "=?", new String[]{String.valueOf(item.id)});
    }

    /**
     * The row is deleted before the map entry is removed, and the map removal happens under the
     * model lock.
     */
    public void deleteItemFromDatabase(ItemInfo item) {
        mDbHelper.getWritableDatabase().delete(Favorites.TABLE_NAME,
                Favorites._ID + "=?", new String[]{String.valueOf(item.id)});
        synchronized (LauncherModel.sBgDataModel) {
            LauncherModel.sBgDataModel.itemsIdMap.remove(item.id);
        }
    }

    /**
     * Matches are collected under the lock and deleted only afterwards. deleteItemFromDatabase
     * removes entries from the map, and doing that while iterating the map would throw
     * ConcurrentModificationException. Working this way also keeps the database calls outside the
     * lock.
     */
    public void deleteItemsFromDatabase(ItemInfoMatcher matcher) {
        ArrayList<ItemInfo> items = new ArrayList<>();
        synchronized (LauncherModel.sBgDataModel) {
            for (ItemInfo info : LauncherModel.sBgDataModel.itemsIdMap) {
                if (matcher.matches(info)) {
                    items.add(info);
                }
            }
        }
        for (ItemInfo info : items) {
            deleteItemFromDatabase(info);
        }
    }
}
