/*
 * Turns a Drawable into a Bitmap. It reuses the bitmap that a BitmapDrawable already has, and
 * otherwise renders the drawable onto a new ARGB_8888 bitmap.
 */
package com.seltatra.commons.download;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class BitmapEncoder {

    private BitmapEncoder() {
    }

    /**
     * The drawable's own bitmap when it has one, else the drawable drawn at its intrinsic size
     * (at least 1x1).
     */
    public static Bitmap toBitmap(Drawable drawable) {
        // A BitmapDrawable whose bitmap is null goes on to the drawing path.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, so the floor of 1 keeps createBitmap from
        // failing. Such a drawable is drawn at 1x1.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable's bounds are changed as a side effect. The caller sees the new bounds
        // afterwards.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
