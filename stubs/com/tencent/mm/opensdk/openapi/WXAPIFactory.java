// Stand-in for an outside library: the members that the app calls.
package com.tencent.mm.opensdk.openapi;

public class WXAPIFactory {
}
