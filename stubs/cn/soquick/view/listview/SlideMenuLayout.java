// Stand-in for the cn.soquick library's slide-menu row: a frame whose owner places the row's content
// and, off to its right, the menu, until the list slides the row open.
package cn.soquick.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SlideMenuLayout extends FrameLayout {
    public SlideMenuLayout(Context context) {
        super(context);
    }

    public SlideMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** How far the row can slide: the width of its menu. */
    public int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) width += getChildAt(i).getMeasuredWidth();
        return width;
    }

    /** Closes the menu. */
    public void reset() {
        scrollTo(0, 0);
    }
}
