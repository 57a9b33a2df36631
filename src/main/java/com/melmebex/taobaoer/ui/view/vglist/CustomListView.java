/*
 * Builds one child per adapter item and wraps the children into rows. fill rebuilds children
 * whenever the adapter changes, and onMeasure and onLayout break rows by the same rule, so sizes
 * and positions agree.
 */
package com.melmebex.taobaoer.ui.view.vglist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Words laid out in rows, like tags: each item as wide as it needs, a new row when the next one
 * doesn't fit, dividerWidth between items and dividerHeight between rows.
 */
public class CustomListView extends ViewGroup {
    private CustomAdapter adapter;
    private OnItemClickListener listener;
    private int dividerWidth;
    private int dividerHeight;
    /**
     * Each notifyDataSetChanged rebuilds every child through fill.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(CustomAdapter adapter) {
        // The old adapter's observer is dropped so that changes to it no longer rebuild this view.
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        // A null adapter leaves the view empty.
        fill();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
        requestLayout();
    }

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
        requestLayout();
    }

    private void fill() {
        // No view is reused: getView gets a null convertView for every item each time.
        removeAllViews();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final int position = i;
            final View item = adapter.getView(i, null, this);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No AdapterView exists here, so the parent argument is null; the position and
                    // id are fixed when the child is built.
                    if (listener != null) listener.onItemClick(null, item, position, adapter.getItemId(position));
                }
            });
            addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The children are wrapped within the width left after padding.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, rowHeight = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A child may be at most as wide as a row, and its height is unbounded.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // A row breaks only when it already has an item (x > 0), so an item too wide for any
            // row still gets a row of its own. With a width of 300, dividers of 10 and three items
            // of 120: x grows to 130, then 260, and since 260 + 120 > 300 the third item starts
            // row two.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                height += rowHeight + dividerHeight;
                x = 0;
                rowHeight = 0;
            }
            // x includes the divider after each item, so the fit test counts the gap before the
            // next one.
            x += child.getMeasuredWidth() + dividerWidth;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The last row is not added inside the loop, so it is added here with the padding.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This must keep the same row-breaking rule as onMeasure, or the children would overflow
        // the measured height.
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                y += rowHeight + dividerHeight;
                x = 0;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + dividerWidth;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
