package com.melmebex.taobaoer.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A check box whose left picture and words are drawn together in the middle of the view.
 */
public class DrawCenterCheckBox extends CheckBox {

    public DrawCenterCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(DrawCenterTextView.centreOffset(this), 0);
        super.onDraw(canvas);
        canvas.restore();
    }
}
