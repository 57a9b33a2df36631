package com.melmebex.taobaoer.bean;

import org.litepal.crud.DataSupport;

/**
 * One search of the search history, kept on the device: its words and when (milliseconds, as text).
 */
public class SearchHisBean extends DataSupport {
    public String searchTxt;
    public String seachTime;
}
