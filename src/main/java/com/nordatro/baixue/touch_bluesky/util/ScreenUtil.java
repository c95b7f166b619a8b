/*
 * Reads the display's pixel width and height once in the constructor. Because the fields are
 * final, later changes such as rotation are not reflected in an existing object.
 */
package com.nordatro.baixue.touch_bluesky.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, read when the object is made. Screens and dialogs size their views from
 * it, for example 1080 x 1920 on the portrait machine.
 */
public class ScreenUtil {
    private final int width;
    private final int height;

    public ScreenUtil(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
