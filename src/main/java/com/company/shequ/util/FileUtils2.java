/*
 * getFolderSize and deleteFolder both recurse depth-first through listFiles. listFiles returns
 * null for a plain file or a missing path, which ends the recursion there. formatSize turns a byte
 * count into the text shown to the user.
 */
package com.company.shequ.util;

import java.io.File;
import java.text.DecimalFormat;

/** Sizes and clean-up of cache folders (MineActivity). */
public final class FileUtils2 {

    /** Total size in bytes of the files under file; 0 for null or a missing folder. */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** Deletes everything under path, and the folder itself when deleteThisPath. */
    public static void deleteFolder(String path, boolean deleteThisPath) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are deleted first because File.delete cannot remove a folder that still
                // has entries.
                deleteFolder(child.getPath(), true);
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }

    /** e.g. 0B, 512.00KB, 1.50MB, 2.00GB */
    public static String formatSize(long size) {
        DecimalFormat format = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            // Example: 1536 gives 1.50KB and 1572864 gives 1.50MB; sizes below 1024 are shown
            // without decimals.
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
