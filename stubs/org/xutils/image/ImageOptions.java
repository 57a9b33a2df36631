// Stand-in for xUtils (a library no registry here serves): how a picture is loaded; only the default.
package org.xutils.image;

public class ImageOptions {
    public static final ImageOptions DEFAULT = new ImageOptions();
}
