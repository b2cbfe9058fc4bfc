// Stand-in for the gaia virtual-app engine's core: the guest package manager. A guest is installed
// as files/gaia/<pkg>/base.apk in the app's private dir (shared by UnhideGuestFileProvider as
// "guest"); the installed set is read from there once and then kept in memory.
package com.seltatra.gaia.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.seltatra.gaia.GaiaGuestHelper;
import com.seltatra.gaia.client.GaiaPackageCache;
import com.seltatra.gaia.client.core.GuestProcessState;
import com.seltatra.gaia.helper.utils.DexExtractor;
import com.seltatra.gaia.helper.utils.Logger;
import com.seltatra.gaia.remote.GuestAppInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class GuestPackageManager {
    private static final String TAG = GaiaGuestHelper.makeTag(GuestPackageManager.class);
    private static final GuestPackageManager sInstance = new GuestPackageManager();

    private static final int INSTALL_SUCCEEDED = 0;
    /** The APK holds no classes.dex (or cannot be read as a zip). */
    private static final int INSTALL_FAILED_INVALID_APK = -2;
    /** Copying the APK into the guest dir failed. */
    private static final int INSTALL_FAILED_COPY = -4;

    public interface ProgressCallback {
        /** percent: 0..100 of the APK copied. */
        void onProgress(int percent);
    }

    private Map<String, GuestAppInfo> packages;

    public static GuestPackageManager getInstance() {
        return sInstance;
    }

    private static File getGuestRoot() {
        return new File(GuestProcessState.get().getContext().getFilesDir(), "gaia");
    }

    /**
     * Copies the APK at apkPath into the guest dir as pkg. Blocking: call it off the UI thread.
     * Returns INSTALL_SUCCEEDED or a negative INSTALL_FAILED_* code.
     */
    public int install(String pkg, String apkPath, ProgressCallback cb) {
        File src = new File(apkPath);
        if (!DexExtractor.hasClassesDex(src)) {
            return INSTALL_FAILED_INVALID_APK;
        }
        File dir = new File(getGuestRoot(), pkg);
        File apk = new File(dir, "base.apk");
        long total = src.length();
        long copied = 0;
        int reported = -1;
        dir.mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(apk)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                copied += n;
                int percent = total > 0 ? (int) (copied * 100 / total) : 100;
                if (percent != reported) {
                    reported = percent;
                    cb.onProgress(percent);
                }
            }
        } catch (IOException e) {
            Logger.error(TAG, "install " + pkg + " failed", e);
            deleteTree(dir);
            return INSTALL_FAILED_COPY;
        }
        if (reported != 100) {
            cb.onProgress(100);
        }
        synchronized (this) {
            load().put(pkg, readInfo(pkg, apk));
        }
        GaiaPackageCache.getInstance().remove(pkg);
        return INSTALL_SUCCEEDED;
    }

    /**
     * Removes guest pkg and its files; false when it was not installed.
     */
    public boolean uninstall(String pkg) {
        boolean removed;
        synchronized (this) {
            removed = load().remove(pkg) != null;
        }
        deleteTree(new File(getGuestRoot(), pkg));
        GaiaPackageCache.getInstance().remove(pkg);
        return removed;
    }

    /**
     * The installed guest pkg, or null.
     */
    public synchronized GuestAppInfo getCachedPackage(String pkg) {
        return load().get(pkg);
    }

    public synchronized List<String> getInstalledPackages() {
        return new ArrayList<>(load().keySet());
    }

    private Map<String, GuestAppInfo> load() {
        if (packages == null) {
            packages = new TreeMap<>();
            File[] dirs = getGuestRoot().listFiles();
            if (dirs != null) {
                for (File dir : dirs) {
                    File apk = new File(dir, "base.apk");
                    if (apk.isFile()) {
                        packages.put(dir.getName(), readInfo(dir.getName(), apk));
                    }
                }
            }
        }
        return packages;
    }

    /**
     * The label comes from the APK's manifest when the platform can parse it, else it is pkg.
     */
    private static GuestAppInfo readInfo(String pkg, File apk) {
        String label = pkg;
        Context context = GuestProcessState.get().getContext();
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = pm.getPackageArchiveInfo(apk.getPath(), 0);
        if (pi != null && pi.applicationInfo != null) {
            pi.applicationInfo.sourceDir = apk.getPath();
            pi.applicationInfo.publicSourceDir = apk.getPath();
            label = String.valueOf(pi.applicationInfo.loadLabel(pm));
        }
        GuestAppInfo.StateCode state = DexExtractor.hasClassesDex(apk)
                ? GuestAppInfo.StateCode.INSTALLED : GuestAppInfo.StateCode.BROKEN;
        return new GuestAppInfo(pkg, label, apk.getPath(), state);
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
