/*
 * Owns the database helper, the ModelWriter and one worker thread. startLoader rebuilds the shared
 * sBgDataModel from the favorites table and binds the same items into the launcher's workspace.
 * Update tasks queued with enqueueModelUpdateTask then run one at a time on the worker, in queue
 * order, and post their view changes back through getLauncher.
 */
package com.android.launcher3;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.extension.ExtensionFactory;
import com.android.launcher3.model.BaseModelUpdateTask;
import com.android.launcher3.model.BgDataModel;
import com.android.launcher3.model.ModelWriter;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the favorites table into sBgDataModel, binds it to the launcher and runs model update
 * tasks on one worker thread.
 */
public class LauncherModel {
    private static final String TAG = "LauncherModel";

    /**
     * Static, so every model instance and every task shares it; the loader holds its monitor while
     * it rebuilds itemsIdMap.
     */
    public static final BgDataModel sBgDataModel = new BgDataModel();

    private final LauncherAppState mApp;
    private final LauncherDbHelper mDbHelper;
    private final ModelWriter mWriter;
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
    /**
     * Replaced on each startLoader; tasks read it when their posted callbacks run, so they reach
     * the newest launcher.
     */
    private volatile Launcher mLauncher;

    LauncherModel(LauncherAppState app) {
        mApp = app;
        mDbHelper = new LauncherDbHelper(app.getContext());
        mWriter = new ModelWriter(mDbHelper);
    }

    public ModelWriter getWriter() {
        return mWriter;
    }

    /**
     * The launcher bound last, or null before one is.
     */
    public Launcher getLauncher() {
        return mLauncher;
    }

    /**
     * Runs on the UI thread: loads the items, binds their views to the launcher, then tells the
     * loader extension.
     */
    public void startLoader(Launcher launcher) {
        mLauncher = launcher;
        ArrayList<ItemInfo> items = new ArrayList<>();
        synchronized (sBgDataModel) {
            // Emptied first so that rows deleted since the last load do not linger in the map.
            sBgDataModel.itemsIdMap.clear();
            Cursor c = mDbHelper.getReadableDatabase().query(Favorites.TABLE_NAME, null,
                    null, null, null, null, Favorites._ID);
            while (c.moveToNext()) {
                ShortcutInfo info = loadShortcut(c);
                // A row whose intent cannot be parsed yields null and is left out of both the map
                // and the bound list; a NULL intent column still loads, with a null intent.
                if (info != null) {
                    sBgDataModel.itemsIdMap.put(info.id, info);
                    items.add(info);
                }
            }
            c.close();
        }
        // Binding runs outside the lock, on the caller's thread, with the list collected above.
        launcher.getWorkspace().bindItems(items);
        ExtensionFactory.createLoaderTaskExtension().onLoadFinished(launcher);
    }

    private static ShortcutInfo loadShortcut(Cursor c) {
        ShortcutInfo info = new ShortcutInfo();
        try {
            String uri = c.getString(c.getColumnIndexOrThrow(Favorites.INTENT));
            info.intent = uri == null ? null : Intent.parseUri(uri, 0);
        } catch (URISyntaxException e) {
            Log.e(TAG, "bad intent, item skipped", e);
            return null;
        }
        info.id = c.getLong(c.getColumnIndexOrThrow(Favorites._ID));
        info.itemType = c.getInt(c.getColumnIndexOrThrow(Favorites.ITEM_TYPE));
        info.container = c.getLong(c.getColumnIndexOrThrow(Favorites.CONTAINER));
        info.screenId = c.getLong(c.getColumnIndexOrThrow(Favorites.SCREEN));
        info.cellX = c.getInt(c.getColumnIndexOrThrow(Favorites.CELLX));
        info.cellY = c.getInt(c.getColumnIndexOrThrow(Favorites.CELLY));
        info.title = c.getString(c.getColumnIndexOrThrow(Favorites.TITLE));
        info.status = c.getInt(c.getColumnIndexOrThrow(Favorites.RESTORED));
        // decodeByteArray returns null for data it cannot decode, which leaves the item without an
        // icon, as a NULL icon column does.
        byte[] icon = c.getBlob(c.getColumnIndexOrThrow(Favorites.ICON));
        if (icon != null) {
            info.iconBitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);
        }
        return info;
    }

    public void enqueueModelUpdateTask(BaseModelUpdateTask task) {
        // init must come first so that the task's run sees the app and this model; the single
        // thread runs tasks one at a time, in the order queued.
        task.init(mApp, this);
        mWorker.execute(task);
    }
}
