// Stand-in for com.zxy.tiny.common.FileWithBitmapResult of the Tiny image compression library:
// the file a bitmap was compressed into, and the bitmap.
package com.zxy.tiny.common;

import android.graphics.Bitmap;

public class FileWithBitmapResult {
    public String outfile;
    public Bitmap bitmap;
}
