// Stand-in for an outside library: the members that the app calls.
package org.xutils.common;

public class Callback {
}
