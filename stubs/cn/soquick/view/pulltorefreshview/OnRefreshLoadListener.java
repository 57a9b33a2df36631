// Stand-in for the cn.soquick library's refresh listener. The screens implement the pull-progress
// callbacks of several of its versions; the stand-in reports refresh and load-more and lets each
// progress callback default to nothing.
package cn.soquick.view.pulltorefreshview;

public interface OnRefreshLoadListener {
    void onRefresh();

    void onLoadMore();

    /** The content scrolled: its first row's top, and whether it is at its top or bottom. */
    default void onContentScroll(int top, boolean atTop, boolean atBottom) {
    }

    default void onPullProgress(float progress, boolean isRefresh, boolean isLoad) {
    }

    default void onScrollProgress(float startVisible, float visibleAllItems, int scrollY) {
    }

    default void onStateChanged(int state) {
    }

    default void onAction(int state) {
    }

    default void onPullOffset(float angle, float totalHeight, int which) {
    }

    default void onPullPercent(float percent, boolean isUp, boolean isHeader) {
    }

    default void onPullEnd(int which) {
    }

    default void onPullStart(int percent) {
    }

    default void onPull(float pull, boolean firstVisible, boolean lastVisible) {
    }

    default void onPullRelease(int which) {
    }

    default void onPullDistance(float delta, float total, int which) {
    }

    default void onStateChange(int state) {
    }
}
