/*
 * Maps the string names the commons classes use to the launcher's resource ids, so commons code
 * reads its texts from a single place.
 */
package com.seltatra.commons;

import com.android.launcher3.R;

/**
 * The app's string resources the commons classes show.
 */
public final class AppStrings {

    /**
     * Private, so the class is never instantiated. It only holds the nested constants.
     */
    private AppStrings() {
    }

    public static final class Strings {
        public static final int locale_list_label = R.string.commons_locale_follow_system;
        public static final int readStoragePermissionRationale = R.string.commons_read_storage_rationale;
        public static final int writeStoragePermissionRationale = R.string.commons_write_storage_rationale;
        public static final int storagePermissionDenied = R.string.commons_storage_denied;
    }
}
