// Stand-in for an outside library: the members that the app calls.
package com.youth.banner;

public class Banner {
}
