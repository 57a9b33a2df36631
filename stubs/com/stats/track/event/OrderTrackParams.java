// Stand-in for an analytics SDK's event parameters: it only keeps the values it is given.
package com.stats.track.event;

public class OrderTrackParams extends com.track.sdk.model.OrderTrackParams {
}
