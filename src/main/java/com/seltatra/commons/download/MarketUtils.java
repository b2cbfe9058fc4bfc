/*
 * Opens an app's store listing, with a web fallback.
 */
package com.seltatra.commons.download;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class MarketUtils {

    private MarketUtils() {
    }

    /**
     * Opens the package's store page in a market app (only Google Play when playStoreOnly), or in
     * the browser when no market app can show it.
     */
    public static void openMarket(Activity activity, String packageName, boolean playStoreOnly) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (playStoreOnly) {
            // With the package restriction, the intent resolves to null when that store app is
            // missing, which leads to the web page.
            intent.setPackage("com.android.vending");
        }
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            // The fallback is a new intent with no package set, so any app that handles the https
            // link can open it.
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        activity.startActivity(intent);
    }
}
