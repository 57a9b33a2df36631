// Stand-in for an outside library: the members that the app calls.
package com.umeng.socialize.media;

public class UMWeb {
}
