package com.calsatro.mall.model.event;

/**
 * A search word for the search boxes, such as "keyword" with one of the recommended words.
 */
public class SearchEvent {
    public String event;
    public String keyword;

    public SearchEvent(String event, String keyword) {
        this.event = event;
        this.keyword = keyword;
    }
}
