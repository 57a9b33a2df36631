// Stand-in for the cn.soquick library: a content view that a pull-to-refresh container can pull.
package cn.soquick.view.pulltorefreshview;

public interface Pullable {
    boolean canPullDown();

    boolean canPullUp();

    void moveToBottom();

    void setOnContentViewScrollListener(OnContentViewScrollListener listener);

    void setOnRefreshLoadListener(OnRefreshLoadListener listener);
}
