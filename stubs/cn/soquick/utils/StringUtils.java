// Stand-in for the cn.soquick library's string helpers, under their other name.
package cn.soquick.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class StringUtils extends cn.soquick.util.StringHelper {
    /** A date written in one pattern, rewritten in another; the text as it is when it does not parse. */
    public static String formatDate(String toPattern, String fromPattern, String value) {
        if (value == null) {
            return "";
        }
        try {
            return new SimpleDateFormat(toPattern, Locale.CHINA)
                    .format(new SimpleDateFormat(fromPattern, Locale.CHINA).parse(value));
        } catch (ParseException e) {
            return value;
        }
    }
}
