// Stand-in for the cn.soquick library's text helpers: the members that the app calls.
package cn.soquick.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class StringHelper {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0 || "null".contentEquals(s);
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Object o) {
        return o == null || (o instanceof CharSequence && isEmpty((CharSequence) o));
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static String defaultIfEmpty(String s, String def) {
        return isEmpty(s) ? def : s;
    }

    public static boolean isNumeric(String s) {
        return s != null && s.matches("-?\\d+(\\.\\d+)?");
    }

    public static String randomString(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static String getRandomString(int length) {
        return randomString(length);
    }

    public static String randomId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** An id for one request, to tell its events apart. */
    public static String getSourceId() {
        return randomId();
    }

    /** Milliseconds since 1970. */
    public static long timestamp() {
        return System.currentTimeMillis();
    }

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    public static long currentTimestamp() {
        return System.currentTimeMillis();
    }

    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    public static String getCurrentTime(String pattern) {
        return formatNow(pattern);
    }

    /** The time now, in milliseconds. */
    public static long now() {
        return System.currentTimeMillis();
    }

    public static String currentTime() {
        return formatNow("yyyy-MM-dd HH:mm:ss");
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String formatDate(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** A date written in one pattern, rewritten in another; the text as it is when it does not parse. */
    public static String formatDate(String toPattern, String fromPattern, String value) {
        if (value == null) {
            return "";
        }
        try {
            return new SimpleDateFormat(toPattern, Locale.CHINA).format(new SimpleDateFormat(fromPattern, Locale.CHINA).parse(value));
        } catch (java.text.ParseException e) {
            return value;
        }
    }

    public static String dateToString(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String format(double value, String pattern) {
        return new DecimalFormat(pattern).format(value);
    }

    public static String formatFloat(float value, String pattern) {
        return format(value, pattern);
    }

    /** A number, or a string holding one, in the given pattern; an unparsable string comes back as it is. */
    public static String formatDecimal(Object value, String pattern) {
        try {
            double number = value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value));
            return format(number, pattern);
        } catch (Exception e) {
            return String.valueOf(value);
        }
    }

    /** A map as more query parameters, "&a=1&b=2", for a URL that has its query already; "" for none. */
    public static String toQuery(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append('&').append(entry.getKey()).append('=')
                    .append(entry.getValue() == null ? "" : android.net.Uri.encode(entry.getValue()));
        }
        return sb.toString();
    }

    /** The app's version code, as the app records it when it starts. */
    public static int getVersionCode() {
        return NetworkUtil.versionCode;
    }
}
