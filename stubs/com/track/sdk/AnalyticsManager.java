// Stand-in for the analytics SDK: it records what it is given and sends nothing.
package com.track.sdk;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsManager {
    private static final AnalyticsManager INSTANCE = new AnalyticsManager();
    public final List<Object> tracked = new ArrayList<>();

    public static AnalyticsManager getInstance() { return INSTANCE; }

    public void track(Object event) { tracked.add(event); }

    public void report(Object event) { tracked.add(event); }
}
