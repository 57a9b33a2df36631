// Stand-in for an outside library: the members that the app calls.
package com.tencent.mm.opensdk.modelmsg;

public class WXImageObject {
}
