/*
 * Feeds lists of char modules through a BuildInModuleLoader whose loader id is "TEST", then checks
 * the desktop shortcuts. Shortcuts are added for new modules, removed when dropped from the list,
 * and kept as the same object otherwise. An unchanged shortcut is updated only for a higher data
 * version, while a changed title updates it whatever the version. load sets the modules field
 * before each loader.load, because loadModules returns whatever list is set at that moment.
 */
package com.seltatra.hider.modules.config;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Process;
import android.widget.TextView;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.util.ItemInfoMatcher;
import com.seltatra.hider.launcher.ShortcutUpdater;
import com.seltatra.hider.modules.CharModule;
import com.seltatra.hider.modules.config.model.LocationStrategy;
import com.seltatra.hider.modules.config.model.ModuleInfo;
import com.seltatra.hider.modules.config.model.ModuleLocation;
import com.seltatra.hider.testing.Waits;
import com.seltatra.hider.utils.ModuleIdUtils;
import com.seltatra.hider.utils.ModuleLookup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class ModuleShortcutLoaderTest {
    private Launcher launcher;
    private List<ModuleInfo> modules;
    /**
     * Reads the modules field at load time, so the list must be assigned before load is called.
     */
    private final BuildInModuleLoader loader = new BuildInModuleLoader() {
        @Override
        protected String getLoaderId() {
            return "TEST";
        }

        @Override
        protected List<ModuleInfo> loadModules(Context context) {
            return modules;
        }
    };

    private ModuleInfo module(String id, String name, int version) {
        // The anonymous subclass fixes the title independently of the module id, so the title can
        // change while the id stays the same.
        CharModule module = new CharModule(launcher) {
            @Override
            public String getName() {
                return name;
            }
        };
        module.setModuleId("hider.char." + id);
        return new ModuleInfo(module, new ModuleLocation(LocationStrategy.FIX, LocationStrategy.DESKTOP, Favorites.CONTAINER_DESKTOP, 0), version);
    }

    private void load(ModuleInfo... list) throws Exception {
        modules = Arrays.asList(list);
        loader.load(launcher);
        // Model tasks run in order: once this one has run, the loader's have too.
        AtomicBoolean done = new AtomicBoolean();
        // The matcher is built from an empty package set, so this visit serves only as a marker
        // queued behind the loader's tasks.
        ShortcutUpdater.visitShortcuts(launcher.getModel(), ItemInfoMatcher.ofPackages(
                Collections.emptySet(), Process.myUserHandle()), (task, shortcuts) -> done.set(true));
        Waits.until("model tasks", done::get);
    }

    private static ShortcutInfo find(String id) {
        // Looks up by encoded module id and returns null when no such shortcut exists.
        return ShortcutUpdater.findShortcut(ModuleIdUtils.toEncodedPkg("hider.char." + id));
    }

    private static int version(String id) {
        return ModuleLookup.getIntExtra(find(id), "EXTRA_DATA_VERSION");
    }

    @Test
    public void shortcutsFollowModuleListAndDataVersion() throws Exception {
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        load(module("1", "one", 1), module("2", "two", 1));
        ShortcutInfo one = find("1");
        ShortcutInfo two = find("2");
        assertEquals("TEST", ModuleLookup.getStringExtra(two, "EXTRA_MODULE_LOADER_ID"));

        // Module 1 is dropped, so its shortcut and view go; module 2 keeps the same ShortcutInfo
        // object; 3 is added; and the char shortcut "0" from another loader is untouched.
        load(module("2", "two", 1), module("3", "three", 1));
        assertNull(find("1"));
        assertNull(launcher.getWorkspace().getViewForItem(one));
        assertSame(two, find("2"));
        assertNotNull(find("3"));
        assertNotNull("other loader's shortcut", find("0"));

        // Same title and intent: only a higher data version updates the shortcut.
        Object icon = two.iconBitmap;
        load(module("2", "two", 1));
        // The same icon object shows that no update ran for an equal version.
        assertSame(icon, two.iconBitmap);
        load(module("2", "two", 3));
        assertEquals(3, version("2"));
        // A changed title updates it whatever the version.
        load(module("2", "TWO", 1));
        // With the title changed, version 1 is written even though the stored version was 3.
        assertEquals(1, version("2"));
        assertEquals("TWO", ((TextView) launcher.getWorkspace().getViewForItem(two)).getText().toString());
    }
}
