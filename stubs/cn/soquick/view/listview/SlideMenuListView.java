// Stand-in for the cn.soquick library's slide-menu list: a horizontal swipe on a SlideMenuLayout
// row slides it open to show its menu; one row is open at a time, and a tap elsewhere closes it.
package cn.soquick.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class SlideMenuListView extends ListView {
    private final int touchSlop;
    private int distance;
    private float downX, downY;
    private boolean sliding;
    private SlideMenuLayout touched, opened;

    public SlideMenuListView(Context context) {
        this(context, null);
    }

    public SlideMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SlideMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The widest a row opens, in pixels; 0 lets each row open to its menu's width. */
    public void setDistance(int distance) {
        this.distance = distance;
    }

    private int openWidth(SlideMenuLayout row) {
        return distance > 0 ? Math.min(distance, row.getMenuWidth()) : row.getMenuWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                sliding = false;
                int position = pointToPosition((int) downX, (int) downY);
                View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                touched = row instanceof SlideMenuLayout ? (SlideMenuLayout) row : null;
                if (opened != null && opened != touched) {
                    opened.reset();
                    opened = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = downX - ev.getX();
                if (!sliding && touched != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    sliding = true;
                }
                if (sliding) {
                    int start = touched == opened ? openWidth(touched) : 0;
                    touched.scrollTo((int) Math.max(0, Math.min(start + dx, openWidth(touched))), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sliding) {
                    sliding = false;
                    boolean open = touched.getScrollX() > openWidth(touched) / 2;
                    touched.scrollTo(open ? openWidth(touched) : 0, 0);
                    opened = open ? touched : null;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
