/*
 * Drives the download-then-import flow for remote game apks and publishes a per-package
 * ImportState that UI observers subscribe to. The public calls for start, pause, resume and
 * listener registration go through ensureState. That call first registers this object as a Fetch
 * listener and hooks the guest manager's imported, removed and progress notifications. Fetch
 * callbacks move a package through running, paused, error and downloaded, then hand the finished
 * apk to the guest manager. Guest callbacks then mark it imported or failed, drop the Fetch
 * records and update launcher shortcuts. Downloads are tied to packages only through the tag
 * prefix, and all state lives in statusCache, keyed by package name.
 */
package com.seltatra.hider.gamebox.importing;

import android.content.Context;
import android.util.Log;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.ShortcutInfo;
import com.seltatra.commons.download.LazyLoader;
import com.seltatra.commons.download.LogTagUtils;
import com.seltatra.commons.observer.ObservableCache;
import com.seltatra.commons.observer.ValueListener;
import com.seltatra.gaia.client.GaiaPackageCache;
import com.seltatra.gaia.remote.GuestAppInfo;
import com.seltatra.hider.analytics.LaunchHelper;
import com.seltatra.hider.download.FetchProvider;
import com.seltatra.hider.guest.GuestImportProgress;
import com.seltatra.hider.guest.GuestImported;
import com.seltatra.hider.guest.GuestManager;
import com.seltatra.hider.guest.GuestRemoved;
import com.seltatra.hider.extension.HiderServiceLocator;
import com.seltatra.hider.launcher.ShortcutCreator;
import com.seltatra.hider.launcher.ShortcutUpdater;
import com.seltatra.hider.module.commons.BaseModule;
import com.seltatra.hider.modules.ImportRemoteApkModule;
import com.seltatra.hider.modules.config.ModuleRegistry;
import com.seltatra.hider.utils.ModuleLookup;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.DownloadBlock;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ImportManager implements FetchListener {
    private static final String TAG = LogTagUtils.getTag(ImportManager.class.getSimpleName());
    /**
     * Each Fetch download is tagged with this prefix plus the package name. extractPkgName
     * recovers the package from the tag and ignores any download whose tag lacks the prefix.
     */
    private static final String DOWNLOAD_TAG_PREFIX = "DL_PKG_";

    private static volatile ImportManager instance;

    /**
     * Double-checked locking on a volatile field, so concurrent first calls still construct a
     * single manager.
     */
    public static ImportManager getInstance() {
        if (instance == null) {
            synchronized (ImportManager.class) {
                if (instance == null) {
                    instance = new ImportManager();
                }
            }
        }
        return instance;
    }

    /**
     * Set by registerListeners. The Fetch and guest callbacks below read it, and they can only
     * fire after that method added them as listeners.
     */
    private Context appContext = null;

    /**
     * One ImportState per package name. Callers often mutate the object returned by get and then
     * put it back, so the change passes through the cache where status listeners are attached.
     */
    private ObservableCache<String, ImportState> statusCache;

    private ImportManager() {
        statusCache = new ObservableCache<>(pkg -> this.fetchState(pkg));
        guestImportedListener = guest -> this.onGuestImported(guest);
        guestRemovedListener = guest -> this.onGuestRemoved(guest);
        importProgressListener = importProgress -> this.onGuestImportProgress(importProgress);
        // Listeners are built eagerly, but registering them waits until ensureState supplies a
        // Context.
        listenerRegister = new LazyLoader<>(context -> this.registerListeners(context));
    }

    // enter from the service after a new guest imported
    private void onGuestImported(GuestImported guest) {
        final String pkgName = guest.getPackageName();
        Log.d(TAG, "onGuestImported: " + guest.getResult() + " :　" + guest.getPackageName());

        ImportState status;
        // A result of 0 counts as success. Any other value is recorded as STATE_FAILED at progress
        // 0, which startImport answers by re-importing the already downloaded file.
        if (guest.getResult() == 0) {
            LaunchHelper.onImportResult(appContext, pkgName, true);
            status = new ImportState(100f, ImportState.STATE_IMPORTED);
            // mark the shortcuts of the guest implemented with ImportRemoteApkModule as imported
            String moduleId = ImportRemoteApkModule.getEncodedModuleIdFromPkg(pkgName);
            // Shortcuts are found by the encoded module id, not the package name. Each one gets
            // EXTRA_BADGE_DRAWER set to IMPORTED.
            ShortcutUpdater.updatePackageShortcuts(LauncherAppState.getInstance(appContext).getModel(), moduleId, ImportManager::markImported);

        } else {
            // import failed
            LaunchHelper.onImportResult(appContext, pkgName, false);
            status = new ImportState(0f, ImportState.STATE_FAILED);
        }

        statusCache.put(pkgName, status);

        String moduleId = ImportRemoteApkModule.getEncodedModuleIdFromPkg(pkgName);
        // Runs on success and failure alike, so the installing mark that handleDownloadStart set
        // on the placeholder shortcut is cleared either way.
        ShortcutUpdater.updatePackageShortcuts(LauncherAppState.getInstance(appContext).getModel(), moduleId, ImportManager::refreshShortcutStatus);

        Fetch fetch = FetchProvider.getInstance().getFetch(appContext);

        // The Fetch record is dropped after every import attempt. Fetch's remove keeps the file on
        // disk, so a retry from STATE_FAILED still finds the apk at the same path. Once the guest
        // is removed, a new startImport finds no record and enqueues a fresh download.
        fetch.getDownloadsByTag(buildDownloadTag(pkgName), list -> removeDownloads(fetch, list));
    }

    /**
     * Callback for ShortcutUpdater.updatePackageShortcuts: it receives the matching shortcuts as a
     * raw list, edits them in place and returns the same list.
     */
    private static ArrayList markImported(ArrayList shortcuts) {
        for (ShortcutInfo s : (ArrayList<ShortcutInfo>) shortcuts) {
            ModuleLookup.putExtra(s, "EXTRA_BADGE_DRAWER", "IMPORTED");
        }
        return shortcuts;
    }

    
    /**
     * Only shortcuts whose status matches the combined restored-icon and auto-install mask have
     * their installing mark cleared; all others are returned unchanged.
     */
    private static ArrayList refreshShortcutStatus(ArrayList shortcuts) {
        for (ShortcutInfo s : (ArrayList<ShortcutInfo>) shortcuts) {
            if (s.hasStatusFlag(ShortcutInfo.FLAG_RESTORED_ICON | ShortcutInfo.FLAG_AUTOINSTALL_ICON)) {
                ModuleLookup.setInstalling(s, false);
            }
        }
        return shortcuts;
    }

    // remove the downloads once a guest import has finished
    private static void removeDownloads(Fetch fetch, List<? extends Download> downloads) {
        // Removes every download returned for the tag, whereas the pause and resume helpers act
        // only on the first.
        for (Download download : downloads) {
            fetch.remove(download.getId());
        }
    }

    private void onGuestRemoved(GuestRemoved guest) {
        final String pkgName = guest.getPackageName();
        Log.d(TAG, "onGuestRemoved " + guest.getPackageName() + " : " + guest.getResult());

        // Only a successful removal resets the package to STATE_NONE, which lets a later
        // startImport download again. A failed removal leaves the cached state untouched.
        if (guest.getResult() == 0) {
            ImportState status = new ImportState(100f, ImportState.STATE_NONE);
            String moduleId = ImportRemoteApkModule.getEncodedModuleIdFromPkg(pkgName);
            // Undoes the IMPORTED badge that markImported added.
            ShortcutUpdater.updatePackageShortcuts(LauncherAppState.getInstance(appContext).getModel(), moduleId, ImportManager::removeBadge);
            statusCache.put(pkgName, status);
        }
    }

    private static ArrayList removeBadge(ArrayList shortcuts) {
        for (ShortcutInfo s : (ArrayList<ShortcutInfo>) shortcuts) {
            // Edits the intent extras directly, the reverse of the ModuleLookup.putExtra call in
            // markImported.
            s.intent.removeExtra("EXTRA_BADGE_DRAWER");
        }
        return shortcuts;
    }

    // update the progress while the downloaded apk is being imported
    private void onGuestImportProgress(GuestImportProgress importProgress) {
        String pkgName = importProgress.getPackageName();
        ImportState status = statusCache.get(pkgName);
        // Import progress fills the last fifth of the bar because the download part is pinned at
        // 100. For example, an import at 50 gives 0.8*100 + 0.2*50 = 90.
        float progress = computeProgress(100, importProgress.getProgress());
        Log.d(TAG, "onGuestImportProgress " + importProgress.getPackageName() + " : " + importProgress.getProgress() + " : " + progress);
        // Applied only after onCompleted has set STATE_DOWNLOADED. Progress for an unknown
        // package, or one in any other state, is logged and dropped.
        if (status != null && status.getState() == ImportState.STATE_DOWNLOADED) {
            status.setProgress(progress);
            notifyProgress(pkgName, status);
        }
    }

    // store the status and update the shortcut's progress
    private void notifyProgress(String pkgName, ImportState status) {
        Log.d(TAG, "notifyProgress:" + (int)status.getProgress());
        statusCache.put(pkgName, status);
        String moduleId = ImportRemoteApkModule.getEncodedModuleIdFromPkg(pkgName);
        // The shortcut receives the progress truncated to an int, so 89.6 shows as 89.
        ShortcutUpdater.updateProgress(LauncherAppState.getInstance(appContext).getModel(), moduleId, (int)status.getProgress());
    }

    /**
     * Returns Void only to fit the LazyLoader's loader function; the null result carries nothing.
     */
    private Void registerListeners(Context context) {
        // Must come before the listeners are added, since every callback they trigger reads
        // appContext.
        appContext = context;
        // register download listener
        FetchProvider.getInstance().getFetch(context).addListener(this, true);
        GuestManager guestManager = HiderServiceLocator.getInstance().getGuestManager();
        // get guest import notification
        guestManager.addImportedListener(guestImportedListener);
        guestManager.addRemovedListener(guestRemovedListener);
        // get guest import progress notification
        guestManager.addImportProgressListener(importProgressListener);
        Log.d(TAG, "register all listeners");
        return null;
    }

    private ValueListener<GuestImported> guestImportedListener;
    private ValueListener<GuestRemoved> guestRemovedListener;
    private ValueListener<GuestImportProgress> importProgressListener;

    private LazyLoader<Void, Context> listenerRegister;

    /**
     * Builds a fresh state from the guest package cache. No guest info gives STATE_NONE at 0. A
     * guest whose state code is right gives STATE_IMPORTED at 100, and any other guest gives
     * STATE_FAILED at 0.
     */
    private ImportState fetchState(String pkgName) {
        GuestAppInfo guestInfo = GaiaPackageCache.getInstance().getGuestInfo(pkgName);
        ImportState state = new ImportState(0.0f, ImportState.STATE_NONE);
        Log.d(TAG, "tracking : " + pkgName + " info:" + guestInfo);
        if (guestInfo != null) {
            if (guestInfo.getStateCode().isRightState()) {
                state = new ImportState(100f, ImportState.STATE_IMPORTED);
            } else {
                state = new ImportState(0.0f, ImportState.STATE_FAILED);
            }
        }
        return state;
    }

    /**
     * Every public entry and Fetch callback starts here. It triggers listener registration with
     * the given context, then returns the cached state or, on a miss, computes one with fetchState
     * and caches it, so callers never get null.
     */
    private ImportState ensureState(Context context, String pkg) {
        listenerRegister.get(context);

        ImportState ret = statusCache.get(pkg);
        Log.d(TAG, "ensure:" + ret);
        if (ret != null) {
            return ret;
        }

        ret = fetchState(pkg);
        statusCache.put(pkg, ret);

        return ret;
    }

    private static void importFromDownload(String pkg, String path) {
        Log.d(TAG, "import from download " + pkg + " : " + path);
        // The outcome arrives later through onGuestImportProgress and onGuestImported, not as a
        // return value.
        HiderServiceLocator.getInstance().getGuestManager().importApk(pkg, path);
    }

    // interface ----------------------------------------

    public final void registerStatusListener(Context context, String pkg, ValueListener<ImportState> observer) {
        // Makes sure the cache holds an entry for the package before the observer is attached.
        ensureState(context, pkg);
        Log.d(TAG, "registerOnStatusChangeForPkg:" + pkg);
        statusCache.addListener(pkg, observer);
    }

    public final void unregisterStatusListener(String pkg, ValueListener<ImportState> observer) {
        Log.d(TAG, "unregisterOnstatusChangeForPkg:" + pkg);
        statusCache.removeListener(pkg, observer);
    }

    public final void startImport(Context context, String pkgName, String url) {
        LaunchHelper.onImportStart(context, pkgName);

        ImportState status = ensureState(context, pkgName);
        Log.d(TAG, "start import remote: " + pkgName + " status:" + status);
        String downloadPath = com.seltatra.hider.download.DownloadPaths.getApkPath(context, pkgName);

        // IMPORTED, DOWNLOADED and RUNNING return without action. FAILED re-imports from the
        // expected apk path without downloading. NONE, PAUSED and ERROR fall through to the
        // download step, which resumes a tagged Fetch record if one exists and otherwise enqueues
        // a new one.
        int st = status.getState();

        // if doing or done, do nothing
        if (st == ImportState.STATE_IMPORTED || st == ImportState.STATE_DOWNLOADED ||
                st == ImportState.STATE_RUNNING) {
            Log.d(TAG, "startImportTask　doing or done");
            return;
        }

        // restart import apk from the downloaded file if failed at importing step
        if (st == ImportState.STATE_FAILED) {
            Log.d(TAG, "startImportTask　import failed redo");
            importFromDownload(pkgName, downloadPath);
            return;
        }

        // RUNNING is stored and published before the asynchronous tag lookup. A second startImport
        // arriving meanwhile sees RUNNING in the cache and returns instead of enqueuing another
        // download.
        status.setState(ImportState.STATE_RUNNING);
        notifyProgress(pkgName, status);

        Fetch fetch = FetchProvider.getInstance().getFetch(context);
        fetch.getDownloadsByTag(buildDownloadTag(pkgName), list -> startDownloadTask(fetch, url, downloadPath, pkgName, list));
    }

    private static void startDownloadTask(Fetch fetch, String url, String downloadPath, String pkgName, List<? extends Download> list) {
        // Only the first record with this tag is resumed. A new Request writes to downloadPath,
        // the same path startImport uses for the FAILED retry.
        if (list.size() != 0) {
            // found previous download task
            Log.d(TAG, "startImportTask found download resume");
            fetch.resume(list.get(0).getId());

        } else {
            Log.d(TAG, "startImportTask real start download " + url);
            Request request = new Request(url, downloadPath);
            request.setTag(buildDownloadTag(pkgName));
            // With null callbacks, the outcome of the enqueue reaches this class only through its
            // FetchListener methods, starting with onAdded.
            fetch.enqueue(request, null, null);
        }
    }

    public final void pauseImport(Context context, String pkg) {
        ImportState status = ensureState(context, pkg);
        Log.d(TAG, "pause : state:" + status.getState());
        // Only a RUNNING state is forwarded to Fetch. The cached state becomes PAUSED later, in
        // onPaused, not here.
        if (status.getState() != ImportState.STATE_RUNNING) {
            return;
        }
        Fetch fetch = FetchProvider.getInstance().getFetch(context);
        fetch.getDownloadsByTag(buildDownloadTag(pkg), list -> pauseDownload(fetch, list));
    }

    private static void pauseDownload(Fetch fetch, List<? extends Download> list) {
        if (list.size() != 0) {
            Log.d(TAG, "pause real pause");
            fetch.pause(list.get(0).getId());
        }
    }

    public final void resumeImport(Context context, String pkg) {
        ImportState status = ensureState(context, pkg);
        Log.d(TAG, "resume : state:" + status.getState());
        // if not paused, do nothing
        if (status.getState() != ImportState.STATE_PAUSED) {
            return;
        }

        status.setState(ImportState.STATE_RUNNING);
        notifyProgress(pkg, status);

        Fetch fetch = FetchProvider.getInstance().getFetch(context);
        fetch.getDownloadsByTag(buildDownloadTag(pkg), list -> resumeDownload(fetch, list));
    }

    private static void resumeDownload(Fetch fetch, List<? extends Download> list) {
        if (list.size() != 0) {
            Log.d(TAG, "resume real resume");
            fetch.resume(list.get(0).getId());
        }
    }

    @Override
    public final void onAdded(@NotNull Download download) {
        Log.d(TAG, "onAdded:" + download.getTag());
        handleDownloadStart(download);
    }

    @Override
    public final void onCancelled(@NotNull Download download) {
        Log.d(TAG, "onCancelled:" + download.getTag());
        // A cancelled download goes through onError and ends in STATE_ERROR, which startImport
        // treats as restartable.
        onError(download, Error.UNKNOWN, new IllegalStateException("cancelled"));
    }

    @Override
    public final void onCompleted(@NotNull Download download) {
        Log.d(TAG, "onCompleted:" + download.getTag());

        // Downloads without the DL_PKG_ tag are ignored.
        String pkgName = extractPkgName(download.getTag());
        if (pkgName == null) {
            return;
        }

        // check status
        ImportState status = ensureState(appContext, pkgName);
        Log.d(TAG, "onCompleted " + pkgName + " status:" + status + " path:" + download.getFile());
        int stateCode = status.getState();
        // A repeated completion for a package already downloaded or imported is ignored, so it
        // does not start a second import.
        if (stateCode == ImportState.STATE_DOWNLOADED || stateCode == ImportState.STATE_IMPORTED) {
            return;
        }

        // update status
        status = new ImportState(100f, ImportState.STATE_DOWNLOADED);
        // The cached object is replaced at progress 100. From now on, onGuestImportProgress
        // accepts import progress for this package.
        statusCache.put(pkgName, status);

        // enter importing state
        importFromDownload(pkgName, download.getFile());
    }

    @Override
    public final void onDeleted(@NotNull Download download) {
        String tag = download.getTag();
        Log.d(TAG, "onDeleted " + tag);
    }

    @Override
    public final void onDownloadBlockUpdated(@NotNull Download download,
                        @NotNull DownloadBlock downloadBlock,
                        int totalBlocks) {
        Log.d(TAG, "onDownloadBlockUpdated:" + download.getTag());
    }

    @Override
    public final void onError(@NotNull Download download,
                        @NotNull Error error,
                        @Nullable Throwable throwable) {
        Log.d(TAG, "onError:" + download.getTag());
        final String pkgName = extractPkgName(download.getTag());
        if (pkgName != null) {
            // Any error, whatever its code or throwable, sets STATE_ERROR and keeps the last
            // progress value.
            ImportState status = ensureState(appContext, pkgName);
            status.setState(ImportState.STATE_ERROR);
            statusCache.put(pkgName, status);
        }
    }

    private void markDownloadError(@NotNull Download download) {
        String pkgName = extractPkgName(download.getTag());
        if (pkgName == null) {
            return;
        }
        ImportState status = ensureState(appContext, pkgName);
        status.setState(ImportState.STATE_ERROR);
        statusCache.put(pkgName, status);
    }

    @Override
    public final void onPaused(@NotNull Download download) {
        String tag = download.getTag();
        Log.d(TAG, "onPause " + tag);
        String pkgName = extractPkgName(download.getTag());
        if (pkgName == null) {
            return;
        }

        // Only the cache changes here; the shortcut's progress bar is left where the last
        // notifyProgress put it.
        ImportState status = ensureState(appContext, pkgName);
        status.setState(ImportState.STATE_PAUSED);
        statusCache.put(pkgName, status);
    }

    @Override
    public final void onProgress(@NotNull Download download, long downloaded, long total) {
        String pkgName = extractPkgName(download.getTag());
        if (pkgName == null) {
            return;
        }
        Log.d(TAG, "onProgress progress " + download.getProgress());
        ImportState status = ensureState(appContext, pkgName);
        // Download progress fills the first 80 percent. Fetch reporting 50 gives 0.8*50 = 40, and
        // a finished download reaches 80 before import progress takes over.
        status.setProgress(computeProgress(download.getProgress(), 0));
        status.setState(ImportState.STATE_RUNNING);

        notifyProgress(pkgName, status);
    }

    @Override
    public final void onQueued(@NotNull Download download, boolean waitingOnNetwork) {
        Log.d(TAG, "onQueued:" + download.getTag());
    }

    @Override
    public final void onRemoved(@NotNull Download download) {
        Log.d(TAG, "onRemoved:" + download.getTag());
    }

    @Override
    public final void onResumed(@NotNull Download download) {
        Log.d(TAG, "onResumed:" + download.getTag());
    }

    @Override
    public final void onStarted(@NotNull Download download,
                        @NotNull List<? extends DownloadBlock> downloadBlocks,
                        int totalBlocks) {
        Log.d(TAG, "onStarted:" + download.getTag());
        // onAdded and onStarted both route here, so the placeholder shortcut is made by whichever
        // of the two callbacks arrives first.
        handleDownloadStart(download);
    }

    private void handleDownloadStart(Download download) {
        String pkgName = extractPkgName(download.getTag());
        if (pkgName == null) {
            return;
        }

        // check if shortcut is already exist
        String encodedModuleId = ImportRemoteApkModule.getEncodedModuleIdFromPkg(pkgName);
        // A shortcut is created only when none exists for the encoded module id and the registry
        // holds an ImportRemoteApkModule for the package. Otherwise only the state below is
        // updated.
        if (ShortcutUpdater.findShortcut(encodedModuleId) == null) {
            // need to create new one
            String moduleId = ImportRemoteApkModule.getModuleIdFromPkg(pkgName);
            BaseModule module = ModuleRegistry.getInstance().getModule(moduleId);
            if (module instanceof ImportRemoteApkModule) {
                Log.d(TAG, "makeNew");
                ImportRemoteApkModule remoteModule = (ImportRemoteApkModule) module;
                Launcher launcher = HiderServiceLocator.getInstance().getGuestManager().getLauncher();
                ShortcutInfo info = ModuleLookup.createShortcutInfo(launcher, module, "GAMEBOX");
                ImportRemoteApkModule.updateShortcutFromModule(launcher, info, remoteModule);
                // The new shortcut is marked installing before placement; onGuestImported later
                // runs refreshShortcutStatus over it.
                ModuleLookup.setInstalling(info, true);
                // Placement changes the launcher workspace, so it is posted to the UI thread,
                // while the shortcut info is prepared here.
                launcher.runOnUiThread(() -> createShortcut(launcher, info, remoteModule));
            }
        }
        ImportState status = ensureState(appContext, pkgName);
        status.setState(ImportState.STATE_RUNNING);
        status.setProgress(computeProgress(download.getProgress(), 0));
        notifyProgress(pkgName, status);
    }

    private static void createShortcut(Launcher launcher, ShortcutInfo info, ImportRemoteApkModule module) {
        Log.d(TAG, "makeNew main");
        ShortcutCreator.PlaceFinder placeFinder = new ShortcutCreator.PlaceFinder(launcher);
        // If no free place is found, the shortcut is not added and its icon is not loaded.
        if (placeFinder.find()) {
            ShortcutCreator.Placer.place(info, launcher, placeFinder);
            Log.d(TAG, "makeNew success");
            module.getIconHolder().load(launcher);
            module.getIconHolder().apply(launcher, info);
        }
    }

    @Override
    public final void onWaitingNetwork(@NotNull Download download) {
        Log.d(TAG, "waitting network " + download.getTag());
    }

    // helper ----------------------------------------
    private static String extractPkgName(String tag) {
        // For example, DL_PKG_com.example.game yields com.example.game, while a null tag or any
        // other prefix yields null.
        if (tag != null && tag.startsWith(DOWNLOAD_TAG_PREFIX)) {
            return tag.substring(DOWNLOAD_TAG_PREFIX.length());
        }
        return null;
    }

    private static String buildDownloadTag(String pkg) {
        // The exact inverse of extractPkgName, used both for tagging new requests and for looking
        // records up.
        return DOWNLOAD_TAG_PREFIX + pkg;
    }

    // download counts for 80% of the progress, importing for the remaining 20%
    private static float computeProgress(int downloadProgress, float importProgress) {
        // The weights sum to 1, so 100 for the download plus 100 for the import gives 100. The sum
        // is computed in double and narrowed to float.
        return (float)(0.8 * downloadProgress + 0.2 * importProgress);
    }
}
