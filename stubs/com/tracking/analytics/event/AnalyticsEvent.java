// Stand-in for an analytics SDK's event parameters: it only keeps the values it is given.
package com.tracking.analytics.event;

public class AnalyticsEvent extends com.track.sdk.model.OrderTrackParams {
}
