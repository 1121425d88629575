/*
 * Turns touch events into pull-to-refresh and push-to-refresh gestures on a PullToRefreshView,
 * along the axis chosen by orientation. onActionDown must see ACTION_DOWN first to set the start
 * point and clear both states. onTouchEvent then feeds each ACTION_MOVE to handleMove, which grows
 * the header at the pullable edge or the footer at the pushable edge and moves that side between
 * START and READY against its threshold. ACTION_UP runs finishPull, which fires a refresh only
 * from READY.
 */
package flexlayout;

import android.view.MotionEvent;

public class PullToRefreshHandler {
    private PullToRefreshView target;
    /**
     * Size the header (height for orientation 2, width for 1) must exceed to reach PULL_READY; the
     * push thresholds do the same for the footer. At the default 0, any growth counts.
     */
    public int pullHeightThreshold = 0;
    public int pullWidthThreshold = 0;
    public int pushHeightThreshold = 0;
    public int pushWidthThreshold = 0;

    private int pullState = PullToRefreshView.STATE_NONE;
    private int pushState = PullToRefreshView.STATE_PUSH_IDLE;
    private int action = 4;

    private int orientation;
    private Boolean pullTriggered = false;
    private Boolean pushTriggered = false;

    private float currentX;
    private float currentY;
    private float lastX = 0f;
    private float lastY = 0f;
    private int deltaY;
    private int deltaX;

    public PullToRefreshHandler(PullToRefreshView target, int orientation) {
        this.target = target;
        this.orientation = orientation;
    }

    public void setPullHeightThreshold(int value) {
        pullHeightThreshold = value;
    }

    public void setPushHeightThreshold(int value) {
        pushHeightThreshold = value;
    }

    public void setPullWidthThreshold(int value) {
        pullWidthThreshold = value;
    }

    public void setPushWidthThreshold(int value) {
        pushWidthThreshold = value;
    }


    /**
     * Only a move to NONE resets the header view; handleMove assigns pullState directly, so
     * leaving the edge there does not reset it.
     */
    public void setPullState(int state) {
        pullState = state;
        if (pullState == PullToRefreshView.STATE_NONE) {
            target.resetPullHeaderView();
        }
    }

    public int getPullState() {
        return pullState;
    }

    public void setPushState(int value) {
        pushState = value;
        if (pushState == PullToRefreshView.STATE_PUSH_IDLE)
            target.resetPushFooterView();
    }

    public int getPushState() {
        return pushState;
    }


    /**
     * Only ACTION_DOWN acts. It sets the origin for the first move delta and returns both sides to
     * NONE and PUSH_IDLE with header and footer reset, so each gesture starts idle.
     */
    public void onActionDown(MotionEvent event) {
        action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
            lastX = event.getX();
            pullState = PullToRefreshView.STATE_NONE;
            pushState = PullToRefreshView.STATE_PUSH_IDLE;
            target.resetPullHeaderView();
            target.resetPushFooterView();
        }
    }

    public void onTouchEvent(MotionEvent event) {
        action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;
            // Release settles the gesture before the flags and origin are cleared. With the origin
            // at 0, a move that arrives without a prior onActionDown measures its first delta from
            // (0, 0).
            case MotionEvent.ACTION_UP:
                finishPull();
                pullTriggered = false;
                pushTriggered = false;
                lastY = 0;
                lastX = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Deltas are truncated toward zero on each side: lastY 10.0 to 13.7 gives 3, and to 6.3 gives
     * -3. Since lastY takes the exact float, the dropped fraction is not carried into the next
     * event.
     */
    private void handleMove(MotionEvent event) {
        currentX = event.getX();
        currentY = event.getY();
        if (currentX > lastX) {
            deltaX = (int) (currentX - lastX);
        }
        else {
            deltaX = -((int) (lastX - currentX));
        }

        if (currentY > lastY) {
            deltaY = (int) (currentY - lastY);
        } else {
            deltaY = -((int) (lastY - currentY));
        }
        lastX = currentX;
        lastY = currentY;

        // orientation 2 works on the Y axis, 1 on the X axis
        if (orientation == 2) {
            // The pull edge wins when both edges hold. Off it, the pull side drops to NONE without
            // a header reset before the push edge is tried; off both, both sides go idle.
            // Orientations other than 1 and 2 ignore moves.
            if (target.isAtPullablePositionInYAxis()) {
                updatePullHeight();
                return;
            }

            pullState = PullToRefreshView.STATE_NONE;
            pullTriggered = false;
            if (target.isAtPushablePositionInYAxis()) {
                updatePushHeight();
                return;
            }
            pushState = PullToRefreshView.STATE_PUSH_IDLE;
            pushTriggered = false;
        } else if (orientation == 1) {
            if (target.isAtPullablePositionInXAxis()) {
                updatePullWidth();
                return;
            }

            pullState = PullToRefreshView.STATE_NONE;
            pullTriggered = false;
            if (target.isAtPushablePositionInXAxis()) {
                updatePushWidth();
                return;
            }
            pushState = PullToRefreshView.STATE_PUSH_IDLE;
            pushTriggered = false;
        }
    }

    /**
     * deltaY is passed as is, positive when the finger moves down, and only a downward move leaves
     * NONE. With a threshold of 100, height 101 goes START to READY, 100 keeps the current state,
     * and 99 goes READY back to START.
     */
    private void updatePullHeight() {
        target.increasePullViewHeight(deltaY);
        int headerHeight = target.getPullToRefreshViewHeight();
        if ((pullState == PullToRefreshView.STATE_NONE) && (deltaY > 0)) {
            setPullState(PullToRefreshView.STATE_PULL_START);
            pullTriggered = true;
            target.onPullToRefresh(PullToRefreshView.STATE_PULL_START);
        } else if ((pullState == PullToRefreshView.STATE_PULL_START) && (headerHeight > pullHeightThreshold)) {
            setPullState(PullToRefreshView.STATE_PULL_READY);
            target.onPullToRefresh(PullToRefreshView.STATE_PULL_READY);
        } else if ((pullState == PullToRefreshView.STATE_PULL_READY) && (headerHeight < pullHeightThreshold)) {
            setPullState(PullToRefreshView.STATE_PULL_START);
            target.onPullToRefresh(PullToRefreshView.STATE_PULL_START);
        }
    }

    /**
     * The footer gets the opposite sign, so an upward move is a positive increase. Unlike the pull
     * side, PUSH_IDLE moves to PUSH_START on any move at the pushable edge, whatever its
     * direction.
     */
    private void updatePushHeight() {
        target.increasePushViewHeight(-deltaY);
        int curHeight = target.getPushToRefreshViewHeight();
        if (pushState == PullToRefreshView.STATE_PUSH_IDLE) {
            setPushState(PullToRefreshView.STATE_PUSH_START);
            pushTriggered = true;
            target.onPushToRefresh(PullToRefreshView.STATE_PUSH_START);
        } else if ((pushState == PullToRefreshView.STATE_PUSH_START) && (curHeight > pushHeightThreshold)) {
            setPushState(PullToRefreshView.STATE_PUSH_READY);
            target.onPushToRefresh(PullToRefreshView.STATE_PUSH_READY);
        } else if ((pushState == PullToRefreshView.STATE_PUSH_READY)
                && (curHeight < pushHeightThreshold)) {
            setPushState(PullToRefreshView.STATE_PUSH_START);
            target.onPushToRefresh(PullToRefreshView.STATE_PUSH_START);
        }
    }

    /**
     * Same steps as updatePullHeight on the X axis: a rightward move leaves NONE, and the width is
     * compared to pullWidthThreshold.
     */
    public void updatePullWidth() {
        target.increasePullViewWidth(deltaX);
        int pullViewWidth = target.getPullToRefreshViewWidth();
        if (pullState == PullToRefreshView.STATE_NONE && deltaX > 0) {
            pullTriggered = true;
            setPullState(PullToRefreshView.STATE_PULL_START);
            target.onPullToRefresh(PullToRefreshView.STATE_PULL_START);
        } else if (pullState == PullToRefreshView.STATE_PULL_START
                && pullViewWidth > pullWidthThreshold) {
            setPullState(PullToRefreshView.STATE_PULL_READY);
            target.onPullToRefresh(PullToRefreshView.STATE_PULL_READY);
        } else if (pullState == PullToRefreshView.STATE_PULL_READY
                && pullViewWidth < pullWidthThreshold) {
            setPullState(PullToRefreshView.STATE_PULL_START);
            target.onPullToRefresh(PullToRefreshView.STATE_PULL_START);
        }
    }

    /**
     * Mirrors updatePushHeight with -deltaX, so a leftward move is a positive increase.
     */
    private void updatePushWidth() {
        target.increasePushViewWidth(-deltaX);
        int pushViewWidth = target.getPushToRefreshViewWidth();
        if (pushState == PullToRefreshView.STATE_PUSH_IDLE) {
            pushTriggered = true;
            setPushState(PullToRefreshView.STATE_PUSH_START);
            target.onPushToRefresh(PullToRefreshView.STATE_PUSH_START);
        } else if (pushState == PullToRefreshView.STATE_PUSH_START
                && pushViewWidth > pushWidthThreshold) {
            setPushState(PullToRefreshView.STATE_PUSH_READY);
            target.onPushToRefresh(PullToRefreshView.STATE_PUSH_READY);
        } else if (pushState == PullToRefreshView.STATE_PUSH_READY
                && pushViewWidth < pushWidthThreshold) {
            setPushState(PullToRefreshView.STATE_PUSH_START);
            target.onPushToRefresh(PullToRefreshView.STATE_PUSH_START);
        }
    }

    /**
     * Pull is checked before push, so at most one side is settled per release. From READY the
     * refresh is raised and the view reset at once, leaving REFRESHING. From START only the view
     * is reset, and the state stays START until the next onActionDown. Any other pair, such as
     * REFRESHING from an earlier release, returns to NONE and PUSH_IDLE.
     */
    private void finishPull() {
        if (pullState == PullToRefreshView.STATE_PULL_READY) {
            setPullState(PullToRefreshView.STATE_PULL_REFRESHING);
            target.onPullToRefresh(PullToRefreshView.STATE_PULL_REFRESHING);
            target.raiseOnPullToRefresh();
            target.resetPullHeaderView();
        } else if (pullState == PullToRefreshView.STATE_PULL_START) {
            target.resetPullHeaderView();
        } else if (pushState == PullToRefreshView.STATE_PUSH_READY) {
            setPushState(PullToRefreshView.STATE_PUSH_REFRESHING);
            target.onPushToRefresh(PullToRefreshView.STATE_PUSH_REFRESHING);
            target.raiseOnPushToRefresh();
            target.resetPushFooterView();
        } else if (pushState == PullToRefreshView.STATE_PUSH_START) {
            target.resetPushFooterView();
        } else {
            if (pullState != PullToRefreshView.STATE_NONE) {
                pullState = PullToRefreshView.STATE_NONE;
                target.resetPullHeaderView();
            }

            if (pushState != PullToRefreshView.STATE_PUSH_IDLE) {
                pushState = PullToRefreshView.STATE_PUSH_IDLE;
                target.resetPushFooterView();
            }
        }
    }

    /**
     * True from the move that starts a pull or push until ACTION_UP or leaving that edge.
     * ACTION_UP clears both flags after finishPull, so this is false once the refresh has been
     * raised.
     */
    public boolean isRefreshing() {
        return pushTriggered || pullTriggered;
    }
}
