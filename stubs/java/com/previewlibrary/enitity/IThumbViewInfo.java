// Stand-in for ZoomPreviewPicture (com.previewlibrary, not served): one image handed to the
// preview.
package com.previewlibrary.enitity;

import android.graphics.Rect;
import android.os.Parcelable;

public interface IThumbViewInfo extends Parcelable {
    String getUrl();

    /** Where the thumbnail shows on screen. */
    Rect getBounds();

    String getVideoUrl();
}
