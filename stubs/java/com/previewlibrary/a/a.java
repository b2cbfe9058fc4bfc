// Stand-in for ZoomPreviewPicture (com.previewlibrary, not served): the image loader interface the
// preview uses (obfuscated name kept); the app registers its own through com.previewlibrary.c.
package com.previewlibrary.a;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

public interface a {
    /** Loads the image at path into imageView; listener.a() once shown, listener.b() on failure. */
    void a(Fragment fragment, String path, ImageView imageView, b listener);

    /** The same for an animated GIF. */
    void b(Fragment fragment, String path, ImageView imageView, b listener);

    /** The fragment showing images has stopped. */
    void a(Fragment fragment);

    /** Frees the images held in memory. */
    void a(Context context);
}
