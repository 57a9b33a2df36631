/*
 * The width spec stands in for the height spec, so the height gets the same limits as the width.
 * With an exact width of 300 px the height is exactly 300 px too.
 */
package com.melmebex.taobaoer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A square image: as high as it is wide.
 */
public class EqWImageView extends ImageView {
    public EqWImageView(Context context) {
        super(context);
    }

    public EqWImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
