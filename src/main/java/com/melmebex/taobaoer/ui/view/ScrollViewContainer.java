/*
 * Handles two stacked pages by tracking touches itself in dispatchTouchEvent. While the finger
 * drags, it moves both pages through offset and requestLayout. On release, show settles on one
 * page and tells the listeners. offset and state are shared between the touch code, show and
 * onLayout.
 */
package com.melmebex.taobaoer.ui.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * Two pages one above the other, each as high as the view: pulling up past the end of the first
 * shows the second, pulling down past the top of the second shows the first again. A pull of a
 * fifth of the height turns the page; a shorter one goes back.
 */
public class ScrollViewContainer extends ViewGroup {

    public interface OnShowViewListerner {
        /** state 1: the first page is shown; 2: the second. */
        void onShowViewListerner(int state);
    }

    /**
     * Called each time show settles on the second page, which includes a short pull that returns
     * to it.
     */
    public interface OnLoadSecondViewLister {
        void onLoadSecondViewListerner();
    }

    private OnShowViewListerner showListener;
    private OnLoadSecondViewLister loadListener;
    /**
     * 1 or 2; only show changes it.
     */
    private int state = 1;
    /**
     * How far both pages are moved up, from 0 (first page) to the view's height (second page).
     */
    private int offset;
    private float downY;
    private boolean dragging;

    public ScrollViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnShowViewListerner(OnShowViewListerner listener) {
        showListener = listener;
    }

    public void setOnLoadSecondViewLister(OnLoadSecondViewLister listener) {
        loadListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every child is made exactly the container's size, which the layout below relies on.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // Child i sits i heights down, less the offset. With a height of 1000 and an offset of
            // 300, the first page's top is at -300 and the second's at 700.
            int top = i * (b - t) - offset;
            getChildAt(i).layout(0, top, r - l, top + b - t);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With fewer than two pages there is nothing to switch to, so the touch goes on unchanged.
        if (getChildCount() < 2) {
            return super.dispatchTouchEvent(ev);
        }
        // Measured from the last ACTION_DOWN; the value computed on ACTION_DOWN itself is not
        // used.
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only when the first page can scroll no further down and the finger
                // moves up, or the second page is at its top and the finger moves down.
                if (!dragging && (state == 1 && dy < 0 && !getChildAt(0).canScrollVertically(1)
                        || state == 2 && dy > 0 && !getChildAt(1).canScrollVertically(-1))) {
                    dragging = true;
                    // the page under the finger stops following it
                    long now = SystemClock.uptimeMillis();
                    // Sent once, when the drag starts.
                    MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, ev.getX(), ev.getY(), 0);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    // The offset is clamped to 0..height. For example, on page 2 with a height of
                    // 1000, a finger moved down 150 gives an offset of 850.
                    offset = Math.max(0, Math.min(getHeight(), (int) ((state == 1 ? 0 : getHeight()) - dy)));
                    requestLayout();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // The pull must exceed a fifth of the height (over 200 for 1000), and then 3 -
                    // state swaps 1 and 2. Because dy is measured from ACTION_DOWN, it counts the
                    // movement made before the drag began.
                    show(Math.abs(dy) > getHeight() / 5f ? 3 - state : state);
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The page is snapped into place without animation.
     */
    private void show(int page) {
        state = page;
        offset = page == 2 ? getHeight() : 0;
        requestLayout();
        if (showListener != null) {
            showListener.onShowViewListerner(page);
        }
        if (page == 2 && loadListener != null) {
            loadListener.onLoadSecondViewListerner();
        }
    }
}
