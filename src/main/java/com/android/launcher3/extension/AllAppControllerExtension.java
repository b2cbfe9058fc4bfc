/*
 * Factory for the all-apps panel, called once from AllAppsContainerView.onFinishInflate with that
 * container as the parent.
 */
package com.android.launcher3.extension;

import android.view.ViewGroup;

import com.android.launcher3.allapps.AllAppsExtensionViewController;

public interface AllAppControllerExtension {
    /**
     * Inflates the extension panel into parent's context; the returned object is the panel's view.
     */
    AllAppsExtensionViewController createExtensionView(ViewGroup parent);
}
