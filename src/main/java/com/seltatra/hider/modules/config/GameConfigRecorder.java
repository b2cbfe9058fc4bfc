/*
 * Mirrors a list of remote-APK game modules into the shared ModuleRegistry and onto the launcher's
 * desktop. applyModules splits the incoming list three ways. A module is new if its id is not yet
 * registered, updated if it is, and deleted if it is a registered remote module whose APK package
 * is missing from the list. New modules are registered and their shortcuts are placed on the UI
 * thread. Updated modules are re-registered and their shortcuts are rewritten through
 * ShortcutUpdater. Deleted modules lose their shortcuts, except shortcuts badged IMPORTED.
 * restoreModules rebuilds registry entries from matching shortcuts already in the launcher's
 * background data model.
 */
package com.seltatra.hider.modules.config;

import android.content.ComponentName;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.android.launcher3.CellLayout;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.model.BaseModelUpdateTask;
import com.android.launcher3.util.ItemInfoMatcher;
import com.seltatra.commons.download.LogTagUtils;
import com.seltatra.hider.ModuleLoaderBase;
import com.seltatra.hider.launcher.CellFinder;
import com.seltatra.hider.launcher.ShortcutUpdater;
import com.seltatra.hider.utils.ModuleIdUtils;
import com.seltatra.hider.utils.ModuleLookup;
import com.seltatra.hider.gamebox.api.model.Game;
import com.seltatra.hider.module.commons.BaseModule;
import com.seltatra.hider.modules.ImportRemoteApkModule;
import com.seltatra.hider.modules.RemoteIconLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameConfigRecorder extends ModuleLoaderBase {
    /**
     * Tag passed to ModuleLookup.createShortcutInfo for every shortcut this class builds.
     */
    public static final String GAMEBOX_TAG = "GAMEBOX";
    private final static String DESKTOP_TAG = "DESKTOP";
    private static final String TAG = LogTagUtils.getTag(GameConfigRecorder.class.getSimpleName());

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile GameConfigRecorder instance;

    public static GameConfigRecorder getInstance() {

        // The unlocked check avoids synchronizing once the instance exists, and the second check
        // inside the lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (GameConfigRecorder.class) {
                if (instance == null) {
                    instance = new GameConfigRecorder();
                }
            }
        }
        return instance;
    }

    /**
     * Given the launcher in restoreModules before any modules are rebuilt.
     */
    private RemoteIconLoader iconLoader = new RemoteIconLoader();


    private GameConfigRecorder() {
    }


    private static List<ImportRemoteApkModule> createModuleList() {
        return new ArrayList<>();
    }

    /**
     * import games from game box to module registry
     */
    public static void addGameModule(Context context, Game game) {
        // Builds a module keyed by the game's package and copies name, APK URL, size and icon URL
        // from the Game, with the launcher's home mipmap passed alongside the icon URL.
        ImportRemoteApkModule module = new ImportRemoteApkModule(context, game.getPkg());
        module.setName(game.getName());
        module.setApkUrl(game.getApkUrl());
        module.setByteSize(game.getSize());
        module.setRemoteIcon(game.getIconUrl(),context.getDrawable(com.android.launcher3.R.mipmap.ic_launcher_home));
        // Registering only puts the module in the registry, replacing any module with the same id;
        // no shortcut is placed here.
        ModuleRegistry.getInstance().register(module);
    }

    /**
     * write modules from game box to desktop
     */
    private void syncRemoteModules(List<ImportRemoteApkModule> modules,
                                   final Launcher mainLauncher) {
        // Runs the same classify, register, place, update and delete steps as applyModules, but on
        // an already typed list.
        final List<ImportRemoteApkModule> newInstalled = new ArrayList<>();
        final List<ImportRemoteApkModule> updated = new ArrayList<>();
        final List<ImportRemoteApkModule> deleted = new ArrayList<>();
        // put all new installed module to newInstalled list
        ModuleRegistry moduleRegistry = ModuleRegistry.getInstance();

        // New and updated are decided by module id, while deletion is decided by APK package name,
        // so pkgSet holds package names.
        Set<String> pkgSet = new HashSet<>();
        for (ImportRemoteApkModule module : modules) {
            pkgSet.add(module.getApkPkgName());
            if (moduleRegistry.containsModule(module.getModuleId())) {
                updated.add(module);
            } else {
                newInstalled.add(module);
            }
        }

        // Only ImportRemoteApkModule entries can be classed as deleted; other module types in the
        // registry are left alone.
        for (BaseModule registered : moduleRegistry.getAllModules()) {
            if (registered instanceof ImportRemoteApkModule) {
                ImportRemoteApkModule importRemoteModule = (ImportRemoteApkModule) registered;
                if (!pkgSet.contains(importRemoteModule.getApkPkgName())) {
                    deleted.add(importRemoteModule);
                }
            }
        }

        // register the new modules
        for (ImportRemoteApkModule installedModule : newInstalled) {
            // New modules are registered before their shortcuts are placed, so the registry
            // already knows them when the UI thread builds shortcuts.
            moduleRegistry.register(installedModule);
        }

        // The shortcut placement posted next reads newInstalled later on the UI thread, so the
        // list is not changed after this point.
        Log.d(TAG, "new " + newInstalled.size());

        // place shortcuts for new modules
        mainLauncher.runOnUiThread(() -> addShortcuts(mainLauncher, newInstalled));

        Log.d(TAG, "update " + updated.size());
        // update shortcuts for updated modules'
        final Map<String, ImportRemoteApkModule> updatedMap = new HashMap<>();
        for (ImportRemoteApkModule module : updated) {
            // Keys use the encoded package derived from the module id, the same form a shortcut
            // reports from getPackageNameInComponent, so the matcher can look shortcuts up
            // directly.
            String encodedPkg = ModuleIdUtils.toEncodedPkg(module.getModuleId());
            updatedMap.put(encodedPkg, module);
            // module's content can be updated
            moduleRegistry.register(module);
        }
        // The matcher selects shortcuts whose component package is an updated module's key, and
        // the callback rewrites those shortcuts from the matching module.
        ShortcutUpdater.updateShortcuts(mainLauncher.getModel(), new ItemInfoMatcher() {
                    @Override
                    public boolean matches(ItemInfo info, ComponentName componentName) {
                        return updatedMap.containsKey(info.getPackageNameInComponent());
                    }
                }, (shortcuts) -> refreshShortcuts(updatedMap, mainLauncher, shortcuts)
        );

        final Map<String, ImportRemoteApkModule> deletedMap = new HashMap<>();
        // remove shortcuts for deleted modules'
        for (ImportRemoteApkModule module :
                deleted) {
            String encodedPkg = ModuleIdUtils.toEncodedPkg(module.getModuleId());
            deletedMap.put(encodedPkg, module);
        }
        // removeImported drops the keys of IMPORTED-badged shortcuts from deletedMap, and the
        // delete matcher below reads that same map, so those shortcuts are not matched for
        // deletion.
        ShortcutUpdater.visitShortcuts(mainLauncher.getModel(), new ItemInfoMatcher() {
                    @Override
                    public boolean matches(ItemInfo info, ComponentName componentName) {
                        return deletedMap.containsKey(info.getPackageNameInComponent());
                    }
                },
                (task, shortcuts) -> removeImported(deletedMap, task, shortcuts));
        Log.d(TAG, "delete " + deletedMap.size());
        // Deletes every shortcut whose component package is still a key in deletedMap.
        ShortcutUpdater.deleteShortcuts(mainLauncher.getModel(), new ItemInfoMatcher() {
            @Override
            public boolean matches(ItemInfo info, ComponentName componentName) {
                return deletedMap.containsKey(info.getPackageNameInComponent());
            }
        });
    }

    /**
     * Uses one CellFinder and one pos array for all modules; each shortcut's cell comes from the
     * latest successful findCell.
     */
    private void addShortcuts(Launcher mainLauncher, List<ImportRemoteApkModule> newInstalled) {
        // place a shortcut
        CellFinder finder = new CellFinder(mainLauncher);
        int[] pos = new int[2];
        for (ImportRemoteApkModule module : newInstalled) {
            // Each shortcut is created with the GAMEBOX tag and then filled from the module's
            // current fields.
            ShortcutInfo shortcutInfo = ModuleLookup.createShortcutInfo(mainLauncher, module, GAMEBOX_TAG);
            ImportRemoteApkModule.updateShortcutFromModule(mainLauncher,shortcutInfo,module);
            // When no cell is found, the module stays registered but gets no shortcut and no log
            // line.
            if (finder.findCell(pos)) {
                long container = finder.getContainer();
                long screenId = finder.getScreenId();
                CellLayout cellLayout = finder.getCellLayout();
                // The row is written with its position first, and then the same position is copied
                // into the in-memory object so the view built from it matches.
                mainLauncher.getModelWriter()
                        .addOrMoveItemInDatabase(shortcutInfo, container, screenId, pos[0], pos[1]);

                shortcutInfo.container = container;
                shortcutInfo.cellX = pos[0];
                shortcutInfo.cellY = pos[1];

                // The view is created against the CellLayout the finder chose and is then added to
                // the workspace.
                final View shortcut = mainLauncher.createShortcut(cellLayout, shortcutInfo);
                mainLauncher.getWorkspace().addInScreen(shortcut, shortcutInfo);
                Log.d(TAG, "add ImportRemote " + shortcutInfo.getPackageNameInComponent());
            }
        }
    }


    /**
     * Looks up each matched shortcut's module by component package and rewrites the shortcut in
     * place. It returns the same list, which ShortcutUpdater receives as the set of changed
     * shortcuts. Elements are cast to ShortcutInfo.
     */
    private static ArrayList refreshShortcuts(Map<String, ImportRemoteApkModule> updatedMap,
                                              Launcher mainLauncher, ArrayList shortcuts) {
        for (Object o : shortcuts) {
            ShortcutInfo info = (ShortcutInfo) o;
            ImportRemoteApkModule module = updatedMap.get(info.getPackageNameInComponent());
            ImportRemoteApkModule.updateShortcutFromModule(mainLauncher, info, module);
        }
        return shortcuts;
    }

    /**
     * Removes from deletedMap every matched shortcut whose EXTRA_BADGE_DRAWER extra is IMPORTED,
     * so those packages escape the later deletion; task is not read.
     */
    private static void removeImported(final Map<String, ImportRemoteApkModule> deletedMap,
                                       BaseModelUpdateTask task,
                                       ArrayList shortcuts) {
        for (Object o : shortcuts) {
            ShortcutInfo info = (ShortcutInfo) o;
            String badgeType = ModuleLookup.getStringExtra(info,
                    "EXTRA_BADGE_DRAWER");
            // Calling equals on the literal gives false rather than an exception when the extra is
            // absent.
            if ("IMPORTED".equals(badgeType)) {
                String pkg = info.getPackageNameInComponent();
                deletedMap.remove(pkg);
            }
        }
    }


    /**
     * Builds and fills a GAMEBOX shortcut for a module without placing it.
     */
    private static ShortcutInfo createShortcut(Context context, ImportRemoteApkModule module) {
        ShortcutInfo info = ModuleLookup.createShortcutInfo(context, module, GAMEBOX_TAG);
        ImportRemoteApkModule.updateShortcutFromModule(context, info, module);
        return info;
    }

    /**
     * Example: the registry holds remote modules for packages a and b, and the list holds a and c.
     * Then a is updated, c is new, and b is deleted unless its shortcut is badged IMPORTED.
     */
    @Override
    protected final void applyModules(Object modules, Launcher mainLauncher) {

        // The unchecked cast requires the data to be a list of ImportRemoteApkModule, such as the
        // list from createEmptyData.
        List<ImportRemoteApkModule> config = (List<ImportRemoteApkModule>) modules;
        final List<ImportRemoteApkModule> newInstalled = new ArrayList<>();
        final List<ImportRemoteApkModule> updated = new ArrayList<>();
        final List<ImportRemoteApkModule> deleted = new ArrayList<>();
        // put all new installed module to newInstalled list
        ModuleRegistry moduleRegistry = ModuleRegistry.getInstance();

        Set<String> pkgSet = new HashSet<>();
        for (ImportRemoteApkModule module : config) {
            pkgSet.add(module.getApkPkgName());
            if (moduleRegistry.containsModule(module.getModuleId())) {
                updated.add(module);
            } else {
                newInstalled.add(module);
            }
        }

        // An empty incoming list leaves pkgSet empty, so every registered remote module is classed
        // as deleted.
        for (BaseModule registered : moduleRegistry.getAllModules()) {
            if (registered instanceof ImportRemoteApkModule) {
                ImportRemoteApkModule importRemoteModule = (ImportRemoteApkModule) registered;
                if (!pkgSet.contains(importRemoteModule.getApkPkgName())) {
                    deleted.add(importRemoteModule);
                }
            }
        }

        // register the new modules
        for (ImportRemoteApkModule installedModule : newInstalled) {
            // New modules are registered before the posted placement runs, so they are in the
            // registry when their shortcuts appear.
            moduleRegistry.register(installedModule);
        }

        Log.d(TAG, "new " + newInstalled.size());

        // place shortcuts for new modules
        mainLauncher.runOnUiThread(() -> addShortcuts(mainLauncher, newInstalled));

        Log.d(TAG, "update " + updated.size());
        // update shortcuts for updated modules'
        final Map<String, ImportRemoteApkModule> updatedMap = new HashMap<>();
        // Re-registering replaces the stored module with the incoming one under the same id, so
        // its content is refreshed.
        for (ImportRemoteApkModule module : updated) {
            String encodedPkg = ModuleIdUtils.toEncodedPkg(module.getModuleId());
            updatedMap.put(encodedPkg, module);
            // module's content can be updated
            moduleRegistry.register(module);
        }
        // Rewrites existing shortcuts of updated modules from the entries in updatedMap.
        ShortcutUpdater.updateShortcuts(mainLauncher.getModel(), new ItemInfoMatcher() {
                    @Override
                    public boolean matches(ItemInfo info, ComponentName componentName) {
                        return updatedMap.containsKey(info.getPackageNameInComponent());
                    }
                }, (shortcuts) -> refreshShortcuts(updatedMap, mainLauncher, shortcuts)
        );

        final Map<String, ImportRemoteApkModule> deletedMap = new HashMap<>();
        // remove shortcuts for deleted modules'
        for (ImportRemoteApkModule module :
                deleted) {
            String encodedPkg = ModuleIdUtils.toEncodedPkg(module.getModuleId());
            deletedMap.put(encodedPkg, module);
        }
        // IMPORTED shortcuts are dropped from deletedMap here, so the delete matcher below, which
        // reads the same map, skips them.
        ShortcutUpdater.visitShortcuts(mainLauncher.getModel(), new ItemInfoMatcher() {
                    @Override
                    public boolean matches(ItemInfo info, ComponentName componentName) {
                        return deletedMap.containsKey(info.getPackageNameInComponent());
                    }
                },
                (task, shortcuts) -> removeImported(deletedMap, task, shortcuts));
        Log.d(TAG, "delete " + deletedMap.size());
        // Removes the remaining shortcuts of modules no longer in the list.
        ShortcutUpdater.deleteShortcuts(mainLauncher.getModel(), new ItemInfoMatcher() {
            @Override
            public boolean matches(ItemInfo info, ComponentName componentName) {
                return deletedMap.containsKey(info.getPackageNameInComponent());
            }
        });

    }

    /**
     * Scans the background model's items and keeps only shortcuts whose component package is an
     * encoded module package and whose decoded id is an import-remote id. It rebuilds each module
     * from its shortcut and registers it. Other shortcuts are ignored.
     */
    @Override
    protected final void restoreModules(Launcher launcher) {
        iconLoader.attachLauncher(launcher);
        for (ItemInfo itemInfo : LauncherModel.sBgDataModel.itemsIdMap) {
            if (itemInfo instanceof ShortcutInfo) {
                ShortcutInfo shortcutInfo = (ShortcutInfo) itemInfo;
                String encodedPkg = shortcutInfo.getPackageNameInComponent();
                if (ModuleIdUtils.isEncodedPkg(encodedPkg)) {
                    String moduleId = ModuleIdUtils.toModuleId(encodedPkg);
                    if (ImportRemoteApkModule.isImportRemoteModuleId(moduleId)) {
                        ImportRemoteApkModule module =
                                ImportRemoteApkModule.restoreModuleFromShortcut(launcher, shortcutInfo);
                        ModuleRegistry.getInstance().register(module);
                    }
                }
            }
        }
    }

    /**
     * An empty list here reaches applyModules as a list with no modules, which classes every
     * registered remote module as deleted.
     */
    @Override
    protected final Object createEmptyData(final Context context) {
        return new ArrayList<>();
    }
}
