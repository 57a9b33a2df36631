/*
 * Extends RecyclerView for a StaggeredGridLayoutManager by wrapping whatever adapter is set so
 * that it can add one full-width footer row, and calls a listener to load more items when the user
 * drags upward and the scroll ends with the last row visible. dispatchTouchEvent records the
 * finger's latest vertical movement, and the scroll listener reads that value to decide whether to
 * load more. The loading flag goes up when the listener fires and comes down only through
 * finishLoadMore or resetLoadMoreState, so callers must call one of these after each load. The
 * same listener shows a search view and a back-to-top button, or hides them, based on the visible
 * positions and on how far the list has scrolled.
 */
package com.melmebex.taobaoer.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.jimiws.push.R;
import com.melmebex.taobaoer.utils.ViewUtils;

public class RefreshRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Set when the load-more callback fires; while true, no further load-more can start.
     */
    private boolean loading = false;
    private boolean loadMoreEnabled = false;
    /**
     * Together with loadMoreEnabled and a footerResource other than -1, decides whether the
     * adapter adds its extra footer row.
     */
    private boolean footerShown = true;
    /**
     * A value of -1 means no footer is ever added.
     */
    private int footerResource = R.layout.layout_load_more;

    private View footerView;
    private LoadMoreAdapter loadMoreAdapter;
    private OnLoadMoreListener loadMoreListener;

    private ImageButton toTopButton = null;
    private View searchView = null;
    /**
     * Sums dy only while the scroll runs against the button's current state, and resets to 0 each
     * time the button is shown or hidden.
     */
    private int toTopScrollDistance = 0;
    private boolean toTopShown = true;

    /**
     * Updated only when the scroll state changes; showWithAnimation resets it to 0, which pauses
     * the button logic in onScrolled until the next state change.
     */
    private int lastVisiblePosition = 0;

    private OnClickListener toTopClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            scrollToPosition(0);
        }
    };

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollListener();
    }

    private void initScrollListener() {
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (getAdapter() == null || getLayoutManager() == null) {
                    return;
                }
                // Both callbacks cast the layout manager to StaggeredGridLayoutManager, so any
                // other layout manager throws ClassCastException.
                StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) getLayoutManager();
                int[] lastVisiblePositions = new int[manager.getSpanCount()];
                manager.findLastVisibleItemPositions(lastVisiblePositions);
                // Takes the furthest item across all spans; for example, if the spans end at 10
                // and 12, the result is 12.
                lastVisiblePosition = findMax(lastVisiblePositions);
                // This count includes the footer row when it is shown, so with 20 data items and a
                // footer the count is 21 and loading starts once position 20 is visible; a
                // negative scrollDeltaY means the raw Y of the last move went down.
                int itemCount = getAdapter().getItemCount();
                // Start loading more only when the finger moved up and the last item is reached
                if (scrollDeltaY < 0 && itemCount != 0 && lastVisiblePosition >= itemCount - 1&&!loading&&loadMoreEnabled) {
                    startLoadMore();
                    // Makes sure the next count includes the footer row, so it appears while
                    // loading.
                    footerShown=true;
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) getLayoutManager();
                int[] firstVisiblePositions = new int[manager.getSpanCount()];
                manager.findFirstVisibleItemPositions(firstVisiblePositions);

                // Smallest first-visible index across spans, so the search view appears only after
                // every span has scrolled past item 0.
                int firstVisiblePosition = findMin(firstVisiblePositions);
                if (searchView != null) {
                    if (firstVisiblePosition >= 1) {
                        searchView.setVisibility(VISIBLE);
                    } else {
                        searchView.setVisibility(GONE);
                    }
                }

                // When the list cannot scroll up any further it is at the top, so the button hides
                // and its distance count starts over.
                if (toTopButton != null && !recyclerView.canScrollVertically(-1)) {
                    hideWithAnimation(toTopButton);
                    toTopScrollDistance = 0;
                    toTopShown = false;
                }

                // A negative total means the user has scrolled toward the top. For example, when
                // the button is hidden, dy values of -5 and -6 add up to -11, and once that is
                // below minus the touch slop the button shows. Positive totals hide it in the same
                // way.
                if (toTopButton != null && lastVisiblePosition>=6) {
                    if (toTopScrollDistance < -ViewConfiguration.getTouchSlop()&&!toTopShown) {
                        showWithAnimation(toTopButton);
                        toTopScrollDistance = 0;
                        toTopShown = true;
                    } else if (toTopScrollDistance > ViewConfiguration.getTouchSlop()&&toTopShown) {
                        hideWithAnimation(toTopButton);
                        toTopScrollDistance = 0;
                        toTopShown = false;
                    }

                    // Accumulate only scrolling that goes against the button's current state
                    if ((dy > 0 && toTopShown) || (dy < 0 && !toTopShown)) {
                        toTopScrollDistance = toTopScrollDistance + dy;
                    }
                }

            }
        });
    }

    /** While the list has nothing to show, it is hidden. */
    public void showNoItem() {
        setVisibility(INVISIBLE);
    }

    public void showContent() {
        setVisibility(VISIBLE);
    }

    public ImageButton getToTopButton() {
        return toTopButton;
    }

    public boolean isLoadMoreEnable() {
        return loadMoreEnabled;
    }

    /** GONE while the footer is collapsed, VISIBLE otherwise. */
    public int getFooterVisibility() {
        return footerView != null && footerView.getLayoutParams() != null && footerView.getLayoutParams().height == 1 ? GONE : VISIBLE;
    }

    public void setToTopButton(ImageButton toTopButton) {
        this.toTopButton = toTopButton;
        // The button must not be null; tapping it jumps to position 0 with no smooth scrolling.
        this.toTopButton.setOnClickListener(toTopClickListener);
    }

    public void setSearchView(View searchView) {
        this.searchView = searchView;
    }

    public void showWithAnimation(View view) {
        // Clears the tracked last position, so the button checks in onScrolled stay idle until the
        // next scroll state change sets it again.
        lastVisiblePosition = 0;
        view.setVisibility(VISIBLE);
        ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 1.0f), PropertyValuesHolder.ofFloat("scaleX", 1.0f), PropertyValuesHolder.ofFloat("scaleY", 1.0f)).setDuration(400).start();
    }

    public void hideWithAnimation(View view) {
        // Visibility changes at once; the animation leaves alpha and scale at 0, so the next show
        // animation grows the button from nothing.
        view.setVisibility(INVISIBLE);
        ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 0), PropertyValuesHolder.ofFloat("scaleX", 0), PropertyValuesHolder.ofFloat("scaleY", 0)).setDuration(400).start();
    }

    private int findMax(int[] lastVisiblePositions) {
        // The array has one entry per span, and element 0 seeds the comparison.
        int max = lastVisiblePositions[0];
        for (int value : lastVisiblePositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    private int findMin(int[] firstVisiblePositions) {
        int min = firstVisiblePositions[0];
        for (int value : firstVisiblePositions) {
            if (value < min) {
                min = value;
            }
        }
        return min;
    }

    float lastRawY = 0f;
    private float scrollDeltaY = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw screen coordinates keep the delta independent of the list's own scroll offset.
        float nowRawY = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastRawY = nowRawY;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Holds only the movement of the last move event, not a running total; it is
                // negative when the finger moves up.
                scrollDeltaY = nowRawY - lastRawY;
                lastRawY = nowRawY;
                break;
            }
        }
        // Recording the movement never consumes the event; normal dispatch always goes on.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setAdapter(final Adapter adapter) {
        // Every adapter is wrapped, so getAdapter returns the wrapper and its count may include
        // the footer row.
        loadMoreAdapter = new LoadMoreAdapter(adapter);
        super.setAdapter(loadMoreAdapter);
    }

    public void setLoadMoreEnable(boolean enable) {
        this.loadMoreEnabled = enable;
    }

    public void setFooterResource(int resId) {
        this.footerResource = resId;
    }

    /**
     * Must be called once new data has arrived; otherwise load-more never fires again.
     */
    public void finishLoadMore() {
        loading = false;
    }
    private void startLoadMore() {
        loading = true;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void notifyDataChangedWithFooter() {
        // Clears footerShown (only when a footer resource is set), calls notify, then sets
        // footerShown back to true so later counts include the footer again.
        disableFooter();
        getAdapter().notifyDataSetChanged();
        footerShown = true;
    }

    public void disableFooter() {
        if (footerResource != -1) {
            footerShown = false;
        }
    }

    public void setFooterVisibility(int statusCode) {
        if (statusCode == GONE) {
            if (footerView != null) {
                // Assumes the footer's inner view sits in a LinearLayout, or the cast fails.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerView.getLayoutParams();
                // Uses height 1 rather than 0 to collapse the row, and getFooterVisibility treats
                // that height as GONE.
                lp.height = 1;
                footerView.requestLayout();
            }
        } else {
            if (footerView != null) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerView.getLayoutParams();
                // Any status other than GONE brings the footer back to 50dp, converted to pixels.
                lp.height = ViewUtils.Companion.dip2px(footerView.getContext(), 50);
                footerView.requestLayout();
            }
        }
    }

    public boolean isLoadingMore(){
        return loading;
    }

    public void refreshToTop(){
        // Notifies the adapter first so that position 0 refers to the current data.
        getAdapter().notifyDataSetChanged();
        scrollToPosition(0);
    }

    public void resetLoadMoreState(){
        // Turns load-more on even if the caller had turned it off earlier.
        loadMoreEnabled = true;
        footerShown = true;
        loading = false;
    }

    public class LoadMoreAdapter extends Adapter<ViewHolder> {
        private RecyclerView.Adapter wrappedAdapter;
        // View type reserved for the load-more footer
        private final int footerItemType = Integer.MAX_VALUE;

        public LoadMoreAdapter(RecyclerView.Adapter wrapped) {
            this.wrappedAdapter = wrapped;
        }

        @Override
        public int getItemViewType(int position) {
            // The footer always takes the last position; for example, 10 data items give a count
            // of 11, and position 10 is the footer.
            if (position == getItemCount() - 1 && loadMoreEnabled && footerResource != -1 && footerShown) {
                return footerItemType;
            }
            if (wrappedAdapter.getItemViewType(position) == footerItemType) {
                throw new RuntimeException("adapter中itemType不能为:" + footerItemType);
            }
            // Data positions pass through unchanged, because the footer comes after all data
            // items.
            return wrappedAdapter.getItemViewType(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder vh;
            // If footerShown was cleared between getItemViewType and this call, the footer type
            // goes to the wrapped adapter instead.
            if (viewType == footerItemType && footerShown) {
                View view = LayoutInflater.from(parent.getContext()).inflate(footerResource, parent, false);
                ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).setFullSpan(true);
                // Keeps the inner view with id mFooterView for the footer-height methods; each new
                // footer holder replaces the reference.
                footerView = view.findViewById(R.id.mFooterView);
                vh = new FooterViewHolder(view);
            } else {
                vh = wrappedAdapter.onCreateViewHolder(parent, viewType);
            }
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The footer holder is never bound; its content comes only from the inflated layout.
            if (getItemViewType(position) != footerItemType)
                wrappedAdapter.onBindViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            int count = 0;
            // An empty wrapped adapter gives 0, so a footer never shows on its own.
            if (wrappedAdapter.getItemCount() != 0) {
                count = wrappedAdapter.getItemCount();
                if (loadMoreEnabled && footerResource != -1 && footerShown) {
                    count = count + 1;
                }
            } 
            return count;
        }

        public class FooterViewHolder extends ViewHolder {

            public FooterViewHolder(View itemView) {
                super(itemView);
            }
        }

    }
}
