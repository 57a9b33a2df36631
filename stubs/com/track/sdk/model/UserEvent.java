// Stand-in for an analytics SDK's event parameters: it only keeps the values it is given.
package com.track.sdk.model;

public class UserEvent extends com.track.sdk.model.OrderTrackParams {
}
