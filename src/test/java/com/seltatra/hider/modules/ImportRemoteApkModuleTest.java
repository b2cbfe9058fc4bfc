/*
 * Checks the static mapping between a game package and its module ids. For example, "com.x.game"
 * gives "importremote.com.x.game" and an encoded form, and maps back again. Other ids and null are
 * not recognised, and a shortcut without module data gives no module.
 */
package com.seltatra.hider.modules;

import static org.junit.Assert.*;

import android.content.ComponentName;
import android.content.Intent;

import com.android.launcher3.ShortcutInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Module ids of downloaded games follow the game's package.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportRemoteApkModuleTest {

    @Test
    public void moduleIdsFollowPackage() {
        assertEquals("importremote.com.x.game", ImportRemoteApkModule.getModuleIdFromPkg("com.x.game"));
        assertEquals("hider.module.importremote.com.x.game", ImportRemoteApkModule.getEncodedModuleIdFromPkg("com.x.game"));
        assertEquals("com.x.game", ImportRemoteApkModule.getPkgFromModuleId("importremote.com.x.game"));
        assertTrue(ImportRemoteApkModule.isImportRemoteModuleId("importremote.com.x.game"));
        assertFalse(ImportRemoteApkModule.isImportRemoteModuleId("hider.char.0"));
        assertFalse(ImportRemoteApkModule.isImportRemoteModuleId(null));
        // Reversing an id that is not an import-remote id throws IllegalStateException instead of
        // returning null.
        assertThrows(IllegalStateException.class, () -> ImportRemoteApkModule.getPkgFromModuleId("hider.char.0"));

        ShortcutInfo plain = new ShortcutInfo();
        plain.intent = new Intent().setComponent(new ComponentName("com.x.game", "Main"));
        // A shortcut with only a component intent carries no module data, so nothing is restored.
        assertNull(ImportRemoteApkModule.restoreModuleFromShortcut(RuntimeEnvironment.getApplication(), plain));
    }
}
