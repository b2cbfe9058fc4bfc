/*
 * Downloads a file through the system DownloadManager into the public Downloads directory and, for
 * APKs, starts the package installer once the download succeeds. downloadAndInstallApk builds a
 * DownloadTask. downloadTaskWithPermission then registers one process-wide ContentObserver on the
 * downloads provider, asks for storage permissions, and on grant enqueues the request and stores
 * the task in pendingTasks under its download id. The observer maps each change URI back to a task
 * by id, loads that row into the task and calls onStatusChanged, and tasks remove themselves from
 * pendingTasks when they finish. downloadManager is only set when the observer is first
 * registered, so registration must come before any enqueue or task callback.
 */
package com.seltatra.commons.download;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.seltatra.commons.AppStrings;
import com.seltatra.commons.permission.ActivityPermissionHelper;
import com.seltatra.commons.permission.Permission;
import com.seltatra.commons.permission.PermissionRequest;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * APK/文件下载和安装
 */
public class DownloadHelper {

    // 下载到哪个文件夹
    static final String downloadDirectoryType = Environment.DIRECTORY_DOWNLOADS;
    // 从下载id到下载任务的映射
    static final ConcurrentMap<Long, DownloadTask> pendingTasks = new ConcurrentHashMap<>();
    /**
     * Null until registerDownloadObserver first runs; the observer, onGranted and the tasks all
     * use it afterwards.
     */
    static DownloadManager downloadManager;
    /**
     * Volatile so that the unlocked null check sees an observer published by another thread.
     */
    private static volatile ContentObserver downloadObserver;

    public static File getDownloadDir() {
        return Environment.getExternalStoragePublicDirectory(downloadDirectoryType);
    }

    private static void registerDownloadObserver(final Context context) {
        if (downloadObserver != null) {
            return;
        }
        synchronized (DownloadHelper.class) {
            // The observer is built without a Handler, so onChange is not posted to the main
            // thread.
            downloadObserver = new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    super.onChange(selfChange, uri);
                    // Only URIs ending in digits carry a download id, so change notifications for
                    // the collection URI itself are skipped. For the URI in the comment, the last
                    // segment gives id 2101.
                    if (uri.toString()
                                    .matches(".*\\d+$")) { // in format of      content://downloads/my_downloads/2101
                        long id = Long.parseLong(uri.getLastPathSegment());
                        DownloadTask task = pendingTasks.get(id);
                        // Ids not in the map belong to other downloads or to tasks that already
                        // unregistered, since notifications can keep arriving after completion.
                        if (task == null) {
                            return;
                        }
                        Cursor c =
                                downloadManager.query(new DownloadManager.Query().setFilterById(task.getDownloadId()));
                        if (c != null && c.moveToFirst()) {
                            // The cursor is handed over before onStatusChanged so that getLocalUri
                            // can read the row during the callback. It is closed right after, so
                            // getLocalUri works only inside that callback.
                            task.setCursor(c);
                            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
                            task.onStatusChanged(status);
                        } else {
                            // 下载管理器中已没有该下载记录，丢弃该任务
                            task.unregister();
                        }
                        if (c != null) {
                            c.close();
                        }
                    }
                }
            };
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // With notifyForDescendants set to true, per-download URIs under my_downloads also
            // trigger onChange.
            context.getContentResolver()
                    .registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, downloadObserver);
        }
    }

    /**
     * Request code that ties the permission result back to this download request.
     */
    private static final int permissionRequestCode = 9001;

    private static void downloadTaskWithPermission(final ActivityPermissionHelper helper,
                                                   final String url, final DownloadTask task) {
        final Activity activity = helper.getActivity();
        // The observer, and with it downloadManager, must exist before onGranted calls enqueue.
        registerDownloadObserver(activity);
        PermissionRequest request = new PermissionRequest(permissionRequestCode,
                new Permission[]{new Permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                        AppStrings.Strings.readStoragePermissionRationale),
                        new Permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                AppStrings.Strings.writeStoragePermissionRationale)});

        final DownloadPermissionCallback callback = new DownloadPermissionCallback(request);
        // The callback is attached to the helper for the duration of the request and detached
        // again in every outcome below.
        helper.addCallback(callback);

        request.request(activity, new PermissionRequest.PermissionCallback() {
            @Override
            public void onDenied() {
                callback.detach();
                Toast.makeText(activity, AppStrings.Strings.storagePermissionDenied, Toast.LENGTH_LONG)
                        .show();
            }

            @Override
            public void onGranted() {
                callback.detach();
                // Creates the public Downloads directory if it is missing, so DownloadManager has
                // a destination folder to write into.
                getDownloadDir().mkdirs();
                // Name guessed from the URL, e.g. a URL ending in /app-release.apk gives
                // app-release.apk; it must match the name used in downloadAndInstallApk.
                String filename = URLUtil.guessFileName(url, null, MimeTypeMap.getFileExtensionFromUrl(url));
                DownloadManager.Request req = new DownloadManager.Request(Uri.parse(url))
                        .setDestinationInExternalPublicDir(downloadDirectoryType, filename);
                long downloadId = downloadManager.enqueue(req);
                task.setDownloadId(downloadId);
                // The observer finds the task in pendingTasks by the id DownloadManager returned
                // from enqueue.
                pendingTasks.put(task.getDownloadId(), task);
            }

            @Override
            public void onRefused() {
                callback.detach();
                Toast.makeText(activity, AppStrings.Strings.storagePermissionDenied, Toast.LENGTH_LONG)
                        .show();
            }

            private void detachCallback() {
                callback.detach();
            }
        });
    }

    public static void downloadAndInstallApk(final ActivityPermissionHelper helper,
                                             final String authority, final String url) {
        final Activity activity = helper.getActivity();
        // Same guess as in onGranted, so destFile is the path the download will target; any old
        // file at that path is deleted first.
        String filename = URLUtil.guessFileName(url, null, MimeTypeMap.getFileExtensionFromUrl(url));
        File destFile = new File(Environment.getExternalStoragePublicDirectory(downloadDirectoryType),
                filename);
        destFile.delete(); // 删除当前存在的文件
        DownloadTask task = new DownloadTask() {
            @Override
            public void onStatusChanged(int status) {
                switch (status) {
                    case DownloadManager.STATUS_SUCCESSFUL:
                        // Unregistering first means later notifications for this id are ignored
                        // and the installer is launched only once.
                        unregister();
                        // 安装
                        File file = new File(Uri.parse(getLocalUri()).getPath());
                        android.net.Uri apkUri;
                        // From Android N, file URIs cannot be passed to other apps, so a
                        // FileProvider content URI is used; authority must match a provider
                        // declared by the app.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            apkUri = FileProvider.getUriForFile(activity, authority, file);
                        } else {
                            apkUri = Uri.fromFile(file);
                        }

                        Intent installIntent = new Intent(Intent.ACTION_VIEW);
                        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The grant flags let the installer open the content URI that FileProvider
                        // produced.
                        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        installIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        activity.startActivity(installIntent);
                        break;
                    case DownloadManager.STATUS_FAILED:
                        unregister();
                        // A failed download is also removed from DownloadManager, dropping its
                        // record.
                        downloadManager.remove(getDownloadId());
                        break;

                }
            }
        };
        DownloadHelper.downloadTaskWithPermission(helper, url, task);
    }

    /**
     * Callers subclass this and implement onStatusChanged. DownloadHelper sets the id and the
     * cursor; subclasses only read them.
     */
    public abstract static class DownloadTask {
        private long downloadId;
        private Cursor cursor;

        private void setDownloadId(long downloadId) {
            this.downloadId = downloadId;
        }

        private void setCursor(Cursor cursor) {
            this.cursor = cursor;
        }

        public final long getDownloadId() {
            return downloadId;
        }

        public final String getLocalUri() {
            // Reads the local URI from the row the observer loaded. The cursor is null before the
            // first status change, so calling this earlier fails.
            return cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
        }

        private File getLocalFile() {
            return new File(Uri.parse(getLocalUri()).getPath());
        }

        /**
         * Receives a DownloadManager STATUS_* value. It is called on every change notification
         * while the task is registered, so it can be called repeatedly with non-final statuses.
         */
        public abstract void onStatusChanged(int status);

        private void register() {
            DownloadHelper.pendingTasks.put(downloadId, this);
        }

        /**
         * Removes the task by its id; once removed, the observer ignores further changes for that
         * download.
         */
        public final void unregister() {
            DownloadHelper.pendingTasks.remove(downloadId);
        }

        private void removeDownload() {
            unregister();
            downloadManager.remove(downloadId);
        }
    }

}
