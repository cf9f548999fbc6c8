/*
 * Writes a bitmap as a full-quality PNG into a folder, naming the file by the current time in
 * milliseconds. It returns false when the folder is missing and cannot be created.
 */
package utils;

import android.graphics.Bitmap;

import java.io.File;

/** 保存图片到指定文件夹 */
public class ThemeImage {
    public static boolean SavaImage(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) return false;
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) return false;
        return AppUtils.writeBitmap(bitmap, new File(dir, System.currentTimeMillis() + ".png"), Bitmap.CompressFormat.PNG, 100);
    }
}
