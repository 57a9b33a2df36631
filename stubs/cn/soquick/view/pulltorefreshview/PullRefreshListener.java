// Stand-in for the cn.soquick library's older refresh listener: the refresh listener, with that
// version's pull-progress callbacks, which default to nothing.
package cn.soquick.view.pulltorefreshview;

public interface PullRefreshListener extends OnRefreshLoadListener {
    default void onPulling(float percent, boolean over, boolean header) {
    }

    default void onMoving(float percent, float event, int action) {
    }

    default void onHeaderChanged(int state) {
    }

    default void onFooterChanged(int state) {
    }
}
