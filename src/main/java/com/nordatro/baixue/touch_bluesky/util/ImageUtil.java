/*
 * Resizes a bitmap to an exact size with filtering.
 */
package com.nordatro.baixue.touch_bluesky.util;

import android.graphics.Bitmap;

/**
 * Bitmap resizing.
 */
public class ImageUtil {

    /**
     * Scales the bitmap to exactly newWidth x newHeight pixels, ignoring its aspect ratio. A null
     * bitmap or a size below 1 gives the bitmap back unchanged.
     */
    public static Bitmap zoomImage(Bitmap bitmap, int newWidth, int newHeight) {
        // Rejecting sizes below 1 avoids the IllegalArgumentException that createScaledBitmap
        // throws for zero or negative sizes.
        if (bitmap == null || newWidth < 1 || newHeight < 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
}
