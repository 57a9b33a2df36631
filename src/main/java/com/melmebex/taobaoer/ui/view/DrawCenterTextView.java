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
        canvas.save();
        canvas.translate(centreOffset(this), 0);
        super.onDraw(canvas);
        canvas.restore();
    }

    /** How far right a text's left picture and words move to stand in the middle of the view. */
    static float centreOffset(TextView view) {
        Drawable left = view.getCompoundDrawables()[0];
        float width = view.getPaint().measureText(view.getText().toString())
                + (left == null ? 0 : left.getIntrinsicWidth() + view.getCompoundDrawablePadding());
        return Math.max(0, (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight() - width) / 2);
    }
}
