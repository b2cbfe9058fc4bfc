/*
 * Extends the support-library FileProvider and overrides each ContentProvider entry point to write
 * a debug line through Logger, then delegates to the superclass with the same arguments. Results,
 * exceptions and file access therefore come from FileProvider or ContentProvider. onCreate returns
 * true without calling the superclass. Several of ContentProvider's own overloads call the simpler
 * ones, and because those calls are virtual they land in the overrides here, so one client request
 * can produce more than one log line.
 */
package com.seltatra.gaia.client.stub;

import android.annotation.TargetApi;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;

import com.seltatra.gaia.GaiaGuestHelper;
import com.seltatra.gaia.helper.utils.Logger;

import java.io.FileNotFoundException;

public class UnhideGuestFileProvider extends FileProvider
{
    private static final String TAG = GaiaGuestHelper.makeTag(UnhideGuestFileProvider.class);

    public static final String AUTHORITY = "com.app.hider.master.gamebox.self.fileprovider";

    /**
     * Reports a successful start with no further work; FileProvider reads its path configuration
     * when the provider is attached, not in onCreate.
     */
    @Override
    public boolean onCreate()
    {
        return true;
    }

    /**
     * FileProvider resolves the uri to a file and deletes it, returning 1 on success and 0
     * otherwise; it does not use selection or selectionArgs.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        Logger.d(TAG, "delete: uri=" + (uri == null ? "null" : uri.toString()) +
                "; selection=" + (selection == null ? "null" : selection) +
                "; selectionArgs=" + (selectionArgs == null ? "null" : selectionArgs.toString()) +
                "; targetUri=" + uri.toString());
        return super.delete(uri, selection, selectionArgs);
    }

    /**
     * FileProvider picks the MIME type from the file extension, falling back to
     * application/octet-stream.
     */
    @Override
    public String getType(Uri uri)
    {
        Logger.d(TAG, "getType: uri=" + (uri == null ? "null" : uri.toString()) +
                "; targetUri=" + uri.toString());
        return super.getType(uri);
    }

    /**
     * FileProvider does not support inserts and throws UnsupportedOperationException, so the log
     * line is the only effect.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        Logger.d(TAG, "insert: uri=" + (uri == null ? "null" : uri.toString()) +
                "; values=" + (values == null ? "null" : values.toString()) +
                "; targetUri=" + uri.toString());
        return super.insert(uri, values);
    }

    /**
     * FileProvider answers from the file itself, filling only the display-name and size columns of
     * the projection; selection, its arguments and the sort order are not used.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        Logger.d(TAG, "query: uri=" + (uri == null ? "null" : uri.toString()) +
                "; selection=" + (selection == null ? "null" : selection) +
                "; selectionArgs=" + (selectionArgs == null ? "null" : selectionArgs.toString()) +
                "; projection=" + (projection == null ? "null" : projection.toString()) +
                "; sortOrder=" + (sortOrder == null ? "null" : sortOrder) +
                "; targetUri" + uri.toString());

        return super.query(uri, projection, selection, selectionArgs, sortOrder);

    }

    /**
     * Like insert, FileProvider rejects updates with UnsupportedOperationException after this log
     * line.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        Logger.d(TAG, "update: uri=" + (uri == null ? "null" : uri.toString()) +
                "; selection=" + (selection == null ? "null" : selection) +
                "; selectionArgs=" + (selectionArgs == null ? "null" : selectionArgs.toString()) +
                "; values=" + (values == null ? "null" : values.toString()) +
                "; targetUri=" + uri.toString());
        return super.update(uri, values, selection, selectionArgs);
    }

    /**
     * ContentProvider's default returns null for any method name.
     */
    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras)
    {
        Logger.d(TAG, "call: method=" + (method == null ? "null" : method) +
                "; arg=" + (arg == null ? "null" : arg));
        return super.call(method, arg, extras);
    }

    /**
     * ContentProvider's version opens the file through openFile and wraps the descriptor, so this
     * call is followed by the openFile2 log line.
     */
    @Nullable
    @Override
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException
    {
        Logger.d(TAG, "openAssetFile2: uri=" + (uri == null ? "null" : uri.toString()) +
                "; mode=" + (mode == null ? "null" : mode) +
                "; targetUri=" + uri.toString());
        return super.openAssetFile(uri, mode);
    }

    /**
     * The default ignores the signal and calls the two-argument openAssetFile, which logs again.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Nullable
    @Override
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode, @Nullable CancellationSignal signal)
            throws FileNotFoundException
    {
        Logger.d(TAG, "openAssetFile3: uri=" + (uri == null ? "null" : uri.toString()) +
                "; mode=" + (mode == null ? "null" : mode) +
                "cancelationSignal=" + (signal == null ? "null" : signal.toString()) +
                "; targetUri=" + uri.toString());
        return super.openAssetFile(uri, mode, signal);
    }

    @Nullable
    @Override
    public AssetFileDescriptor openTypedAssetFile(@NonNull Uri uri, @NonNull String mimeTypeFilter, @Nullable Bundle opts)
            throws FileNotFoundException
    {
        Logger.d(TAG, "openTypedAssetFile3: uri=" + (uri == null ? "null" : uri.toString()) +
                "; mimeTypeFilter=" + (mimeTypeFilter == null ? "null" : mimeTypeFilter) +
                ";bundle=" +
                "; targetUri" + uri.toString());
        return super.openTypedAssetFile(uri, mimeTypeFilter, opts);
    }

    /**
     * The default drops the signal and calls the three-argument version, so a client call logs as
     * openTypedAssetFile4 and then openTypedAssetFile3.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Nullable
    @Override
    public AssetFileDescriptor openTypedAssetFile(@NonNull Uri uri, @NonNull String mimeTypeFilter,
                                                  @Nullable Bundle opts, @Nullable CancellationSignal signal)
            throws FileNotFoundException
    {
        Logger.d(TAG, "openTypedAssetFile4: uri=" + (uri == null ? "null" : uri.toString()) +
                "; mimeTypeFilter=" + (mimeTypeFilter == null ? "null" : mimeTypeFilter) +
                "; bundle=" +
                "; CancelationSignal=" + (signal == null ? "null" : signal.toString()) +
                "; targetUri=" + uri.toString());
        return super.openTypedAssetFile(uri, mimeTypeFilter, opts, signal);
    }

    /**
     * FileProvider maps the uri to a file under its configured paths and opens it with the given
     * mode string.
     */
    @Nullable
    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException
    {
        Logger.d(TAG, "openFile2: uri=" + (uri == null ? "null" : uri.toString()) +
                "; mode=" + (mode == null ? "null" : mode) +
                "; stargetUri=" + (uri == null ? "null" : uri.toString()));
        return super.openFile(uri, mode);
    }

    /**
     * The default ignores the signal and calls the two-argument openFile.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Nullable
    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode, @Nullable CancellationSignal signal)
            throws FileNotFoundException
    {
        Logger.d(TAG, "openFile3: uri=" + (uri == null ? "null" : uri.toString()) +
                "; mode=" + (mode == null ? "null" : mode) +
                "; CancellationSignal=" + (signal == null ? "null" : signal.toString()) +
                "; targetUri=" + uri.toString());
        return super.openFile(uri, mode, signal);
    }

    /**
     * ContentProvider creates a pipe, hands the write end to func on a background thread and
     * returns the read end.
     */
    @NonNull
    @Override
    public <T> ParcelFileDescriptor openPipeHelper(@NonNull Uri uri, @NonNull String mimeType,
                                                   @Nullable Bundle opts, @Nullable T args,
                                                   @NonNull ContentProvider.PipeDataWriter<T> func) throws FileNotFoundException
    {
        Logger.d(TAG, "openPipeHelper: uri=" + (uri == null ? "null" : uri.toString()) +
                "; mimeType=" + (mimeType == null ? "null" : mimeType) +
                "; targetUri=" + uri.toString());
        return super.openPipeHelper(uri, mimeType, opts, args, func);
    }

    /**
     * The default returns null, meaning no typed streams are offered.
     */
    @Nullable
    @Override
    public String[] getStreamTypes(@NonNull Uri uri, @NonNull String mimeTypeFilter)
    {
        Logger.d(TAG, "getStreamTypes: uri=" + uri.toString() +
                "; mimeTypeFilter=" + mimeTypeFilter +
                "; targetUri=" + uri.toString());
        return super.getStreamTypes(uri, mimeTypeFilter);
    }

    /**
     * The default returns false.
     */
    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public boolean refresh(Uri uri, @Nullable Bundle extras, @Nullable CancellationSignal cancellationSignal)
    {
        Logger.d(TAG, "refresh, uri=" + uri.toString() +
                "; args=" + "; CancellationSignal=" +
                (cancellationSignal == null ? "null" : cancellationSignal.toString()));
        return super.refresh(uri, extras, cancellationSignal);
    }

    /**
     * ContentProvider's version unpacks selection, arguments and sort order from queryArgs and
     * calls the six-argument query, which logs again.
     */
    @TargetApi(Build.VERSION_CODES.O)
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable Bundle queryArgs, @Nullable CancellationSignal cancellationSignal)
    {
        Logger.d(TAG, "query: uri=" + (uri == null ? "null" : uri.toString()) +
                "; selection=" + (projection == null ? "null" : projection) +
                "; selectionArgs=" + (queryArgs == null ? "null" : queryArgs.toString()) +
                "; targetUri" + uri.toString());
        return super.query(uri, projection, queryArgs, cancellationSignal);
    }

    /**
     * The default drops the signal and calls the five-argument query, so a single client query can
     * log up to three times.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder, @Nullable CancellationSignal cancellationSignal)
    {
        Logger.d(TAG, "query: uri=" + (uri == null ? "null" : uri.toString()) +
                "; selection=" + (selection == null ? "null" : selection) +
                "; selectionArgs=" + (selectionArgs == null ? "null" : selectionArgs.toString()) +
                "; projection=" + (projection == null ? "null" : projection.toString()) +
                "; sortOrder=" + (sortOrder == null ? "null" : sortOrder) +
                "; targetUri" + uri.toString());
        return super.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
    }

    /**
     * Passes straight through with no log line; ContentProvider's default calls insert once per
     * element, so an empty array returns 0 and the first element is logged and then rejected by
     * FileProvider.
     */
    @Override
    public int bulkInsert(@NonNull Uri url, @NonNull ContentValues[] values)
    {
        return super.bulkInsert(url, values);
    }

    /**
     * The default returns null, meaning the provider offers no canonical form for the uri.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Nullable
    @Override
    public Uri canonicalize(@NonNull Uri url)
    {
        Logger.d(TAG, "canonicalize, url=" + url.toString() +
                "; targetUri=" + url.toString());
        return super.canonicalize(url);
    }

    /**
     * The default returns url unchanged.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Nullable
    @Override
    public Uri uncanonicalize(@NonNull Uri url)
    {
        Logger.d(TAG, "canonicalize, url=" + url.toString() +
                "; targetUri=" + url.toString());
        return super.uncanonicalize(url);
    }

    private static Uri getTargetUri(Uri uri)
    {
        return uri;
    }
}
