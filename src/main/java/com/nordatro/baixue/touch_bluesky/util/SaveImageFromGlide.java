/*
 * Keeps local copies of remote goods images, each named after the last path segment of its url.
 * saveImage claims the target path in a shared set so that only one copy runs at a time. A worker
 * thread then fetches the file through Glide, copies it to a ".tmp" file beside the target and
 * renames it into place. The claim is always released in finally, whether the save succeeded or
 * failed.
 */
package com.nordatro.baixue.touch_bluesky.util;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps a local copy of goods images. The screens read FileUtil.GOODS_IMAGE_PATH/<last segment of
 * the url> when it exists and otherwise load the url with Glide and call saveImage, so the next
 * bind decodes the image from disk.
 */
public class SaveImageFromGlide {
    /**
     * Absolute target paths whose save is in progress. It is only read or changed while holding
     * its own lock, so two calls for the same url start only one thread.
     */
    private static final Set<String> savingPaths = new HashSet<>();

    /**
     * Fetches the image through Glide's cache on a background thread and writes the original bytes
     * to the local path. The file appears under its final name only when complete. Nothing happens
     * when the copy already exists or is being saved; failures are dropped, and the next bind tries
     * again.
     */
    public static void saveImage(final String url, Context context) {
        if (url == null || url.isEmpty() || context == null) {
            return;
        }
        // For a url ending in "/img/a.png" the last item is "a.png", so the target becomes
        // GOODS_IMAGE_PATH/a.png.
        final String[] items = url.split("/");
        final File target = new File(FileUtil.GOODS_IMAGE_PATH + File.separator + items[items.length - 1]);
        synchronized (savingPaths) {
            // The exists check and the claim share one synchronized block, so no other call can
            // slip in between. add returns false when another thread already holds the path.
            if (target.exists() || !savingPaths.add(target.getAbsolutePath())) {
                return;
            }
        }
        // Glide.with on the application context ties the request to the application rather than to
        // the caller's lifecycle.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File temp = new File(target.getAbsolutePath() + ".tmp");
                try {
                    // submit().get() blocks this worker thread until Glide has the file in its
                    // cache, which is why the work runs on its own thread.
                    File source = Glide.with(appContext).asFile().load(url).submit().get();
                    File dir = target.getParentFile();
                    if (dir != null && !dir.exists() && !dir.mkdirs()) {
                        return;
                    }
                    try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(temp)) {
                        byte[] buffer = new byte[8192];
                        int length;
                        while ((length = in.read(buffer)) != -1) {
                            out.write(buffer, 0, length);
                        }
                    }
                    // When the rename fails, the full copy is deleted and the target stays absent,
                    // so a later call tries again.
                    if (!temp.renameTo(target)) {
                        temp.delete();
                    }
                } catch (IOException | RuntimeException | InterruptedException | java.util.concurrent.ExecutionException e) {
                    temp.delete();
                } finally {
                    // This runs on every exit, including the early return when the folder cannot
                    // be made, so a failed save never blocks later attempts for this path.
                    synchronized (savingPaths) {
                        savingPaths.remove(target.getAbsolutePath());
                    }
                }
            }
        }).start();
    }
}
