/*
 * A list with slide-out item menus that tracks whether its content is flush with the top or bottom
 * edge, so a pull-to-refresh container can query it through Pullable. Each computeScroll pass
 * compares the first and last visible children against the list height and stores the result in
 * atTop and atBottom. canPullDown and canPullUp read those flags, and the two listeners are
 * notified from the same pass.
 */
package com.calsatro.mall.view.weidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.soquick.view.listview.SlideMenuListView;
import cn.soquick.view.pulltorefreshview.OnContentViewScrollListener;
import cn.soquick.view.pulltorefreshview.OnRefreshLoadListener;
import cn.soquick.view.pulltorefreshview.Pullable;

/**
 * 支持下拉刷新、上拉加载的侧滑菜单列表
 */
public class MPullSlideMenuListView extends  SlideMenuListView  implements Pullable{

	public MPullSlideMenuListView(Context context) {
		super(context);
	}

	public MPullSlideMenuListView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MPullSlideMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * atTop starts true so a pull-down is allowed before the first computeScroll pass; atBottom
	 * starts false.
	 */
	private boolean atTop = true, atBottom = false;

	// 根据首尾可见子项的位置判断列表是否已滚动到顶部或底部
	@Override
	public void computeScroll() {
		super.computeScroll();
		int first = getFirstVisiblePosition();
		int last = getLastVisiblePosition();
		int count = getAdapter().getCount();
		int listHeight = getMeasuredHeight();
		// The whole list fits on screen. The adapter count already includes the header views.
		if (first == 0 && last == count - 1) {
			View firstView = getChildAt(0);
			// Child indexes count from the first visible position, so last - first turns an
			// adapter position into a child index.
			View lastView = getChildAt(last - first);
			if (firstView == null || lastView == null) {
				return;
			}
			// Example: three rows fill 400px of a 600px list, the first top is 0 and the last
			// bottom is 400, so both flags become true.
			if (firstView.getTop() == 0 && lastView.getBottom() <= listHeight) {
				atTop = true;
				atBottom = true;
			} else {
				atTop = false;
				atBottom = false;
				if (firstView.getTop() == 0) {
					atTop = true;
				}
				// An exact match with the measured height is needed; a last row ending above or
				// below it leaves atBottom false.
				if (listHeight == lastView.getBottom()) {
					atBottom = true;
				}
			}
		} else if (first == 0) {
			View view = getChildAt(first);
			if (view == null) {
				return;
			}
			// When the first row is partly scrolled off, neither flag is changed and the earlier
			// values remain.
			if (view.getTop() == 0) {
				atTop = true;
				atBottom = false;
			}
		} else if (last == count - 1) {
			View view = getChildAt(last - first);
			if (view == null) {
				return;
			}
			if (listHeight == view.getBottom()) {
				atTop = false;
				atBottom = true;
				// This runs on every scroll pass while the last row stays flush, so onScrollBottom
				// can fire many times in a row.
				if (contentViewScrollListener != null) {
					contentViewScrollListener.onScrollBottom();
				}
			}
		} else {
			atTop = false;
			atBottom = false;
		}
		// Gets the top offset of the child at index first along with the flags just computed;
		// nothing is reported when that child is absent.
		if (refreshLoadListener != null) {
			View firstView = getChildAt(first);
			if (firstView != null) {
				refreshLoadListener.onContentScroll(firstView.getTop(), atTop, atBottom);
			}
		}
	}

	@Override
	public boolean canPullDown() {
		return atTop;
	}

	@Override
	public boolean canPullUp() {
		return atBottom;
	}

	@Override
	public void moveToBottom() {
		// getCount includes header and footer views, so this selects the very last row of the
		// list.
		setSelection(getCount() - 1);
	}

	private OnContentViewScrollListener contentViewScrollListener;

	@Override
	public void setOnContentViewScrollListener(OnContentViewScrollListener listener) {
		this.contentViewScrollListener = listener;
	}

	private OnRefreshLoadListener refreshLoadListener;

	@Override
	public void setOnRefreshLoadListener(OnRefreshLoadListener RefreshViewListener) {
		this.refreshLoadListener = RefreshViewListener;
	}
}
