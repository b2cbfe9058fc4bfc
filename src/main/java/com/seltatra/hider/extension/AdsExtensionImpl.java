/*
 * Ads extension that supplies no ads of its own. Build flags decide whether a splash ad or a
 * first-page banner is reported, no workspace ad view is ever returned, and the lifecycle hooks do
 * nothing.
 */
package com.seltatra.hider.extension;

import android.content.Context;
import android.view.View;

import com.android.launcher3.BuildConfig;
import com.android.launcher3.Launcher;
import com.android.launcher3.extension.AdsExtension;

/**
 * Ads are not part of this app: the answers come from BuildConfig, and the hooks do nothing.
 */
public class AdsExtensionImpl implements AdsExtension {
    private static final AdsExtensionImpl instance = new AdsExtensionImpl();

    public static AdsExtensionImpl getInstance() {
        return instance;
    }

    private AdsExtensionImpl() {
    }

    @Override
    public boolean showSpalshAd() {
        return BuildConfig.HOST_SPLASH_ADS;
    }

    /**
     * No workspace ad view, so no id.
     */
    @Override
    public int getWorkspaceAdId() {
        return View.NO_ID;
    }

    @Override
    public View getWorkspaceAdView(Context context) {
        // Consistent with getWorkspaceAdId returning View.NO_ID: there is no view to insert.
        return null;
    }

    @Override
    public boolean existsAdOnFirstPage() {
        return BuildConfig.MAINBOARD_BANNER_AD_FLAG;
    }

    /**
     * No ad view exists, so nothing is refreshed on resume.
     */
    @Override
    public void onLauncherOnResume(Launcher launcher) {
    }

    @Override
    public void onLauncherOnCreate() {
    }
}
