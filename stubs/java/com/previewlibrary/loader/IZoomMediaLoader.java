// Stand-in for ZoomPreviewPicture (com.previewlibrary, not served): the image loader interface the
// preview uses; the app registers its own through ZoomMediaLoader.
package com.previewlibrary.loader;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

public interface IZoomMediaLoader {
    /** Loads the image at path into imageView; listener.onResourceReady() once shown, listener.onLoadFailed() on failure. */
    void displayImage(Fragment fragment, String path, ImageView imageView, MySimpleTarget listener);

    /** The same for an animated GIF. */
    void displayGifImage(Fragment fragment, String path, ImageView imageView, MySimpleTarget listener);

    /** The fragment showing images has stopped. */
    void onStop(Fragment fragment);

    /** Frees the images held in memory. */
    void clearMemory(Context context);
}
