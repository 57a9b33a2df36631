// Stand-in for xUtils (a library no registry here serves): downloads, each on its own thread, with
// the answer told on the main thread.
package org.xutils.http;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class HttpManager {
    /** Downloads the request's address to its file. */
    public void get(final RequestParams params, final Callback.CommonCallback<File> callback) {
        new Thread(() -> {
            Handler main = new Handler(Looper.getMainLooper());
            try (InputStream in = new URL(params.uri).openStream()) {
                File file = params.saveFilePath != null ? params.target() : File.createTempFile("xutils", null);
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                main.post(() -> {
                    callback.onSuccess(file);
                    callback.onFinished();
                });
            } catch (Exception e) {
                main.post(() -> {
                    callback.onError(e, false);
                    callback.onFinished();
                });
            }
        }).start();
    }
}
