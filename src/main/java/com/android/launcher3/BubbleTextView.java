/*
 * Shows one ShortcutInfo as an icon-and-label view and routes its clicks. Launcher.createShortcut
 * builds it and calls applyFromShortcutInfo, which stores the item as the view's tag. The click
 * handlers, CellLayout and Workspace all read the item back from that tag, so the tag must be set
 * before the view is placed or touched.
 */
package com.android.launcher3;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.android.launcher3.extension.ExtensionFactory;

/**
 * A shortcut view: icon above the title, or above the install progress while the item is being
 * installed. A click opens it, a long click drags it.
 */
public class BubbleTextView extends TextView {

    public BubbleTextView(Launcher launcher) {
        super(launcher);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        setSingleLine(true);
        setTextColor(Color.WHITE);
        setOnClickListener(this::onClick);
        setOnLongClickListener(this::onLongClick);
    }

    public void applyFromShortcutInfo(ShortcutInfo info) {
        setTag(info);
        Drawable icon = null;
        if (info.iconBitmap != null) {
            int size = getResources().getDimensionPixelSize(R.dimen.launcher_icon_size);
            icon = new BitmapDrawable(getResources(), info.iconBitmap);
            // setCompoundDrawables draws with the drawable's own bounds, so the bitmap is sized
            // here to a launcher_icon_size square whatever its pixel size; a null bitmap leaves no
            // top drawable.
            icon.setBounds(0, 0, size, size);
        }
        setCompoundDrawables(null, icon, null, null);
        // Either flag bit is enough: a status of 2 shows the progress text, while a status of 0
        // shows the title.
        if (info.hasStatusFlag(ShortcutInfo.FLAG_RESTORED_ICON | ShortcutInfo.FLAG_AUTOINSTALL_ICON)) {
            setText(getResources().getString(R.string.launcher_install_progress, info.getInstallProgress()));
        } else {
            setText(info.title);
        }
    }

    private void onClick(View v) {
        Launcher launcher = (Launcher) getContext();
        ShortcutInfo info = (ShortcutInfo) getTag();
        if (!ExtensionFactory.createItemClickHandlerExtension().onItemClick(launcher, v, info)) {
            launcher.startActivity(info.intent);
        }
    }

    private boolean onLongClick(View v) {
        ((Launcher) getContext()).getWorkspace().startDrag(v);
        // Returning true consumes the long press, so no click fires when the finger lifts after
        // the drag has started.
        return true;
    }
}
