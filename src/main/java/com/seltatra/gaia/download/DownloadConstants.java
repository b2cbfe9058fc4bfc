/*
 * Holds the log tag shared by the download code.
 */
package com.seltatra.gaia.download;

public final class DownloadConstants {
    public static final String TAG = "asdf-download";
}
