/*
 * Scans the string once, replacing each backslash-u escape that has four hex digits with its
 * character and copying everything else as is.
 */
package utils;

/** 把接口返回中的 \\uXXXX 转义还原为字符 */
public class DecodeUtils {
    public static String decodeUnicode(String str) {
        if (str == null) return null;
        int len = str.length();
        StringBuilder sb = new StringBuilder(len);
        int i = 0;
        while (i < len) {
            char c = str.charAt(i);
            // A lone trailing backslash is copied unchanged.
            if (c != '\\' || i + 1 >= len) {
                sb.append(c);
                i++;
                continue;
            }
            char next = str.charAt(i + 1);
            if (next == 'u' && i + 6 <= len && isHex(str, i + 2, i + 6)) {
                char ch = (char) Integer.parseInt(str.substring(i + 2, i + 6), 16);
                // 引号、反斜杠和控制字符保留转义,以免破坏JSON
                if (ch == '"' || ch == '\\' || ch < 0x20) {
                    sb.append(str, i, i + 6);
                } else {
                    sb.append(ch);
                }
                i += 6;
            } else {
                // Any other escape, such as \n, is copied and skipped as a pair. Because of this,
                // an escaped backslash followed by u is never read as a unicode escape.
                sb.append(c).append(next);
                i += 2;
            }
        }
        return sb.toString();
    }

    private static boolean isHex(String s, int from, int to) {
        for (int i = from; i < to; i++) {
            if (Character.digit(s.charAt(i), 16) < 0) return false;
        }
        return true;
    }
}
