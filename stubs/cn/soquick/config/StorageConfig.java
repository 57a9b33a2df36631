// Stand-in for the cn.soquick library's storage folders.
package cn.soquick.config;

import android.os.Environment;

import java.io.File;

public class StorageConfig {
    public static final File photoDir = new File(Environment.getExternalStorageDirectory(), "soquick/photo");
    public static final String cameraDir = Environment.getExternalStorageDirectory() + "/soquick/camera";
}
