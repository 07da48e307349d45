/*
 * Measures and clears the app's cache directories. getTotalCacheSize and clearAllCache each walk
 * the internal cache dir and, only while external storage is mounted, the external one. They use
 * the recursive helpers getFolderSize and deleteContents. The byte total is turned into a display
 * string by getFormatSize.
 */
package com.welnevio.app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Size and clearing of the app's cache: the internal cache dir and, when storage is mounted,
 * the external one (where the image loader keeps its disk cache).
 */
public class CacheDataManager {

    /**
     * Total size of both cache dirs, human readable; starts with "0" when empty ("0.0Byte").
     */
    public static String getTotalCacheSize(Context context) {
        long cacheSize = getFolderSize(context.getCacheDir());
        // The external cache is counted only when storage is mounted, so an unmounted card adds
        // nothing to the total.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * Deletes the contents of both cache dirs, keeping the dirs themselves.
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        // listFiles gives null for a plain file or an unreadable dir, so the recursion stops there
        // and a null dir counts as empty.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied before their own delete, because File.delete does not remove a
            // directory that still has entries.
            deleteContents(child);
            child.delete();
        }
    }

    private static long getFolderSize(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return 0;
        }
        long size = 0;
        for (File child : children) {
            // Directories are summed recursively and files add their length, so the total covers
            // the whole tree.
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }

    /**
     * 0 to 1023 bytes as "N.0Byte" (so an empty cache is "0.0Byte"), then KB, MB, GB or TB with
     * two decimals ("1.50KB").
     */
    private static String getFormatSize(double size) {
        if (size < 1024) {
            // A double is concatenated here, so 512 bytes prints as "512.0Byte".
            return size + "Byte";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int i = -1;
        // The loop divides by 1024 per unit and stops at TB. For example, 1536 gives 1.5 with i =
        // 0, so the result is "1.50KB", and 5242880 gives "5.00MB".
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        // HALF_UP with scale 2 keeps exactly two decimals, and toPlainString avoids exponent
        // notation for large TB values.
        return BigDecimal.valueOf(size).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[i];
    }
}
