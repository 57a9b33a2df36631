package com.melmebex.taobaoer.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text whose left picture and words are drawn together in the middle of the view.
 */
public class DrawCenterTextView extends TextView {

    public DrawCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        float width = getPaint().measureText(getText().toString())
                + (left == null ? 0 : left.getIntrinsicWidth() + getCompoundDrawablePadding());
        canvas.save();
        canvas.translate(Math.max(0, (getWidth() - getPaddingLeft() - getPaddingRight() - width) / 2), 0);
        super.onDraw(canvas);
        canvas.restore();
    }
}
