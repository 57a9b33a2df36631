// Stand-in for an outside library: the members that the app calls.
package com.umeng.socialize;

public class ShareAction {
}
