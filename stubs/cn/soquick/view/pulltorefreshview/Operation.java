// Stand-in for the cn.soquick library's list operation: a reload from the top, or the next page.
package cn.soquick.view.pulltorefreshview;

public enum Operation {
    REFRESH, LOAD
}
