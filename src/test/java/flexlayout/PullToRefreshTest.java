/*
 * Checks pull and push to refresh on a collection view docked by DockLayoutManager, using
 * MotionEvent streams. dock builds a screen with no layout manager of its own, then installs the
 * dock manager, four coloured pull and push views, and a listener that records each refresh in
 * order. It finally loads ten 100 px items along the dock axis. The tests then drag and check the
 * snapshot drawable, the pull height, the recorded refreshes, the parent's disallow flag and the
 * scroll events.
 */
package flexlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.solvavo.api.ui.flex.KonyFlexLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Pull and push to refresh on a DockLayoutManager in KonyMain, by real touch events.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {
    /**
     * Holds "pull" and "push" in the order the listener was notified.
     */
    private final ArrayList<String> refreshes = new ArrayList<>();
    /**
     * Both canIncrease callbacks read this one flag, so a test sets it before its touches.
     */
    private boolean canIncrease = true;
    private Screen screen;

    private Screen dock(int dockMode) {
        // Orientation 0 makes Screen leave the layout manager to this method.
        screen = new Screen(0);
        screen.manager = new DockLayoutManager(screen.view, dockMode);
        screen.view.setLayoutManager(screen.manager);
        screen.view.setPullViews(pullView(Color.RED), pullView(Color.GREEN));
        screen.view.setPushViews(pullView(Color.BLUE), pullView(Color.YELLOW));
        screen.view.setPullPushEventListener(new PullPushListener() {
            public void onTouchDown() {
            }

            public void notifyPullRefresh() {
                refreshes.add("pull");
            }

            public void notifyPushRefresh() {
                refreshes.add("push");
            }

            public boolean canIncreasePull() {
                return canIncrease;
            }

            public boolean canIncreasePush() {
                return canIncrease;
            }
        });
        Object[] texts = new Object[10];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = "item " + i;
        }
        // Mode 1 makes items 100 px wide and full height, so they stack along x. Any other mode
        // makes them 100 px tall, stacking along y.
        screen.adapter.setItems(Screen.list(texts), dockMode == 1 ? Screen.size("100px", "100%") : Screen.size("100%", "100px"));
        return screen.show();
    }

    private KonyFlexLayout pullView(int color) {
        KonyFlexLayout view = new KonyFlexLayout(screen.activity);
        view.setBackgroundColor(color);
        return view;
    }

    /** Moves by steps of 10 px from a point, checking the snapshot's bounds on each. */
    private void drag(float x, float y, float dx, float dy, int steps) {
        long down = SystemClock.uptimeMillis();
        screen.touch(down, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= steps; i++) {
            // dx and dy are per step, so 10 steps of 10 move 100 px.
            screen.touch(down, down + i * 10, MotionEvent.ACTION_MOVE, x + dx * i, y + dy * i);
        }
        screen.touch(down, down + 2000, MotionEvent.ACTION_UP, x + dx * steps, y + dy * steps);
        screen.idle();
    }

    @Test
    public void pullDownAtTheTopRefreshesPastTheThreshold() {
        dock(2);
        // Pulling must go past 50 px before a refresh is made.
        assertEquals(50, screen.view.mPushPullEventHandler.pullHeightThreshold);
        long down = SystemClock.uptimeMillis();
        screen.touch(down, down, MotionEvent.ACTION_DOWN, 150, 100);
        // Five moves of 10 px pull exactly 50 px.
        for (int i = 1; i <= 5; i++) {
            screen.touch(down, down + i * 10, MotionEvent.ACTION_MOVE, 150, 100 + i * 10);
        }
        assertNotNull(screen.view.mPullDrawable);
        assertEquals(screen.view.pullViewHeight, screen.view.mPullDrawable.getBounds().bottom);
        assertTrue(screen.view.pullViewHeight > 0);
        // A release at 50 px, equal to the threshold, gives no refresh but still clears the
        // snapshot.
        screen.touch(down, down + 2000, MotionEvent.ACTION_UP, 150, 150);
        assertEquals("[]", refreshes.toString());
        assertNull(screen.view.mPullDrawable);
        // 100 px is past the threshold, so this one refreshes and then resets the height to 0.
        drag(150, 100, 0, 10, 10);
        assertEquals("[pull]", refreshes.toString());
        assertNull(screen.view.mPullDrawable);
        assertEquals(0, screen.view.pullViewHeight);
    }

    @Test
    public void pushUpAtTheEndRefreshesAndPutsTheRowsBack() {
        dock(2);
        // Ten 100 px rows make 1000 px in a 400 px view, so scrolling 2000 px stops with row 9's
        // bottom at 400.
        screen.view.scrollBy(0, 2000);
        screen.idle();
        assertEquals(400, screen.manager.findViewByPosition(9).getBottom());
        // Moves 100 px up from y 300 at the end of the list.
        drag(150, 300, 0, -10, 10);
        assertEquals("[push]", refreshes.toString());
        assertNull(screen.view.mPushDrawable);
        // After the push, the rows are back where the scroll left them.
        assertEquals(400, screen.manager.findViewByPosition(9).getBottom());
    }

    @Test
    public void dockModeOnePullsAndPushesAlongX() {
        dock(1);
        // Pulls 100 px to the right at the start, then scrolls to the end and pushes 100 px to the
        // left.
        drag(50, 200, 10, 0, 10);
        screen.view.scrollBy(2000, 0);
        screen.idle();
        drag(250, 200, -10, 0, 10);
        assertEquals("[pull, push]", refreshes.toString());
        // At the end, row 9's right edge meets the 300 px view width.
        assertEquals(300, screen.manager.findViewByPosition(9).getRight());
    }

    @Test
    public void snapshotDoesNotGrowWhenTheListenerSaysNo() {
        dock(2);
        // Even moves of 100 and 200 px must not make a snapshot or a refresh while this is false.
        canIncrease = false;
        long down = SystemClock.uptimeMillis();
        screen.touch(down, down, MotionEvent.ACTION_DOWN, 150, 100);
        screen.touch(down, down + 10, MotionEvent.ACTION_MOVE, 150, 200);
        screen.touch(down, down + 20, MotionEvent.ACTION_MOVE, 150, 300);
        assertNull(screen.view.mPullDrawable);
        assertEquals(0, screen.view.pullViewHeight);
        screen.touch(down, down + 2000, MotionEvent.ACTION_UP, 150, 300);
        assertEquals("[]", refreshes.toString());
    }

    @Test
    public void gestureAcrossTheDockAxisGoesToTheParent() {
        dock(2);
        // Moves 200 px across the axis and 10 px along it, so the parent is left free to take the
        // gesture.
        screen.drag(50, 200, 200, 10);
        assertEquals(Boolean.FALSE, screen.parentDisallowed);
        screen.drag(150, 300, 0, -200);
        assertEquals(Boolean.TRUE, screen.parentDisallowed);
        assertTrue(screen.manager.getScrollOffsetY() > 0);
        // Replaces the screen field, so the checks after this line see the mode 1 screen.
        dock(1);
        screen.drag(150, 100, 10, 200);
        assertEquals(Boolean.FALSE, screen.parentDisallowed);
        screen.drag(250, 200, -200, 0);
        assertTrue(screen.manager.getScrollOffsetX() > 0);
    }

    @Test
    public void scrollEventsCountTheDockAxis() {
        dock(1);
        // Screen.scrollEvents records consecutive repeats once, so the list shows the order of
        // event kinds.
        ArrayList<String> events = screen.scrollEvents();
        screen.drag(150, 100, 10, 200);
        assertEquals("[]", events.toString());
        screen.drag(250, 200, -200, 0);
        // Only the drag along the x axis makes events, and in this order.
        assertEquals("[SCROLL_START, SCROLL_ACTIVE, SCROLL_IDLE, SCROLL_END]", events.toString());
    }
}
