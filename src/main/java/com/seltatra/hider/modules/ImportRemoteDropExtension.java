/*
 * Lets the launcher's delete drop target remove shortcuts of import-remote modules only after the
 * user confirms in a dialog. preOnDrop wraps the drag source in a HiderDragSource, and
 * completeDrop shows the dialog only when it finds that wrapper, so the drag is left open.
 * Confirming asks the guest manager to delete the package. Its result is posted to the main
 * looper, where success removes the item and completes the drag, and failure cancels it. The
 * cancel button and a dismissed dialog also cancel the drag.
 */
package com.seltatra.hider.modules;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import com.android.launcher3.DeleteDropTarget;
import com.android.launcher3.DropTarget;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.R;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.dragndrop.DragOptions;
import com.android.launcher3.extension.DeleteDropTargetExtension;
import com.seltatra.gaia.core.GuestPackageManager;
import com.seltatra.hider.extension.DropResult;
import com.seltatra.hider.extension.HiderDragSource;
import com.seltatra.hider.extension.HiderServiceLocator;
import com.seltatra.hider.utils.ModuleIdUtils;

public final class ImportRemoteDropExtension implements DeleteDropTargetExtension {
    @Override
    public final DropResult<Void> completeDrop(
            DeleteDropTarget deleteDropTarget, DropTarget.DragObject dragObject, ItemInfo itemInfo) {
        // Items that are not ShortcutInfo skip the dialog and get a false result with no value.
        if (itemInfo instanceof ShortcutInfo) {
            ShortcutInfo info = (ShortcutInfo) itemInfo;
            String moduleId =
                    ModuleIdUtils.toModuleId(info.getPackageNameInComponent());
            // The package to delete is decoded from the module id, which is built from the
            // shortcut component's package name.
            String delPkg =
                    ImportRemoteApkModule.getPkgFromModuleId(moduleId);
            // The wrapper is only present if preOnDrop ran first on this drag object. Without it
            // no dialog is shown and the same false result is returned.
            if (dragObject.dragSource instanceof HiderDragSource) {
                HiderDragSource dragSource = (HiderDragSource) dragObject.dragSource;
                final Context context = deleteDropTarget.getContext();
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        context, R.style.Theme_AppCompat_Light_Dialog);
                builder.setTitle(R.string.dialog_title_delete_game);
                builder.setMessage(
                        context.getString(
                                R.string.dialog_desc_delete_game, info.title));
                builder.setIcon(
                        new BitmapDrawable(
                                context.getResources(),
                                info.iconBitmap));
                // Confirming does not end the drag by itself. It stays open until the delete
                // callback reports a result.
                builder.setPositiveButton(
                        R.string.dialog_confirm_delete_game,
                        (dialog, which) -> onConfirmDelete(delPkg, context, deleteDropTarget, itemInfo, dragSource, dialog, which));
                builder.setNegativeButton(
                        R.string.dialog_cancel_delete_game,
                        (dialog, which) ->
                                onCancelDelete(dragSource, dialog, which));
                // Dismissing the dialog without a button, for example with back, also cancels the
                // drag so it never stays pending.
                builder.setOnCancelListener(dialog -> dragSource.cancel());
                builder.show();
                // The drag stays open until a dialog button, a cancelled dialog or the delete
                // result calls complete() or cancel() on the wrapped source.
                return new DropResult<>(true, null);
            }
        }
        return new DropResult<>(false, null);
    }

    private static void onConfirmDelete(String delPkg, Context context, DeleteDropTarget deleteDropTarget, ItemInfo itemInfo, HiderDragSource dragSource, DialogInterface dialog, int which) {
        HiderServiceLocator.getInstance().getGuestManager().confirmDelete(delPkg,
                (pkgName, result) -> onDeleteResult(context, deleteDropTarget, itemInfo, dragSource, pkgName, result));
    }

    private static void onDeleteResult(Context context, DeleteDropTarget deleteDropTarget, ItemInfo itemInfo, HiderDragSource dragSource, String pkg, boolean result) {
        // Posting to the main looper runs finishDrop on the UI thread, whatever thread delivers
        // the delete result.
        Handler uiHandler = new Handler(context.getMainLooper());
        uiHandler.post(() -> finishDrop(result, deleteDropTarget, itemInfo, dragSource));
    }

    private static void finishDrop(boolean result, DeleteDropTarget deleteDropTarget, ItemInfo itemInfo, HiderDragSource dragSource) {
        if (result) {
            // The item is removed through the target's accessibility drop path with a null view,
            // and only when the guest manager reported success.
            deleteDropTarget.onAccessibilityDrop(null, itemInfo);
            dragSource.complete();
        } else {
            dragSource.cancel();
        }
    }

    private static void onCancelDelete(HiderDragSource dragSource, DialogInterface dialog, int which) {
        dragSource.cancel();
    }

    @Override
    public final void preOnDrop(DeleteDropTarget deleteDropTarget, DropTarget.DragObject dragObject, DragOptions dragOptions) {
        dragObject.dragSource = new HiderDragSource(
                dragObject.dragSource, deleteDropTarget, deleteDropTarget.getContext());
    }

    @Override
    public final DropResult<Boolean> supportsDrop(ItemInfo itemInfo) {
        // This reports whether the item belongs to this extension and whether its package is in
        // the guest cache. A cached import-remote package gives (true, TRUE), an uncached one
        // gives (true, FALSE), and any other module gives (false, FALSE).
        String moduleId = ModuleIdUtils.toModuleId(itemInfo.getPackageNameInComponent());
        if (ImportRemoteApkModule.isImportRemoteModuleId(moduleId)) {
            String pkg =
                    ImportRemoteApkModule.getPkgFromModuleId(moduleId);
            if (GuestPackageManager.getInstance().getCachedPackage(pkg) != null) {
                return new DropResult<>(true, Boolean.TRUE);
            }
            return new DropResult<>(true, Boolean.FALSE);
        }
        return new DropResult<>(false, Boolean.FALSE);
    }
}
