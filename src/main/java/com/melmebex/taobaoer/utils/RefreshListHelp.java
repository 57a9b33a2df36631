package com.melmebex.taobaoer.utils;

/**
 * How a list is being loaded: anew from its first page, or its next page.
 */
public class RefreshListHelp {
    public static final int PULLTOREFRESH = 0;
    public static final int REFRESH_MORE = 1;
}
