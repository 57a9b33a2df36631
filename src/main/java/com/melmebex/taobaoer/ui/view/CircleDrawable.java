/*
 * Paints a bitmap clipped to a circle through a shader, scaled to cover the bounds. draw centers
 * the bitmap on the bounds and scales it, then draws a circle in bitmap coordinates. The intrinsic
 * size is the bitmap's size, and alpha and colour filter go to the shared paint.
 */
package com.melmebex.taobaoer.ui.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A bitmap drawn as a circle, the largest that fits its bounds (an avatar).
 */
public class CircleDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Bitmap bitmap;

    public CircleDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        // CLAMP repeats the edge pixels, but the circle never reaches past the bitmap, so they are
        // never drawn.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    @Override
    public void draw(Canvas canvas) {
        // Half the shorter side, so the circle fits the bounds.
        float radius = Math.min(getBounds().width(), getBounds().height()) / 2f;
        canvas.save();
        canvas.translate(getBounds().left, getBounds().top);
        // Center-crop scale: the larger ratio makes the bitmap cover both sides. For bounds
        // 100×200 and a 50×50 bitmap, the scale is max(2, 4) = 4.
        float scale = Math.max(getBounds().width() / (float) bitmap.getWidth(), getBounds().height() / (float) bitmap.getHeight());
        canvas.translate(getBounds().width() / 2f, getBounds().height() / 2f);
        canvas.scale(scale, scale);
        canvas.translate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        // The canvas is scaled, so the screen radius is divided by scale. In the example, 50 / 4 =
        // 12.5 bitmap pixels gives 50 screen pixels. Empty bounds give scale 0 and a zero radius.
        canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f,
                scale > 0 ? radius / scale : 0, paint);
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Outside the circle nothing is painted.
        return PixelFormat.TRANSLUCENT;
    }
}
