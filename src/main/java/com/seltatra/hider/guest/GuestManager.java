/*
 * Runs guest installs and uninstalls through GuestPackageManager on a single worker thread, so
 * requests never overlap and finish in the order they were queued. Each task refreshes the app's
 * dynamic shortcuts after the engine call, then hands its event to post, which moves delivery onto
 * the main looper. Listeners sit in copy-on-write lists, so they may be added from any thread
 * while a delivery loop runs. The launcher reference is only stored and returned here.
 */
package com.seltatra.hider.guest;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.android.launcher3.Launcher;
import com.seltatra.commons.observer.ValueListener;
import com.seltatra.gaia.client.core.GuestProcessState;
import com.seltatra.gaia.core.GuestPackageManager;
import com.seltatra.hider.shortcut.ShortcutHelper;
import com.seltatra.hider.utils.prefs.UseSystemShortcutPref;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Imports and removes guests through the engine on one worker thread; listeners hear of the
 * results on the main thread.
 */
public class GuestManager {

    public interface ConfirmCallback {
        /**
         * Called on the worker thread once the guest is removed (ok) or could not be.
         */
        void onResult(String pkg, boolean ok);
    }

    /**
     * A single thread means an import queued before a delete of the same package always completes
     * first.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write lets a listener be added during a delivery loop without a
     * ConcurrentModificationException; this class offers no way to remove one.
     */
    private final List<ValueListener<GuestImported>> importedListeners = new CopyOnWriteArrayList<>();
    private final List<ValueListener<GuestRemoved>> removedListeners = new CopyOnWriteArrayList<>();
    private final List<ValueListener<GuestImportProgress>> progressListeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile so a launcher set on one thread is seen by readers on others.
     */
    private volatile Launcher launcher;

    public Launcher getLauncher() {
        return launcher;
    }

    public void setLauncher(Launcher launcher) {
        this.launcher = launcher;
    }

    public void addImportedListener(ValueListener<GuestImported> listener) {
        importedListeners.add(listener);
    }

    public void addRemovedListener(ValueListener<GuestRemoved> listener) {
        removedListeners.add(listener);
    }

    public void addImportProgressListener(ValueListener<GuestImportProgress> listener) {
        progressListeners.add(listener);
    }

    /**
     * Installs the APK at path as guest pkg; progress events come while it copies, then one
     * GuestImported with the engine's result code.
     */
    public void importApk(String pkg, String path) {
        worker.execute(() -> {
            // Percent callbacks arrive on the worker thread and each is reposted to the main
            // looper, so they are all queued there before the final GuestImported event.
            int result = GuestPackageManager.getInstance().install(pkg, path,
                    percent -> post(progressListeners, new GuestImportProgress(pkg, percent)));
            refreshShortcuts();
            post(importedListeners, new GuestImported(pkg, result));
        });
    }

    /**
     * Removes guest pkg (the user has confirmed it), tells callback, then the removed listeners.
     */
    public void confirmDelete(String pkg, ConfirmCallback callback) {
        worker.execute(() -> {
            boolean ok = GuestPackageManager.getInstance().uninstall(pkg);
            refreshShortcuts();
            // The callback runs on the worker thread before the removed event is even queued; a
            // false ok reaches the listeners as result -1.
            callback.onResult(pkg, ok);
            post(removedListeners, new GuestRemoved(pkg, ok ? 0 : -1));
        });
    }

    /**
     * While the system shortcuts setting is on, the app's dynamic shortcuts follow the guests.
     */
    private static void refreshShortcuts() {
        Context context = GuestProcessState.get().getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && UseSystemShortcutPref.get(context).getValue()) {
            ShortcutHelper.enableShortcuts(context);
        }
    }

    private <T> void post(List<ValueListener<T>> listeners, T event) {
        mainHandler.post(() -> {
            for (ValueListener<T> listener : listeners) {
                listener.onValueChange(event);
            }
        });
    }
}
