/*
 * Declares six methods the launcher calls for ads: a splash check, a workspace ad view and id, and
 * lifecycle callbacks.
 */
package com.android.launcher3.extension;

import android.content.Context;
import android.view.View;

import com.android.launcher3.Launcher;

public interface AdsExtension {
    boolean showSpalshAd();
    int getWorkspaceAdId();
    View getWorkspaceAdView(Context context);
    boolean existsAdOnFirstPage();
    void onLauncherOnResume(Launcher launcher);
    void onLauncherOnCreate();
}
