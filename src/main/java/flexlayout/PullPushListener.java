/*
 * Touch-down and pull/push refresh callbacks, plus queries whether each may grow.
 */
package flexlayout;

public interface PullPushListener {
    void onTouchDown();

    void notifyPullRefresh();

    void notifyPushRefresh();

    boolean canIncreasePull();

    boolean canIncreasePush();
}
