/*
 * Glide transformation that center-crops the loaded bitmap to the target size, then paints it
 * through a clamped bitmap shader as a rounded rectangle into a bitmap taken from Glide's pool.
 * Corners flagged square through setCornerFlags are painted over again as plain radius-by-radius
 * squares with the same shader, so they show the source pixels right up to the edge. The radius
 * and all four flags feed the disk cache key, equals and hashCode, so transforms with different
 * settings are cached and compared apart.
 */
package com.calsatro.mall.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Crops the image to the view's size and rounds its corners with the given radius in pixels.
 * setCornerFlags names the corners that stay square.
 */
public class RoundedTransform extends BitmapTransformation {
    private final float radius;
    /**
     * All false by default, so every corner is rounded until setCornerFlags says otherwise.
     */
    private boolean leftTopSquare, rightTopSquare, leftBottomSquare, rightBottomSquare;

    public RoundedTransform(Context context, float radius) {
        this.radius = radius;
    }

    /** True keeps that corner square: left top, right top, left bottom, right bottom. */
    public void setCornerFlags(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        leftTopSquare = leftTop;
        rightTopSquare = rightTop;
        leftBottomSquare = leftBottom;
        rightBottomSquare = rightBottom;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Each square is radius wide: with radius 20 on a 200 by 100 result, a square right bottom
        // corner repaints the box from (180, 80) to (200, 100).
        float w = source.getWidth(), h = source.getHeight();
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        if (leftTopSquare) canvas.drawRect(0, 0, radius, radius, paint);
        if (rightTopSquare) canvas.drawRect(w - radius, 0, w, radius, paint);
        if (leftBottomSquare) canvas.drawRect(0, h - radius, radius, h, paint);
        if (rightBottomSquare) canvas.drawRect(w - radius, h - radius, w, h, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Built from the same fields as equals and hashCode, so two equal transforms also share
        // cached results.
        String key = "RoundedTransform" + radius + leftTopSquare + rightTopSquare + leftBottomSquare + rightBottomSquare;
        messageDigest.update(key.getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedTransform)) return false;
        RoundedTransform other = (RoundedTransform) o;
        return radius == other.radius && leftTopSquare == other.leftTopSquare && rightTopSquare == other.rightTopSquare
                && leftBottomSquare == other.leftBottomSquare && rightBottomSquare == other.rightBottomSquare;
    }

    @Override
    public int hashCode() {
        return ("RoundedTransform" + radius + leftTopSquare + rightTopSquare + leftBottomSquare + rightBottomSquare).hashCode();
    }
}
