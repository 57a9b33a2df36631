// Stand-in for xUtils (a library no registry here serves): a picture fetched to a file.
package org.xutils.image;

import org.xutils.common.Callback;
import org.xutils.http.HttpManager;
import org.xutils.http.RequestParams;

import java.io.File;

public class ImageManager {
    public void loadFile(String url, ImageOptions options, Callback.CacheCallback<File> callback) {
        new HttpManager().get(new RequestParams(url), callback);
    }
}
