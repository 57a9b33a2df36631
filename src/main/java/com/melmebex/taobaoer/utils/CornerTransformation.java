/*
 * Scales a picture to a set size, paints it into a rounded rectangle, then paints square patches
 * over the corners that should stay sharp. The constructors differ only in an int or float radius
 * and in their defaults: one size for both sides, or all four corners round.
 */
package com.melmebex.taobaoer.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * A Picasso step that scales a picture to the given size and rounds the chosen corners.
 */
public class CornerTransformation implements Transformation {
    private final float radius;
    private final int width;
    private final int height;
    /**
     * Order: top left, top right, bottom left, bottom right, as transform and key read it.
     */
    private final boolean[] corners;

    public CornerTransformation(float radius, int size) {
        this(radius, size, size);
    }

    public CornerTransformation(float radius, int width, int height) {
        this(radius, width, height, true, true, true, true);
    }

    /** The flags say which corners are round: top left, top right, bottom left, bottom right. */
    public CornerTransformation(float radius, int width, int height, boolean topLeft, boolean topRight,
                                boolean bottomLeft, boolean bottomRight) {
        this.radius = radius;
        this.width = width;
        this.height = height;
        this.corners = new boolean[]{topLeft, topRight, bottomLeft, bottomRight};
    }

    public CornerTransformation(int radius, int size) {
        this((float) radius, size, size);
    }

    public CornerTransformation(int radius, int width, int height) {
        this((float) radius, width, height);
    }

    public CornerTransformation(int radius, int width, int height, boolean topLeft, boolean topRight,
                                boolean bottomLeft, boolean bottomRight) {
        this((float) radius, width, height, topLeft, topRight, bottomLeft, bottomRight);
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // A width or height of 0 or less keeps the picture's own side.
        int w = width > 0 ? width : source.getWidth();
        int h = height > 0 ? height : source.getHeight();
        Bitmap scaled = Bitmap.createScaledBitmap(source, w, h, true);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        // square off the corners that are not to be round
        if (!corners[0]) canvas.drawRect(0, 0, radius, radius, paint);
        // Each patch uses the same shader paint, so it fills the corner with the picture. Example:
        // width 200 and radius 20 with top right sharp paints x 180 to 200, y 0 to 20.
        if (!corners[1]) canvas.drawRect(w - radius, 0, w, radius, paint);
        if (!corners[2]) canvas.drawRect(0, h - radius, radius, h, paint);
        if (!corners[3]) canvas.drawRect(w - radius, h - radius, w, h, paint);
        // createScaledBitmap hands back source itself when the size already matches, hence the
        // check.
        if (scaled != source) scaled.recycle();
        source.recycle();
        return out;
    }

    @Override
    public String key() {
        // Picasso caches by this key, so it carries every setting; transformations with a
        // different radius, size or corners get different keys.
        return "corner(" + radius + "," + width + "," + height + "," + corners[0] + corners[1] + corners[2] + corners[3] + ")";
    }
}
