// Stand-in for the cn.soquick library's file helpers: the members that the app calls.
package cn.soquick.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    public static String getSdCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean delete(String path) {
        return path != null && new File(path).delete();
    }

    public static File createFile(String dir, String name) {
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, name);
        try {
            file.createNewFile();
        } catch (IOException ignored) {
        }
        return file;
    }
}
