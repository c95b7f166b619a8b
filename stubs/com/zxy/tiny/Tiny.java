// Stand-in for com.zxy.tiny.Tiny of the Tiny image compression library: compresses a bitmap into
// a temporary JPEG file with Android's Bitmap APIs, in the form
// Tiny.getInstance().source(bitmap).asFile().withOptions(options).compressWithReturnBitmapSync().
package com.zxy.tiny;

import android.graphics.Bitmap;

import com.zxy.tiny.common.FileWithBitmapResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Tiny {
    private static final Tiny INSTANCE = new Tiny();
    // Largest side kept when sampling is not kept.
    private static final int MAX_SIDE = 1280;

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public BitmapRequest source(Bitmap bitmap) {
        return new BitmapRequest(bitmap);
    }

    public static class FileCompressOptions {
        /**
         * JPEG quality, 0 to 100.
         */
        public int quality = 76;
        /**
         * Keep the bitmap's size; otherwise a side longer than 1280 pixels is scaled down.
         */
        public boolean isKeepSampling = false;
    }

    public static class BitmapRequest {
        private final Bitmap bitmap;

        BitmapRequest(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public FileRequest asFile() {
            return new FileRequest(bitmap);
        }
    }

    public static class FileRequest {
        private final Bitmap bitmap;
        private FileCompressOptions options = new FileCompressOptions();

        FileRequest(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public FileRequest withOptions(FileCompressOptions options) {
            if (options != null) {
                this.options = options;
            }
            return this;
        }

        /**
         * Compresses into a new file in the temporary folder, on the calling thread. On failure
         * outfile is null.
         */
        public FileWithBitmapResult compressWithReturnBitmapSync() {
            FileWithBitmapResult result = new FileWithBitmapResult();
            if (bitmap == null) {
                return result;
            }
            Bitmap target = bitmap;
            int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (!options.isKeepSampling && side > MAX_SIDE) {
                float scale = MAX_SIDE / (float) side;
                target = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            try {
                File file = File.createTempFile("tiny-", ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    if (!target.compress(Bitmap.CompressFormat.JPEG, Math.max(0, Math.min(100, options.quality)), out)) {
                        file.delete();
                        return result;
                    }
                }
                result.outfile = file.getAbsolutePath();
                result.bitmap = target;
            } catch (IOException e) {
                result.outfile = null;
            }
            return result;
        }
    }
}
