/*
 * Checks the built-in char shortcut on the desktop. Its icon must match the module's drawable
 * after BitmapEncoder conversion, and tapping it must take the Launcher from NORMAL back to
 * ALL_APPS.
 */
package com.seltatra.hider.modules;

import static org.junit.Assert.*;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.R;
import com.android.launcher3.ShortcutInfo;
import com.seltatra.commons.download.BitmapEncoder;
import com.seltatra.hider.launcher.ShortcutUpdater;
import com.seltatra.hider.utils.ModuleIdUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CharShortcutTest {

    @Test
    public void charShortcutReturnsToPortal() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // The Launcher leaves the portal first, so the tap's move back to ALL_APPS can be seen.
        launcher.findViewById(R.id.iv_arrow_down).performClick();
        assertEquals(LauncherState.NORMAL, launcher.getStateManager().getState());

        ShortcutInfo info = ShortcutUpdater.findShortcut(ModuleIdUtils.toEncodedPkg("hider.char.0"));
        // sameAs compares dimensions, config and pixels, not object identity.
        assertTrue(info.iconBitmap.sameAs(BitmapEncoder.toBitmap(launcher.getDrawable(R.mipmap.hider_ic_module_char_0))));
        launcher.getWorkspace().getViewForItem(info).performClick();
        assertEquals(LauncherState.ALL_APPS, launcher.getStateManager().getState());
    }
}
