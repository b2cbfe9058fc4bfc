/*
 * Supplies the all-apps extension view by inflating a layout whose root is an
 * AllAppsExtensionViewController.
 */
package com.seltatra.hider.extension;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.android.launcher3.R;
import com.android.launcher3.allapps.AllAppsExtensionViewController;
import com.android.launcher3.extension.AllAppControllerExtension;

/**
 * The all-apps panel shows the game portal.
 */
public class AllAppControllerExtensionImpl implements AllAppControllerExtension {
    @Override
    public AllAppsExtensionViewController createExtensionView(ViewGroup parent) {
        // attachToRoot is false, so the caller adds the view; the cast throws ClassCastException
        // if the layout's root is another view type.
        return (AllAppsExtensionViewController) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hider_all_apps_extension, parent, false);
    }
}
