/*
 * The home activity that owns the views and connects them to the model and the extensions.
 * onCreate inflates the layout, caches the drag layer, workspace and all-apps panel, and then
 * starts the loader, which binds the stored items into the workspace at once. Its getters hand
 * these pieces to the views, the state manager and the model tasks that need them.
 */
package com.android.launcher3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.launcher3.allapps.AllAppsContainerView;
import com.android.launcher3.extension.ExtensionFactory;
import com.android.launcher3.model.ModelWriter;

/**
 * The home screen: a desktop of shortcuts (Workspace) and the all-apps panel, both inside the
 * DragLayer.
 */
public class Launcher extends Activity {
    private DragLayer mDragLayer;
    private Workspace mWorkspace;
    private AllAppsContainerView mAppsView;
    private LauncherStateManager mStateManager;
    private LauncherModel mModel;

    /**
     * An intent that restarts the launcher in a cleared task.
     */
    public static Intent getReloadIntent(Context context) {
        // NEW_TASK with CLEAR_TASK removes the activities already in the task, so the launcher
        // starts fresh.
        return new Intent(context, Launcher.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExtensionFactory.getActivityDelegate().onCreate(this);
        mStateManager = new LauncherStateManager(this);
        // Inflating runs AllAppsContainerView.onFinishInflate, which calls the panel's init before
        // the fields below are set, so getWorkspace and getDragLayer still return null during
        // init.
        setContentView(R.layout.launcher);
        mDragLayer = findViewById(R.id.drag_layer);
        mWorkspace = findViewById(R.id.workspace);
        mAppsView = findViewById(R.id.apps_view);
        mModel = LauncherAppState.getInstance(this).getModel();
        // startLoader reads the database and binds into mWorkspace synchronously, so it must
        // follow the findViewById calls; the loader extension's onLoadFinished therefore runs
        // before LauncherExtension.onCreate.
        mModel.startLoader(this);
        ExtensionFactory.createLauncherExtension().onCreate(this);
        ExtensionFactory.getAdsExtension().onLauncherOnCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ExtensionFactory.getActivityDelegate().onResume(this);
        ExtensionFactory.getAdsExtension().onLauncherOnResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ExtensionFactory.getActivityDelegate().onPause(this);
    }

    public LauncherStateManager getStateManager() {
        return mStateManager;
    }

    public DragLayer getDragLayer() {
        return mDragLayer;
    }

    public AllAppsContainerView getAppsView() {
        return mAppsView;
    }

    public Workspace getWorkspace() {
        return mWorkspace;
    }

    public LauncherModel getModel() {
        return mModel;
    }

    public ModelWriter getModelWriter() {
        // Delegates to the model, so it works only after onCreate has set mModel.
        return mModel.getWriter();
    }

    /**
     * A view for info, to be added with Workspace.addInScreen.
     */
    public BubbleTextView createShortcut(CellLayout parent, ShortcutInfo info) {
        BubbleTextView view = new BubbleTextView(this);
        view.applyFromShortcutInfo(info);
        return view;
    }
}
