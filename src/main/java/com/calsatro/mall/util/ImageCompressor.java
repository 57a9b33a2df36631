package com.calsatro.mall.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Scales images down to a bounding box and re-encodes them as JPEG under a byte budget. */
public class ImageCompressor {

    /** Scales the bitmap to exactly width x height; null stays null. */
    public static Bitmap compress(Bitmap source, int width, int height) {
        if (source == null) return null;
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    /** Decodes the file within maxWidth x maxHeight and returns JPEG bytes of at most maxBytes where quality allows. */
    public static byte[] compress(File source, int maxWidth, int maxHeight, int maxBytes) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= maxWidth
                && bounds.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) return new byte[0];
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        }
        int quality = 90;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxBytes && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    /** As above, written to dir/fileName; returns that file, or the source when it can't be written. */
    public static File compress(File source, int maxWidth, int maxHeight, int maxBytes, String dir, String fileName) {
        File folder = new File(dir);
        folder.mkdirs();
        File target = new File(folder, fileName);
        byte[] data = compress(source, maxWidth, maxHeight, maxBytes);
        if (data.length == 0) return source;
        try (FileOutputStream out = new FileOutputStream(target)) {
            out.write(data);
            return target;
        } catch (IOException e) {
            return source;
        }
    }
}
