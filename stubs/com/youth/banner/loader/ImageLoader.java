// Stand-in for an outside library: the members that the app calls.
package com.youth.banner.loader;

public abstract class ImageLoader {
}
