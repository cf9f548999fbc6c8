/*
 * Null-safe string checks: blank after trimming, an 11-digit mobile number, and digits only.
 */
package utils;

import java.util.regex.Pattern;

public class StringUtils {
    /**
     * Matches 1, then a digit from 3 to 9, then nine more digits, so 13812345678 matches and
     * 12812345678 does not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * An empty string fails, since + needs at least one digit.
     */
    private static final Pattern NUMBER = Pattern.compile("^\\d+$");

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isMobileNum(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isNumber(String str) {
        return str != null && NUMBER.matcher(str).matches();
    }
}
