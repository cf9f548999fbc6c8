/*
 * Deletes everything inside the app's internal cache directory and, when external storage is
 * mounted, inside its external cache directory. The directories themselves are kept.
 */
package utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** 清除应用缓存 */
public class DataCleanManager {
    public static void clearAllCache(Context context) throws Exception {
        deleteChildren(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteChildren(context.getExternalCacheDir());
        }
    }

    private static void deleteChildren(File dir) {
        if (dir == null || !dir.isDirectory()) return;
        File[] children = dir.listFiles();
        // listFiles returns null on an I/O error, and then this folder is skipped.
        if (children == null) return;
        for (File child : children) {
            // The child's contents are emptied first because File.delete fails on a non-empty
            // directory.
            deleteChildren(child);
            child.delete();
        }
    }
}
