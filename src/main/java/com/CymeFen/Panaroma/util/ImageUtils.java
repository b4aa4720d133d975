package com.CymeFen.Panaroma.util;

import android.graphics.Bitmap;

/**
 * Bitmap helpers for the split tiles.
 */
public class ImageUtils {

    /**
     * Returns src scaled to width x height with filtering, e.g. a 540x540 tile to 1080x1080.
     */
    public static Bitmap resizeBitmap(Bitmap src, int width, int height) {
        return Bitmap.createScaledBitmap(src, width, height, true);
    }
}
