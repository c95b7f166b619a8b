/*
 * Zips files and folders recursively and extracts archives, with both directions sharing one copy
 * loop. zipFiles walks each root through zipFile, giving every entry the path of its parent
 * followed by "/". upZipFile checks each entry against the canonical path of the destination
 * before writing it.
 */
package com.nordatro.baixue.touch_bluesky.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Zip archives that keep the top folder: zipping the folder IPC_Config gives entries such as
 * "IPC_Config/Machine_Set/machineParam.txt", and unzipping that archive into a folder recreates
 * IPC_Config inside it.
 */
public class ZipUtils {
    private static final int BUFFER_SIZE = 8192;

    /**
     * Writes each file, or each folder with everything below it, into a new archive. The archive
     * itself is left out when it lies inside a zipped folder.
     */
    public static void zipFiles(Collection<File> resFileList, File zipFile) throws IOException {
        // Closing the stream at the end of the try block finishes the archive. If a file fails
        // partway, an incomplete zipFile is left on disk.
        try (ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile), BUFFER_SIZE))) {
            for (File file : resFileList) {
                // Each root starts with an empty prefix, so its own name becomes the top folder of
                // its entries.
                zipFile(file, out, "", zipFile);
            }
        }
    }

    private static void zipFile(File file, ZipOutputStream out, String rootPath, File zipFile) throws IOException {
        // Files are compared by absolute path so that an archive written inside a folder being
        // zipped is not read into itself.
        if (file.getAbsoluteFile().equals(zipFile.getAbsoluteFile())) {
            return;
        }
        // Entry names are joined with "/" whatever File.separator is, as zip entries expect.
        String entryName = rootPath + file.getName();
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // A folder entry is written even when the folder is empty, so empty folders survive a
            // round trip. When listFiles returns null, the folder gets an entry but no children.
            out.putNextEntry(new ZipEntry(entryName + "/"));
            out.closeEntry();
            if (children != null) {
                for (File child : children) {
                    zipFile(child, out, entryName + "/", zipFile);
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(entryName));
        try (InputStream in = new BufferedInputStream(new FileInputStream(file), BUFFER_SIZE)) {
            copy(in, out);
        }
        out.closeEntry();
    }

    /**
     * Extracts every entry under folderPath, creating folders as needed. An entry that would land
     * outside folderPath is refused with an IOException.
     */
    public static void upZipFile(File zipFile, String folderPath) throws IOException {
        File folder = new File(folderPath);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folderPath);
        }
        // The trailing separator makes the prefix test exact. Without it, a target under /a/bc
        // would pass for the root /a/b.
        String rootPath = folder.getCanonicalPath() + File.separator;
        try (ZipFile zf = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(folder, entry.getName());
                // Canonical paths resolve ".." and symbolic links, so an entry such as "../x"
                // stops the extraction. Files extracted before it are kept.
                if (!target.getCanonicalPath().startsWith(rootPath)) {
                    throw new IOException("bad zip entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!target.exists() && !target.mkdirs()) {
                        throw new IOException("cannot create " + target.getPath());
                    }
                    continue;
                }
                // Parent folders are made here as well, because an archive may list files without
                // separate folder entries.
                File parent = target.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent.getPath());
                }
                try (InputStream in = zf.getInputStream(entry);
                     OutputStream out = new BufferedOutputStream(new FileOutputStream(target), BUFFER_SIZE)) {
                    // A file that already exists at the target is overwritten.
                    copy(in, out);
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
    }
}
