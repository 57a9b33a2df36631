// Stand-in for the cn.soquick library's storage folders.
package cn.soquick.config;

import android.os.Environment;

public class StorageConfig {
    public static final String photoDir = Environment.getExternalStorageDirectory() + "/soquick/photo";
    public static final String cameraDir = Environment.getExternalStorageDirectory() + "/soquick/camera";
}
