/*
 * Loads each import-remote module's icon from its URL with Glide and applies it to the module, to
 * the module stored in ModuleRegistry, and to the launcher's shortcuts for it. Applying an icon
 * needs the launcher. Bitmaps that arrive before attachLauncher are therefore wrapped as runnables
 * and queued. attachLauncher sets the launcher and drains that queue in arrival order, and later
 * bitmaps are applied at once.
 */
package com.seltatra.hider.modules;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.util.Log;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.ShortcutInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.seltatra.commons.download.LogTagUtils;
import com.seltatra.hider.launcher.ShortcutUpdater;
import com.seltatra.hider.module.commons.HiderModule;
import com.seltatra.hider.utils.ModuleIdUtils;
import com.seltatra.hider.utils.ModuleLookup;
import com.seltatra.hider.modules.config.ModuleRegistry;

import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class RemoteIconLoader {
    private static final String TAG =
            LogTagUtils.getTag(RemoteIconLoader.class.getSimpleName());
    /**
     * Holds icon updates built while launcher is null. The concurrent queue lets the Glide
     * callback add updates while attachLauncher polls.
     */
    private Queue<Runnable> pendingRuns = new ConcurrentLinkedQueue<>();
    private Launcher launcher = null;


    @UiThread
    private void loadIcon(final Context context, final ImportRemoteApkModule module) {
        Log.d(TAG, "load icon: " + module.getIconUrl());
        Glide.with(context)
                .asBitmap()
                .load(module.getIconUrl())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public final void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        handleLoadedBitmap(resource);
                    }

                    private void handleLoadedBitmap(@NonNull Bitmap loadedBitmap) {
                        Log.d(TAG, "on resource loaded : " + module.getIconUrl());
                        Runnable update = createIconUpdate(context, module, loadedBitmap);
                        // With no launcher yet, applyIcon could not get resources or the model, so
                        // the update waits in the queue.
                        if (launcher != null) {
                            Log.d(TAG, "instant run");
                            update.run();
                        } else {
                            pendingRuns.add(update);
                        }
                    }
                });
    }

    public final void attachLauncher(Launcher newLauncher) {
        // The launcher is set before draining, so callbacks arriving during the drain run directly
        // instead of being queued.
        launcher = newLauncher;
        for (; ; ) {
            Runnable runnable = pendingRuns.poll();
            if (runnable == null) {
                break;
            }
            // The logged size is the count still waiting after this runnable was polled.
            Log.d(TAG, "delayed run queue:" + this.pendingRuns.size());
            runnable.run();
        }
    }

    private Runnable createIconUpdate(Context context, ImportRemoteApkModule module, Bitmap icon) {
        return () -> applyIcon(icon, module, context);
    }

    private void applyIcon(Bitmap icon, ImportRemoteApkModule module, Context context) {
        // The drawable is built from the launcher's resources, which is why every update is
        // deferred until a launcher is attached.
        Drawable drawable = new BitmapDrawable(launcher.getResources(), icon);
        module.getIconHolder().setDrawable(drawable);
        HiderModule moduleIns = ModuleRegistry.getInstance()
                .getModule(module.getModuleId());
        Log.d(TAG, "change icon for module:" + moduleIns + " origin:" + module.getApkPkgName());
        // The registry may hold a different instance for this module id. If it is an
        // ImportRemoteApkModule it gets the same drawable, and any other type is left unchanged.
        if (moduleIns instanceof ImportRemoteApkModule) {
            ImportRemoteApkModule storedModule = (ImportRemoteApkModule) moduleIns;
            storedModule.getIconHolder().setDrawable(drawable);
        }
        LauncherModel model = launcher.getModel();
        // Shortcuts are looked up by the module id encoded back to a package name, the same form
        // the drop provider decodes.
        String shortcutKey = ModuleIdUtils.toEncodedPkg(module.getModuleId());
        ShortcutUpdater.updatePackageShortcuts(model, shortcutKey,
                list -> updateShortcutIcons(module, context, drawable, list));
    }

    /**
     * Every element of the raw list is cast to ShortcutInfo, so any other element type throws. The
     * same list is returned after each shortcut's icon is updated.
     */
    private static ArrayList updateShortcutIcons(ImportRemoteApkModule module, Context context, Drawable drawable, ArrayList list) {
        Log.d(TAG, "update icon shortcuts: " + list.size() + " pkg:" + module.getApkPkgName());
        for (Object o : list) {
            ShortcutInfo si = (ShortcutInfo) o;
            ModuleLookup.updateShortcutIcon(context, si, drawable);
        }
        return list;
    }
}
