/*
 * Maps each launcher extension interface to its concrete implementation, so launcher code obtains
 * behaviour through static calls instead of naming implementation classes. Methods named create
 * construct a new object on every call. Most methods named get delegate to the implementation's
 * getInstance(). getAllAppsOnLongClickListenerExtension is the exception and builds a new object
 * each time. The factory keeps no state of its own, so calls may be made in any order.
 */
package com.android.launcher3.extension;

import android.content.Context;

import com.android.launcher3.AppFilter;
import com.seltatra.commons.download.LogTagUtils;
import com.seltatra.commons.ui.ActivityDelegate;
import com.seltatra.hider.extension.ActivityDelegateImpl;
import com.seltatra.hider.extension.SecondaryDropTargetExtensionImpl;
import com.seltatra.hider.extension.AdsExtensionImpl;
import com.seltatra.hider.extension.AllAppControllerExtensionImpl;
import com.seltatra.hider.extension.AllAppsListExtensionImpl;
import com.seltatra.hider.extension.BubbleTextViewBadgeExtensionImpl;
import com.seltatra.hider.extension.DeleteDropTargetExtensionImpl;
import com.seltatra.hider.extension.HiderServiceLocator;
import com.seltatra.hider.extension.WorkspaceExtensionImpl;
import com.seltatra.hider.extension.OverrideAppFilter;
import com.seltatra.hider.extension.ItemClickHandlerExtensionImpl;
import com.seltatra.hider.extension.ItemLongClickListenerExtensionImpl;
import com.seltatra.hider.extension.LauncherExtensionImpl;
import com.seltatra.hider.extension.LoaderTaskExtensionImpl;
import com.seltatra.hider.extension.NegativeScreenExtensionImpl;
import com.seltatra.hider.extension.OptionsPopupViewExtensionImpl;

public class ExtensionFactory {

    private final static String TAG = LogTagUtils.getTag(ExtensionFactory.class.getSimpleName());

    /**
     * Returns HiderServiceLocator's instance typed as LauncherAppStateExtension, which means that
     * class implements this interface.
     */
    public static LauncherAppStateExtension getLauncherAppStateExtension() {
        return HiderServiceLocator.getInstance();
    }

    public static BubbleTextViewExtension createBubbleTextViewBadgeExtension() {
        return new BubbleTextViewBadgeExtensionImpl();
    }


    /**
     * Despite the get prefix, this builds a new listener on every call, so repeated calls return
     * distinct objects.
     */
    public static ItemLongClickListenerExtension getAllAppsOnLongClickListenerExtension(){
        return new ItemLongClickListenerExtensionImpl();
    }

    public static LoaderTaskExtension createLoaderTaskExtension(){
        return new LoaderTaskExtensionImpl();
    }

    public static ItemClickHandlerExtension createItemClickHandlerExtension() {
        return new ItemClickHandlerExtensionImpl();
    }

    public static WorkspaceExtension createWorkspaceExtension() {
        return new WorkspaceExtensionImpl();
    }

    public static SecondaryDropTargetExtension createSecondaryDropTargetExtension() {
        return new SecondaryDropTargetExtensionImpl();
    }

    public static DeleteDropTargetExtension createDeleteDropTargetExtension() {
        return new DeleteDropTargetExtensionImpl();
    }

    public static ActivityDelegate getActivityDelegate() {
        return ActivityDelegateImpl.getInstance();
    }

    public static AllAppsListExtension getAllAppsListExtension() {
        return AllAppsListExtensionImpl.getInstance();
    }

    public static LauncherExtension createLauncherExtension() {
        return new LauncherExtensionImpl();
    }

    /**
     * A new filter is built around the supplied context on every call, so it sees that context and
     * not one held here.
     */
    public static AppFilter createOverrideAppFilter(Context context) {
        return new OverrideAppFilter(context);
    }

    public static OptionsPopupViewExtension getOptionsPopupViewExtension() {
        return OptionsPopupViewExtensionImpl.getInstance();
    }

    /**
     * Returns an AllAppControllerExtension even though the method name mentions the container
     * view, and makes a new one each call.
     */
    public static AllAppControllerExtension createAllAppContainerViewExtension() {
        return new AllAppControllerExtensionImpl();
    }

    public static NegativeScreenExtension createNegativeScreenExtension() {
        return new NegativeScreenExtensionImpl();
    }

    /**
     * Delegates to AdsExtensionImpl.getInstance() instead of constructing, unlike the
     * create-methods above.
     */
    public static AdsExtension getAdsExtension() {
        return AdsExtensionImpl.getInstance();
    }

}
