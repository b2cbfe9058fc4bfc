/*
 * Keeps one icon drawable for a URL, starting with the given preview, and pushes it onto launcher
 * shortcuts. apply records a shortcut's component package and redraws at once; load fetches the
 * URL as a bitmap with Glide and, if apply already ran, redraws those shortcuts with the image.
 * The two calls may come in either order, and once the fetch succeeds the shortcuts end up with
 * the fetched icon.
 */
package com.seltatra.hider.modules.remote.icon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.ShortcutInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.seltatra.hider.launcher.ShortcutUpdater;
import com.seltatra.hider.utils.ModuleLookup;


/**
 * An icon behind a URL: the preview stands in until load() has fetched it.
 */
public class RemoteIconHolder {
    private final String url;
    private Drawable drawable;
    /**
     * Package of the shortcuts apply() drew on; a finished load redraws them.
     */
    private String shortcutPkg;

    public RemoteIconHolder(String url, Drawable preview) {
        this.url = url;
        this.drawable = preview;
    }

    public String getUrl() {
        return url;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /**
     * Must run on the UI thread.
     */
    public void load(Context context) {
        Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                setDrawable(new BitmapDrawable(context.getResources(), resource));
                // Before apply there is no package to match, so the bitmap is only stored for a
                // later apply.
                if (shortcutPkg != null) {
                    update(context);
                }
            }
        });
    }

    /**
     * Draws the current icon on the stored shortcuts of info's package and rebinds them.
     */
    public void apply(Context context, ShortcutInfo info) {
        shortcutPkg = info.getPackageNameInComponent();
        update(context);
    }

    private void update(Context context) {
        // Captured now because the task runs later on the model thread; a load finishing in
        // between does not change what this task draws.
        Drawable icon = drawable;
        ShortcutUpdater.updatePackageShortcuts(LauncherAppState.getInstance(context).getModel(), shortcutPkg,
                shortcuts -> {
                    for (Object o : shortcuts) {
                        ModuleLookup.updateShortcutIcon(context, (ShortcutInfo) o, icon);
                    }
                    // Returning the whole list makes ShortcutUpdater save and rebind every matched
                    // shortcut.
                    return shortcuts;
                });
    }
}
