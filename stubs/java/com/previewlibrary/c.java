// Stand-in for ZoomPreviewPicture (com.previewlibrary, not served): holds the image loader the
// preview uses (obfuscated names kept).
package com.previewlibrary;

public final class c {
    private static final c INSTANCE = new c();

    private com.previewlibrary.a.a loader;

    public static c a() {
        return INSTANCE;
    }

    public void a(com.previewlibrary.a.a loader) {
        this.loader = loader;
    }

    public com.previewlibrary.a.a b() {
        return loader;
    }
}
