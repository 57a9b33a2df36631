package com.calsatro.mall.model.event;

/**
 * A request to the main screen, such as "showCategory" to open the category drawer.
 */
public class MainEvent {
    public String event;

    public MainEvent(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }
}
