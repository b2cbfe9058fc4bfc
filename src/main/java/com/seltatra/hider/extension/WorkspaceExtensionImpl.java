/*
 * Workspace extension that relies wholly on the interface's default behaviour.
 */
package com.seltatra.hider.extension;

import com.android.launcher3.extension.WorkspaceExtension;

public class WorkspaceExtensionImpl implements WorkspaceExtension {
}
