// Stand-in for the cn.soquick library's text view that dims while it is pressed.
package cn.soquick.view.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class UITextView extends TextView {
    public UITextView(Context context) {
        super(context);
    }

    public UITextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed ? 0.6f : 1f);
    }
}
