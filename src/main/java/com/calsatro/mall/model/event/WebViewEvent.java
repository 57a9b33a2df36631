package com.calsatro.mall.model.event;

/**
 * A request to the web screen, such as "load" with the address to open.
 */
public class WebViewEvent {
    public String event;
    public String url;

    public WebViewEvent(String event, String url) {
        this.event = event;
        this.url = url;
    }
}
