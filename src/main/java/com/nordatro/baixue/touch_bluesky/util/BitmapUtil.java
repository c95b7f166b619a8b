/*
 * Joins two bitmaps into one taller ARGB_8888 bitmap. scaleToWidth first brings both to a common
 * width, and then both are drawn one under the other on a canvas.
 */
package com.nordatro.baixue.touch_bluesky.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Bitmap joining.
 */
public class BitmapUtil {

    /**
     * Stacks topBitmap above bottomBitmap. When the widths differ, the narrower one is scaled to
     * the wider width if isBaseMax, otherwise the wider one to the narrower width, keeping aspect
     * ratios. If one bitmap is null the other is returned.
     */
    public static Bitmap mergeBitmap_TB(Bitmap topBitmap, Bitmap bottomBitmap, boolean isBaseMax) {
        if (topBitmap == null) {
            return bottomBitmap;
        }
        if (bottomBitmap == null) {
            return topBitmap;
        }
        // Example: widths 400 and 300 give 400 with isBaseMax, so a 300 x 150 bitmap is scaled to
        // 400 x 200; without isBaseMax the width is 300.
        int width = isBaseMax ? Math.max(topBitmap.getWidth(), bottomBitmap.getWidth())
                : Math.min(topBitmap.getWidth(), bottomBitmap.getWidth());
        Bitmap top = scaleToWidth(topBitmap, width);
        Bitmap bottom = scaleToWidth(bottomBitmap, width);
        Bitmap result = Bitmap.createBitmap(width, top.getHeight() + bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(top, 0, 0, null);
        // The bottom bitmap starts at the top one's scaled height, so the two never overlap and
        // the result has no gap.
        canvas.drawBitmap(bottom, 0, top.getHeight(), null);
        return result;
    }

    private static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        if (bitmap.getWidth() == width) {
            return bitmap;
        }
        // The height follows the width ratio and is kept at least 1 pixel, because
        // createScaledBitmap rejects a zero size.
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
