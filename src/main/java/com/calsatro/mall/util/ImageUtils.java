/*
 * Glide-based helpers for loading a URL into an ImageView with rounded corners, a circle crop, a
 * placeholder or a center crop, plus a helper that copies Bundle entries into Intent extras. Every
 * method is static and keeps no state, and each Glide call is tied to the passed context.
 */
package com.calsatro.mall.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.jimiws.push.R;
import com.melmebex.taobaoer.utils.ViewUtils;

import java.io.Serializable;
import java.util.Set;

public class ImageUtils {

    /**
     * Copies each entry of source into target, using the putExtra overload for the value's runtime
     * type. source must not be null. Null values, and values that match none of the listed types,
     * are skipped.
     */
    public static void copyBundleToIntent(Bundle source, Intent target) {
        // With an empty bundle the loop never runs and target is left unchanged.
        Set<String> keys = source.keySet();
        if (keys != null && keys.size() > 0) {
            for (String key : keys) {
                Object value = source.get(key);
                // Boxed primitives and String are tested before Serializable, so they use their
                // typed overloads instead of the Serializable one.
                if (value instanceof Integer) {
                    target.putExtra(key, ((Integer) value).intValue());
                } else if (value instanceof Long) {
                    target.putExtra(key, ((Long) value).longValue());
                } else if (value instanceof Float) {
                    target.putExtra(key, ((Float) value).floatValue());
                } else if (value instanceof Double) {
                    target.putExtra(key, ((Double) value).doubleValue());
                } else if (value instanceof Boolean) {
                    target.putExtra(key, ((Boolean) value).booleanValue());
                } else if (value instanceof String) {
                    target.putExtra(key, (String) value);
                } else if (value instanceof Serializable) {
                    // Any value that is Serializable and not one of the boxed types or String
                    // above is stored through this branch.
                    target.putExtra(key, (Serializable) value);
                } else if (value instanceof Parcelable) {
                    target.putExtra(key, (Parcelable) value);
                } else if (value instanceof Byte[]) {
                    // Only reached for Byte[] values that failed every earlier check.
                    target.putExtra(key, (Byte[]) value);
                } else if (value instanceof String[]) {
                    target.putExtra(key, (String[]) value);
                } else if (value instanceof Long[]) {
                    target.putExtra(key, (Long[]) value);
                }
            }
        }
    }

    /**
     * 加载圆角图片 (圆角半径 5dp)
     * @param context 上下文
     * @param url 图片地址
     * @param imageView 视图
     */
    public static void loadImageWithCorners(Context context, String url, ImageView imageView) {
        // The radius is 5 dp, converted to pixels by dip2px. Every load caches with
        // DiskCacheStrategy.ALL and shows a transparent placeholder.
        RoundedTransform transform = new RoundedTransform(context, ViewUtils.Companion.dip2px(context, 5));
        // The bottom corners stay square: only the top ones are rounded.
        transform.setCornerFlags(false, false, true, true);
        Glide.with(context).load(url).apply(RequestOptions.placeholderOf(R.drawable.transparent).diskCacheStrategy(DiskCacheStrategy.ALL).transform(transform)).into(imageView);
    }

    /**
     * 加载指定圆角半径的图片
     * @param context 上下文
     * @param url 图片地址
     * @param imageView 视图
     * @param radius 圆角半径 (dp)
     */
    public static void loadImageWithRadius(Context context, String url, ImageView imageView, float radius) {
        // radius is in dp and goes through dip2px just as the 5 dp helper does.
        RoundedTransform transform = new RoundedTransform(context, ViewUtils.Companion.dip2px(context, radius));
        // No corner stays square here, unlike the 5dp helper above.
        transform.setCornerFlags(false, false, false, false);
        Glide.with(context).load(url).apply(RequestOptions.placeholderOf(R.drawable.transparent).diskCacheStrategy(DiskCacheStrategy.ALL).transform(transform)).into(imageView);
    }

    /**
     * Plain load with no placeholder, error image or transformation.
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }


    public static void loadImageWithPlaceholder(Context context, String url, int resId, ImageView imageView) {
        // The same resource is used both while loading and when the load fails.
        Glide.with(context).load(url).apply(RequestOptions.placeholderOf(resId).error(resId)).into(imageView);
    }

    /**
     * The CircleCrop transformation crops the image to a circle.
     */
    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
    }

    /**
     * resId is used only as the placeholder; no error image is set, and the image is
     * center-cropped.
     */
    public static void loadImageCenterCrop(Context context, String url, int resId, ImageView imageView) {
        Glide.with(context).load(url).apply(RequestOptions.placeholderOf(resId).centerCrop()).into(imageView);
    }

}
