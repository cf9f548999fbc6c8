/*
 * Shared image helpers: one set of display options for the image loader, and bitmap-to-file
 * writing that ThemeImage also uses.
 */
package utils;

import android.graphics.Bitmap;

import com.briravio.dongzhi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileOutputStream;

public class AppUtils {
    /**
     * One placeholder drawable covers loading, an empty URI and failure. Memory and disk caching
     * are on, and RGB_565 drops alpha to use 2 bytes per pixel instead of 4.
     */
    public static DisplayImageOptions image_display_options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.meiyou)
            .showImageForEmptyUri(R.drawable.meiyou)
            .showImageOnFail(R.drawable.meiyou)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /** 把图片以JPEG格式保存到指定路径 */
    public static boolean saveBitmapToPath(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) return false;
        File file = new File(path);
        // Taking the absolute file first lets a bare name like "a.jpg" resolve to a parent
        // directory instead of null.
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        return writeBitmap(bitmap, file, Bitmap.CompressFormat.JPEG, 90);
    }

    /** 按给定格式把图片写入文件 */
    static boolean writeBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        // Try-with-resources closes the stream even if compress throws. Any error, such as an
        // unwritable path, returns false instead of propagating.
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
