// Stand-in for ZoomPreviewPicture (com.previewlibrary, not served): holds the image loader the
// preview uses.
package com.previewlibrary;

import com.previewlibrary.loader.IZoomMediaLoader;

public final class ZoomMediaLoader {
    private static final ZoomMediaLoader INSTANCE = new ZoomMediaLoader();

    private IZoomMediaLoader loader;

    public static ZoomMediaLoader getInstance() {
        return INSTANCE;
    }

    public void init(IZoomMediaLoader loader) {
        this.loader = loader;
    }

    /**
     * In this stub, a loader that was never passed to init gives null, unlike ZoomPreviewPicture,
     * which throws.
     */
    public IZoomMediaLoader getLoader() {
        return loader;
    }
}
