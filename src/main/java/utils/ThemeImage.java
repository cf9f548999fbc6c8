package utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/** 保存图片到指定文件夹 */
public class ThemeImage {
    public static boolean SavaImage(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) return false;
        FileOutputStream out = null;
        try {
            File dir = new File(path);
            if (!dir.exists() && !dir.mkdirs()) return false;
            File file = new File(dir, System.currentTimeMillis() + ".png");
            out = new FileOutputStream(file);
            boolean ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return ok;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
