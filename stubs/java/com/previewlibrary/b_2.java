// Stand-in for ZoomPreviewPicture (com.previewlibrary, not served): the library resource ids
// com.previewlibrary.b.b reads (obfuscated names kept).
package com.previewlibrary;

import com.android.launcher3.R;

public final class b_2 {
    public static final class d {
        /** Status bar height used when the platform does not name one. */
        public static final int u = R.dimen.gpreview_status_bar_height;
    }
}
