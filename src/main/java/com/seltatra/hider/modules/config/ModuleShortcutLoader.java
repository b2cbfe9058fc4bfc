/*
 * Base class for loaders that keep desktop shortcuts in line with a list of ModuleInfo, each
 * shortcut tagged with the loader's id. Subclasses supply the id, the module filter and the module
 * source. applyModules filters the list and registers each module. Then, while holding the lock on
 * the background data model, it collects this loader's existing shortcuts by encoded package and
 * deletes those missing from the list. It merges fresh data into shortcuts that still exist and
 * posts placement of new ones to the UI thread. syncModuleList runs the same flow through small
 * helper methods.
 */
package com.seltatra.hider.modules.config;

import android.content.Context;
import android.os.Process;
import android.util.Log;
import android.view.View;

import com.android.launcher3.CellLayout;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.util.ItemInfoMatcher;
import com.seltatra.commons.download.LogTagUtils;
import com.seltatra.gaia.helper.utils.Logger;
import com.seltatra.hider.ModuleLoaderBase;
import com.seltatra.hider.launcher.CellFinder;
import com.seltatra.hider.launcher.ShortcutUpdater;
import com.seltatra.hider.utils.ModuleIdUtils;
import com.seltatra.hider.utils.ModuleLookup;
import com.seltatra.hider.modules.config.model.LocationStrategy;
import com.seltatra.hider.modules.config.model.ModuleInfo;
import com.seltatra.hider.modules.config.model.ModuleLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ModuleShortcutLoader extends ModuleLoaderBase {

    private static final String TAG = LogTagUtils.getTag(ModuleShortcutLoader.class.getSimpleName());

    @Override
    protected final void applyModules(final Object modules,
                                      final Launcher launcher) {
        // The unchecked cast requires a list of ModuleInfo, and every later step sees only what
        // filterModules returns.
        List<ModuleInfo> moduleInfoList = filterModules((List<ModuleInfo>) modules);
        ModuleRegistry registry = ModuleRegistry.getInstance();
        // register module in module list
        for (ModuleInfo moduleInfo :
                moduleInfoList) {
            // Registration only adds or replaces, so modules dropped from the list stay in the
            // registry.
            registry.register(moduleInfo.getModule());
        }

        String loaderId = getLoaderId();
        // The lock on the shared model is held while itemsIdMap is iterated and the delete and
        // update requests are issued.
        synchronized (LauncherModel.sBgDataModel) {
            // Search for all shortcuts of this current loader
            Map<String, ShortcutInfo> existInProviderPkgs = new HashMap<>();
            for (ItemInfo info : LauncherModel.sBgDataModel.itemsIdMap) {
                if (info instanceof ShortcutInfo) {
                    ShortcutInfo shortcutInfo = (ShortcutInfo) info;
                    String encodedPkg = shortcutInfo.getPackageNameInComponent();
                    // Shortcuts of ordinary apps have no encoded module package and are skipped.
                    if (!ModuleIdUtils.isEncodedPkg(encodedPkg)) {
                        continue;
                    }
                    String loader = ModuleLookup.getStringExtra(shortcutInfo,
                            "EXTRA_MODULE_LOADER_ID");
                    // A shortcut without a loader-id extra counts as belonging to the BUILD_IN
                    // loader, so only that loader deletes or updates it.
                    if (loader == null) {
                        loader = ModuleLoaderId.BUILD_IN.toString();
                    }
                    if (!loaderId.equals(loader)) {
                        continue;
                    }
                    // If two shortcuts share an encoded package, the later one in iteration order
                    // replaces the earlier one in the map.
                    existInProviderPkgs.put(encodedPkg, shortcutInfo);
                    Logger.log(TAG, "load shortcutInfo for module pkg(%s): %s",
                            encodedPkg, shortcutInfo);
                }
            }

            // Remove the deleted
            Set<String> modulePkgSet = new HashSet<>();
            for (ModuleInfo moduleInfo : moduleInfoList) {
                String encodedPkg = moduleInfo.getEncodedPkg();
                modulePkgSet.add(encodedPkg);
            }

            // Example: existing shortcuts for x and y and a list holding y and z give a deletion
            // set of {x}; y is then updated and z is added.
            Set<String> deletePkgSet = new HashSet<>();
            for (String pkg : existInProviderPkgs.keySet()) {
                if (!modulePkgSet.contains(pkg)) {
                    deletePkgSet.add(pkg);
                }
            }


            // Deletion matches by package under the current process's user handle.
            Log.d(TAG, "delete " + deletePkgSet.size() + " from:" + this.getClass());
            // delete modules
            ShortcutUpdater.deleteShortcuts(launcher.getModel(),
                    ItemInfoMatcher.ofPackages(deletePkgSet, Process.myUserHandle()));

            // add and update modules
            Log.d(TAG, "add or update:" + moduleInfoList.size());
            for (ModuleInfo moduleInfo : moduleInfoList) {
                String encodedPkg = moduleInfo.getEncodedPkg();

                // A module whose package already has a shortcut of this loader is merged into that
                // shortcut, and any other module gets a new shortcut.
                if (existInProviderPkgs.containsKey(encodedPkg)) {
                    Log.d(TAG, "update:" + encodedPkg);
                    // The encoded package is decoded to an id and encoded again to select that
                    // package's shortcuts.
                    String moduleId = ModuleIdUtils.toModuleId(moduleInfo.getEncodedPkg());
                    ShortcutInfo shortcutInfo = ModuleLookup.createModuleShortcutInfo(launcher,
                            moduleInfo, getLoaderId());
                    // update existed modules
                    ShortcutUpdater.updatePackageShortcuts(launcher.getModel(), ModuleIdUtils.toEncodedPkg(moduleId),
                            (list) -> mergeShortcut(shortcutInfo, list));
                } else {
                    // add the new coming modules
                    Log.d(TAG, "add:" + encodedPkg);
                    // Placement touches views, so it is posted to the UI thread and can run after
                    // this lock has been released.
                    launcher.runOnUiThread(() -> placeModuleShortcut(moduleInfo, launcher));
                }
            }
        }
    }

    /**
     * Forwards to the subclass's loadModules.
     */
    private List<ModuleInfo> fetchModules(Context context) {
        return loadModules(context);
    }

    /**
     * Same flow as applyModules on an already typed list, with the deletion, merge and placement
     * steps moved into removeShortcuts, updateModuleShortcut and addModuleAsync.
     */
    private void syncModuleList(List<ModuleInfo> modules, Launcher launcher) {
        List<ModuleInfo> moduleInfoList = filterModules(modules);
        ModuleRegistry registry = ModuleRegistry.getInstance();
        // register module in module list
        for (ModuleInfo moduleInfo :
                moduleInfoList) {
            registry.register(moduleInfo.getModule());
        }

        String loaderId = getLoaderId();
        // Search for all shortcuts of this current loader
        Map<String, ShortcutInfo> existInProviderPkgs = new HashMap<>();
        synchronized (LauncherModel.sBgDataModel) {
            for (ItemInfo info : LauncherModel.sBgDataModel.itemsIdMap) {
                if (info instanceof ShortcutInfo) {
                    ShortcutInfo shortcutInfo = (ShortcutInfo) info;
                    String encodedPkg = shortcutInfo.getPackageNameInComponent();
                    if (!ModuleIdUtils.isEncodedPkg(encodedPkg)) {
                        continue;
                    }
                    String loader = ModuleLookup.getStringExtra(shortcutInfo,
                            "EXTRA_MODULE_LOADER_ID");
                    if (loader == null) {
                        loader = ModuleLoaderId.BUILD_IN.toString();
                    }
                    if (!loaderId.equals(loader)) {
                        continue;
                    }
                    existInProviderPkgs.put(encodedPkg, shortcutInfo);
                    Logger.log(TAG, "load shortcutInfo for module pkg(%s): %s",
                            encodedPkg, shortcutInfo);
                }
            }

            // Remove the deleted
            Set<String> modulePkgSet = new HashSet<>();
            for (ModuleInfo moduleInfo : moduleInfoList) {
                String encodedPkg = moduleInfo.getEncodedPkg();
                modulePkgSet.add(encodedPkg);
            }

            Set<String> deletePkgSet = new HashSet<>();
            for (String pkg : existInProviderPkgs.keySet()) {
                if (!modulePkgSet.contains(pkg)) {
                    deletePkgSet.add(pkg);
                }
            }


            // deletePkgSet was created as a HashSet, so the cast passed to removeShortcuts holds.
            Log.d(TAG, "delete " + deletePkgSet.size() + " from:" + this.getClass());
            // delete modules
            removeShortcuts(launcher, (HashSet<String>) deletePkgSet);

            // add and update modules
            Log.d(TAG, "add or update:" + moduleInfoList.size());
            for (ModuleInfo moduleInfo : moduleInfoList) {
                String encodedPkg = moduleInfo.getEncodedPkg();

                if (existInProviderPkgs.containsKey(encodedPkg)) {
                    Log.d(TAG, "update:" + encodedPkg);
                    updateModuleShortcut(launcher, moduleInfo);
                } else {
                    // add the new coming modules
                    Log.d(TAG, "add:" + encodedPkg);
                    addModuleAsync(launcher, moduleInfo);
                }
            }
        }
    }

    /**
     * Builds a fresh shortcut for the module and lets mergeShortcut decide whether the stored
     * shortcut for that package is rewritten.
     */
    private void updateModuleShortcut(Launcher launcher, ModuleInfo moduleInfo) {
        String moduleId = ModuleIdUtils.toModuleId(moduleInfo.getEncodedPkg());
        ShortcutInfo shortcutInfo = ModuleLookup.createModuleShortcutInfo(launcher,
                moduleInfo, getLoaderId());
        // update existed modules
        queryShortcuts(launcher, moduleId, (list) -> mergeShortcut(shortcutInfo, list));
    }

    // returns the stored shortcut if title, intent or data version changed, else nothing
    private static ArrayList mergeShortcut(ShortcutInfo shortcutInfo, ArrayList list) {
        ArrayList result = new ArrayList();
        // Only the first stored shortcut is examined, so the list needs at least one element.
        ShortcutInfo stored = (ShortcutInfo)list.get(0);
        int storedVersion = ModuleLookup.getIntExtra(stored,"EXTRA_DATA_VERSION");
        int newVersion = ModuleLookup.getIntExtra(shortcutInfo,"EXTRA_DATA_VERSION");
        boolean needUpdate=true;
        // Example: stored title "A", equal intent, stored version 2 and new version 3 update the
        // shortcut; versions 3 and 3 return an empty list. A null stored title or intent always
        // updates.
        if(stored.title!=null&&stored.intent!=null&&
                stored.title.equals(shortcutInfo.title)
                && stored.intent.filterEquals(shortcutInfo.intent)){
            needUpdate = newVersion>storedVersion;
        }
        // Fields are copied onto the stored object, so it keeps its own placement and database
        // identity.
        if(needUpdate){
            stored.title = shortcutInfo.title;
            stored.iconBitmap = shortcutInfo.iconBitmap;
            stored.intent = shortcutInfo.intent;
            result.add(stored);
        }
        return result;
    }

    private void addModuleAsync(Launcher launcher, ModuleInfo moduleInfo) {
        launcher.runOnUiThread(() -> placeModuleShortcut(moduleInfo, launcher));
    }

    /**
     * Written into each new shortcut and compared with its EXTRA_MODULE_LOADER_ID extra; the
     * BUILD_IN loader also owns untagged shortcuts.
     */
    protected abstract String getLoaderId();

    /**
     * Decides which loaded modules are registered and kept on the desktop; packages it removes
     * lose this loader's shortcuts.
     */
    protected abstract List<ModuleInfo> filterModules(List<ModuleInfo> modules);

    /**
     * Supplies the module list, which is also what createEmptyData returns.
     */
    protected abstract List<ModuleInfo> loadModules(Context context);

    // run on main thread
    private void placeModuleShortcut(ModuleInfo moduleInfo, Launcher launcher) {
        // add shortcut item
        ModuleLocation location = moduleInfo.getModuleConfig().getLocation();
        // With a FIX primary strategy the finder is pinned to the configured screen, and
        // setScreen's second argument is true unless the fallback is DESKTOP.
        boolean isFixContainer = location.primary == LocationStrategy.FIX;
        boolean isDesktopContainer = location.fallback == LocationStrategy.DESKTOP;
        CellFinder finder = new CellFinder(launcher);
        finder.setContainer(location.container);
        if (isFixContainer) {
            finder.setScreen(location.screen, !isDesktopContainer);
        }

        int[] pos = new int[2];
        // If no cell is found, no shortcut is created, although the module is already registered.
        if (finder.findCell(pos)) {

            long container = finder.getContainer();
            long screenId = finder.getScreenId();
            CellLayout cellLayout = finder.getCellLayout();
            String moduleId = ModuleIdUtils.toModuleId(moduleInfo.getEncodedPkg());
            Logger.log(TAG,
                    "newModuleShortcutAsync create shortcut for module(%s): container=%s, screenId=%s, X=%s, Y=%s, from=%s",
                    moduleId, container, screenId, pos[0], pos[1], this.getClass());

            ShortcutInfo shortcutInfo = ModuleLookup.createModuleShortcutInfo(launcher,
                    moduleInfo, getLoaderId());

            // The database row gets the position first, and the in-memory object is then given the
            // same container and cell so the view built from it matches.
            launcher.getModelWriter()
                    .addOrMoveItemInDatabase(shortcutInfo, container, screenId, pos[0], pos[1]);

            shortcutInfo.container = container;
            shortcutInfo.cellX = pos[0];
            shortcutInfo.cellY = pos[1];

            final View shortcut = launcher.createShortcut(cellLayout, shortcutInfo);
            launcher.getWorkspace().addInScreen(shortcut, shortcutInfo);
        }
    }

    /**
     * Rewrites the shortcuts of the module's encoded package through the callback.
     */
    private static void queryShortcuts(Launcher launcher, String moduleId, ShortcutUpdater.ShortcutCallback callback) {

        ShortcutUpdater.updatePackageShortcuts(launcher.getModel(), ModuleIdUtils.toEncodedPkg(moduleId), callback);
    }

    /**
     * Deletes this loader's shortcuts for the given packages under the current user.
     */
    private static void removeShortcuts(Launcher launcher, HashSet<String> deletePkgSet) {

        // delete modules
        ShortcutUpdater.deleteShortcuts(launcher.getModel(),
                ItemInfoMatcher.ofPackages(deletePkgSet, Process.myUserHandle()));
    }

    /**
     * The initial data is the loader's real module list, not an empty one.
     */
    @Override
    protected final Object createEmptyData(final Context context) {
        return loadModules(context);
    }
}
