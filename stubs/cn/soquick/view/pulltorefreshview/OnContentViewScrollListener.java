// Stand-in for the cn.soquick library: told when a list's content reaches its bottom.
package cn.soquick.view.pulltorefreshview;

public interface OnContentViewScrollListener {
    void onScrollBottom();
}
