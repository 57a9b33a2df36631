// Stand-in for the cn.soquick library's frame that dims while it is pressed.
package cn.soquick.view.viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TouchFrameLayout extends FrameLayout {
    public TouchFrameLayout(Context context) {
        super(context);
    }

    public TouchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed ? 0.6f : 1f);
    }
}
