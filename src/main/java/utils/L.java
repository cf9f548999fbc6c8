/*
 * Thin wrapper that writes debug messages to the Android log.
 */
package utils;

import android.util.Log;

/** 项目日志工具 */
public class L {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
