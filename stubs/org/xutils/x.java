// Stand-in for xUtils (a library no registry here serves): its entry to pictures and downloads.
package org.xutils;

import org.xutils.http.HttpManager;
import org.xutils.image.ImageManager;

public class x {
    private static final ImageManager image = new ImageManager();
    private static final HttpManager http = new HttpManager();

    public static ImageManager image() {
        return image;
    }

    public static HttpManager http() {
        return http;
    }
}
