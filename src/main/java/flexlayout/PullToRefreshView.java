/*
 * Contract a scrolling view fulfils so PullToRefreshHandler can drive its pull header and push
 * footer: edge tests per axis, size changes by signed pixel deltas, size reads for threshold
 * checks, and state and refresh callbacks.
 */
package flexlayout;

public interface PullToRefreshView {
    /**
     * Pull states run 0 to 3 and push states 4 to 7, so the handler keeps one value per side,
     * starting at NONE and PUSH_IDLE.
     */
    static final int STATE_NONE = 0;
    static final int STATE_PULL_START = 1;
    static final int STATE_PULL_READY = 2;
    static final int STATE_PULL_REFRESHING = 3;
    static final int STATE_PUSH_IDLE = 4;
    static final int STATE_PUSH_START = 5;
    static final int STATE_PUSH_READY = 6;
    static final int STATE_PUSH_REFRESHING = 7;
    void resetPullHeaderView();
    void resetPushFooterView();
    void onPullToRefresh(int status);
    void onPushToRefresh(int status);
    void raiseOnPullToRefresh();
    void raiseOnPushToRefresh();

    boolean isAtPullablePositionInXAxis();
    boolean isAtPushablePositionInXAxis();
    boolean isAtPullablePositionInYAxis();
    boolean isAtPushablePositionInYAxis();

    void increasePullViewHeight(int delta);
    void increasePushViewHeight(int delta);

    int getPullToRefreshViewHeight();
    int getPushToRefreshViewHeight();

    void increasePullViewWidth(int delta);
    void increasePushViewWidth(int delta);

    int getPullToRefreshViewWidth();
    int getPushToRefreshViewWidth();
}
