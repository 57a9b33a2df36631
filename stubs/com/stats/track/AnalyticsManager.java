// Stand-in for an analytics SDK: it records what it is given and sends nothing.
package com.stats.track;

public class AnalyticsManager extends com.track.sdk.AnalyticsManager {
    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    public static AnalyticsManager getInstance() { return INSTANCE; }
}
