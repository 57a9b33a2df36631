package com.melmebex.taobaoer.utils;

/**
 * Bytes as Base64 text, without line breaks, for uploads in a form field.
 */
public class Base64 {

    public static String encode(byte[] data, int offset, int length) {
        return android.util.Base64.encodeToString(data, offset, length, android.util.Base64.NO_WRAP);
    }
}
