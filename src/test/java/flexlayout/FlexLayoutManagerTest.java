/*
 * Robolectric tests of FlexLayoutManager on a KonyCollectionView from the Screen fixture. They
 * check placement in rows or columns that wrap, measuring of unsized and hidden items, scroll
 * clamping and edge callbacks, and recycling. They also check how pending offsets, pending views
 * and scrollToPosition combine with data changes and layout passes, and how taps, drags and
 * configuration changes reach listeners, the parent and the data. bounds reads an attached item's
 * frame; edges installs a recording edge listener.
 */
package flexlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.solvavo.api.ui.collectionview.KonyCollectionView;
import com.solvavo.api.ui.flex.FlexValueParser;
import com.solvavo.vm.LuaTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FlexLayoutManagerTest {
    /**
     * findViewByPosition returns null for a position with no attached view, so this helper then
     * throws NullPointerException.
     */
    private static Rect bounds(Screen screen, int position) {
        View view = screen.manager.findViewByPosition(position);
        return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /**
     * Replaces the manager's edge listener with one that logs "start" or "end" plus the axis, and
     * returns that live list.
     */
    private static ArrayList<String> edges(Screen screen) {
        final ArrayList<String> edges = new ArrayList<>();
        screen.manager.setOnScrollEdgeListener(new CollectionLayoutCallbacks.OnScrollEdgeListener() {
            public void onReachStart(int axis) {
                edges.add("start " + axis);
            }

            public void onReachEnd(int axis) {
                edges.add("end " + axis);
            }
        });
        return edges;
    }

    @Test
    public void showsItemsInRowsThatWrapAtTheWidth() {
        Screen screen = new Screen(2);
        screen.adapter.setItems(Screen.list("a", "b", "c"), Screen.size("40%", "60px"));
        screen.show();
        // 40% of the 300 px width is 120 px, so a third item would end at 360 px, past the width,
        // and wraps to y 60.
        assertEquals(new Rect(0, 0, 120, 60), bounds(screen, 0));
        assertEquals(new Rect(120, 0, 240, 60), bounds(screen, 1));
        assertEquals(new Rect(0, 60, 120, 120), bounds(screen, 2));
        assertEquals("a,b,c", screen.shown());
    }

    @Test
    public void showsItemsInColumnsThatWrapAtTheHeight() {
        Screen screen = new Screen(3);
        screen.adapter.setItems(Screen.list("a", "b", "c"), Screen.size("100dp", "150dp"));
        screen.show();
        // Two 150 px items fill a column, so the third starts a new column at x 100 and only
        // horizontal scrolling is possible.
        assertEquals(new Rect(0, 150, 100, 300), bounds(screen, 1));
        assertEquals(new Rect(100, 0, 200, 150), bounds(screen, 2));
        assertTrue(screen.manager.canScrollHorizontally());
        assertFalse(screen.manager.canScrollVertically());
    }

    @Test
    public void measuresItemsWithoutSizeAndGivesHiddenOnesNoRoom() {
        Screen screen = new Screen(1);
        // 80 NUL chars each replaced by "word " give 400 chars of text.
        String longText = new String(new char[80]).replace("\0", "word ");
        screen.adapter.setItems(Screen.list("a", "hidden", "c", longText), null);
        ((LuaTable) ((LuaTable) screen.adapter.getItems()).get(1)).setTable("isVisible", false);
        screen.show();
        View first = screen.manager.findViewByPosition(0);
        // A MeasureSpec of 0 is UNSPECIFIED with size 0, so this yields the unconstrained size the
        // first item is expected to have.
        first.measure(0, 0);
        assertEquals(new Rect(0, 0, first.getMeasuredWidth(), first.getMeasuredHeight()), bounds(screen, 0));
        assertTrue(first.getWidth() > 0 && first.getHeight() > 0);
        // The hidden item gets no view, and item 2 starts at item 0's right edge.
        assertNull(screen.manager.findViewByPosition(1));
        assertEquals(first.getRight(), bounds(screen, 2).left);
        // A measured item is no wider than the view.
        assertTrue(bounds(screen, 3).width() <= screen.view.getWidth());
        assertTrue(screen.manager.canScrollHorizontally() && screen.manager.canScrollVertically());
    }

    @Test
    public void dragScrollsWithinTheContentAndFiresTheEdgesAtTheThresholds() {
        Screen screen = new Screen(2);
        ArrayList<String> edges = edges(screen);
        // Edge thresholds of 100 px and 200 px, which the edge callbacks below are checked
        // against.
        screen.manager.setMinSize(0, FlexValueParser.parseValue("100px"));
        screen.manager.setMaxSize(0, FlexValueParser.parseValue("200px"));
        // Below its parent's top, the view still scrolls over all of its content.
        ((FrameLayout.LayoutParams) screen.view.getLayoutParams()).topMargin = 60;
        screen.rows(10);
        screen.drag(150, 350, -200, -300);
        int scrolled = screen.manager.getScrollOffsetY();
        // The assertion allows the offset to fall up to 50 px short of the 300 px dragged, but
        // never past it.
        assertTrue(scrolled > 250 && scrolled <= 300);
        assertEquals(0, screen.manager.getScrollOffsetX());
        // Row 3 starts at content y 300, so on screen it sits at 300 minus the offset.
        assertEquals(300 - scrolled, bounds(screen, 3).top);
        // Only the end edge has fired so far, reported on axis 1 for this vertical scroll.
        assertEquals("[end 1]", edges.toString());
        screen.drag(150, 50, 0, 250);
        // Dragging back down fires start on the same axis.
        assertEquals("[end 1, start 1]", edges.toString());
        screen.drag(150, 350, 0, -2000);
        // Ten 100 px rows make 1000 px of content; the offset stops at 600, leaving row 9's bottom
        // at 1000 - 600 = 400.
        assertEquals(600, screen.manager.getScrollOffsetY());
        assertEquals(400, bounds(screen, 9).bottom);
        screen.drag(150, 50, 0, 2000);
        assertEquals(0, screen.manager.getScrollOffsetY());
        assertEquals(0, bounds(screen, 0).top);
    }

    @Test
    public void withoutThresholdsTheEdgesFireOnArrivingAtEachEnd() {
        Screen screen = new Screen(2);
        ArrayList<String> edges = edges(screen);
        screen.manager.setMinSize(0, FlexValueParser.parseValue("-1px"));
        screen.rows(10);
        screen.view.scrollBy(0, 300);
        screen.view.scrollBy(0, 1000);
        screen.view.scrollBy(0, 100);
        screen.view.scrollBy(0, -600);
        // 300 stays inside the range; 1000 clamps at 600 and fires end once; 100 more at the end
        // adds nothing; -600 reaches 0 and fires start.
        assertEquals("[end 1, start 1]", edges.toString());
    }

    @Test
    public void recyclesItemsThatLeaveAndRebindsThemWhenTheyComeBack() {
        Screen screen = new Screen(2).rows(10);
        assertEquals("item 0,item 1,item 2,item 3", screen.shown());
        screen.view.scrollBy(0, 250);
        screen.idle();
        // After 250 px, rows 2 (top -50) to 6 (top 350) overlap the view, while rows 0 and 1 have
        // left.
        assertEquals("item 2,item 3,item 4,item 5,item 6", screen.shown());
        // The departed row 0 is listed in removedPositions.
        assertTrue(screen.manager.removedPositions.contains(0));
        screen.view.scrollBy(0, -250);
        screen.idle();
        assertEquals("item 0,item 1,item 2,item 3", screen.shown());
        // Row 1 is rebound at its original frame once it comes back.
        assertEquals(new Rect(0, 100, 300, 200), bounds(screen, 1));
    }

    @Test
    public void pendingSizeScrollsToAnOffsetBeforeAndAfterTheFirstLayout() {
        Screen screen = new Screen(2);
        screen.manager.setPendingSize(0, FlexValueParser.parseValue("150px"));
        screen.rows(10);
        // Set before the first layout, the pending size becomes the starting offset.
        assertEquals(150, screen.manager.getScrollOffsetY());
        // Row 1 starts at content y 100, so 100 - 150 = -50 on screen.
        assertEquals(-50, bounds(screen, 1).top);
        screen.manager.setPendingSize(0, FlexValueParser.parseValue("450px"));
        assertEquals(450, screen.manager.getScrollOffsetY());
        // Applied after layout as well: row 5 at 500 - 450 = 50, row 8 at 800 - 450 = 350.
        assertEquals(50, bounds(screen, 5).top);
        assertEquals(350, bounds(screen, 8).top);
        screen.manager.setPendingSize(0, FlexValueParser.parseValue("0px"));
        assertEquals(0, bounds(screen, 0).top);
        // At offset 0, the recorded frame for row 1 matches its content position 100 to 200.
        assertEquals(new Rect(0, 100, 300, 200), screen.manager.childRects.get(1));
    }

    @Test
    public void clampToAShrunkenRangeMovesTheShownRowsToo() {
        Screen screen = new Screen(2);
        screen.manager.setPendingSize(0, FlexValueParser.parseValue("900px"));
        screen.rows(10);
        // 900 exceeds the 600 px maximum (1000 px content, rows ending at 400), so it is clamped
        // and the shown rows are placed for 600.
        assertEquals(600, screen.manager.getScrollOffsetY());
        assertEquals("item 6,item 7,item 8,item 9", screen.shown());
        assertEquals(new Rect(0, 300, 300, 400), bounds(screen, 9));
        assertEquals(new Rect(0, 0, 300, 100), bounds(screen, 6));
    }

    @Test
    public void scrollToPositionThatMovesNothingKeepsNoSkip() {
        Screen screen = new Screen(2).rows(10);
        // Already at the top, this scroll moves nothing; the data change after it must still be
        // laid out, so no skipped layout may be left pending.
        screen.view.scrollToPosition(0);
        screen.adapter.setItems(Screen.list("new"), Screen.size("100%", "100px"));
        screen.idle();
        assertEquals("new", screen.shown());
    }

    @Test
    public void dataChangeInTheSameStepAsAScrollToPositionShows() {
        Screen screen = new Screen(2).rows(10);
        screen.view.scrollBy(0, 300);
        screen.idle();
        screen.view.scrollToPosition(0);
        screen.adapter.setItems(Screen.list("a", "b", "c", "d", "e", "f"), Screen.size("100%", "100px"));
        screen.idle();
        // The scroll and the new items land in one idle, and the first four new rows show from the
        // top.
        assertEquals("a,b,c,d", screen.shown());
        screen.rows(10);
        screen.view.scrollBy(0, 300);
        screen.idle();
        screen.view.scrollToPosition(6);
        screen.adapter.setItemsInSection(Screen.item("CHANGED7"), 7, 0, null);
        screen.idle();
        // Position 6 at the top shows rows 6 to 9, and the item replaced at 7 in the same step
        // appears updated.
        assertEquals("item 6,CHANGED7,item 8,item 9", screen.shown());
    }

    @Test
    public void scrollToPositionScrollsToAnItemAndKeepsTheLayout() {
        Screen screen = new Screen(2).rows(10);
        screen.view.scrollToPosition(3);
        // With 100 px rows, row 3 starts at 300, so that becomes the offset and row 3's top is 0.
        assertEquals(300, screen.manager.getScrollOffsetY());
        assertEquals(0, bounds(screen, 3).top);
        screen.view.requestLayout();
        screen.idle();
        assertEquals(0, bounds(screen, 3).top);
        // A later layout pass keeps the offset and leaves skipNextLayout cleared.
        assertFalse(screen.manager.skipNextLayout);
    }

    @Test
    public void pendingViewIsMovedByTheScrollOnTheNextLayoutPass() {
        Screen screen = new Screen(2).rows(10);
        screen.view.scrollBy(0, 30);
        screen.idle();
        View row = screen.manager.findViewByPosition(1);
        // Moves row 1 back to its unscrolled position 100, so the next pass has to move it.
        row.layout(0, 100, 300, 200);
        screen.manager.addPendingView(row);
        screen.view.requestLayout();
        screen.idle();
        // The pass subtracts the 30 px offset, 100 - 30 = 70, and records that frame in
        // childRects.
        assertEquals(70, row.getTop());
        assertEquals(new Rect(0, 70, 300, 170), screen.manager.childRects.get(1));
        // Each pending view is handled once; the list is emptied by the pass.
        assertTrue(screen.manager.pendingViews.isEmpty());
    }

    @Test
    public void insertionsAndRemovalsTakeTheIncrementalPath() {
        Screen screen = new Screen(2).rows(5);
        screen.adapter.addItemsInSection(Screen.list("new"), 1, 0, Screen.size("100%", "100px"));
        screen.idle();
        // The new row goes in at position 1 and pushes the later rows down 100 px; only four rows
        // fit.
        assertEquals("item 0,new,item 1,item 2", screen.shown());
        assertEquals(new Rect(0, 200, 300, 300), bounds(screen, 2));
        assertTrue(screen.manager.removedPositions.contains(5));
        screen.adapter.removeAt(1);
        screen.idle();
        assertEquals("item 0,item 1,item 2", screen.shown());
        // FlexLayoutManager keeps the rows after a removal where they stand.
        assertEquals(new Rect(0, 200, 300, 300), bounds(screen, 1));
    }

    /**
     * Taps (x, y) with a 50 ms gap between down and up and returns the "group:row" pairs the row
     * click handler received.
     */
    private static String click(Screen screen, int x, int y) {
        final ArrayList<String> clicks = new ArrayList<>();
        screen.view.setRowOnClickHandler(new KonyCollectionView.RowClickHandler() {
            public void onRowClicked(int groupIndex, int rowIndex, boolean forceClick) {
                clicks.add(groupIndex + ":" + rowIndex);
            }
        });
        long now = SystemClock.uptimeMillis();
        screen.touch(now, now, MotionEvent.ACTION_DOWN, x, y);
        screen.touch(now, now + 50, MotionEvent.ACTION_UP, x, y);
        screen.idle();
        return clicks.toString();
    }

    @Test
    public void clickReachesTheItemListenerAndTheRowClickHandler() {
        Screen screen = new Screen(2).rows(5);
        // y 250 falls in row 2 (200 to 300), reported as group 0, row 2, and that row becomes
        // selected.
        assertEquals("[0:2]", click(screen, 150, 250));
        assertTrue(screen.manager.findViewByPosition(2).isSelected());
        // The same when the adapter is set before the layout manager.
        Screen adapterFirst = new Screen(0).rows(5);
        adapterFirst.manager = new FlexLayoutManager(adapterFirst.view);
        adapterFirst.manager.setOrientation(2);
        adapterFirst.view.setLayoutManager(adapterFirst.manager);
        // y 150 falls in row 1, so ordering the adapter and manager this way changes nothing.
        assertEquals("[0:1]", click(adapterFirst.idle(), 150, 150));
    }

    @Test
    public void dragSendsTheScrollEvents() {
        Screen screen = new Screen(2).rows(10);
        ArrayList<String> events = screen.scrollEvents();
        screen.drag(150, 350, 0, -200);
        // One drag produces these four scroll events, in this order.
        assertEquals("[SCROLL_START, SCROLL_ACTIVE, SCROLL_IDLE, SCROLL_END]", events.toString());
    }

    @Test
    public void gestureTheListCantUseGoesToTheParent() {
        Screen screen = new Screen(2).rows(10);
        // Dragging down at the top cannot scroll, so the parent may intercept and the offset stays
        // 0.
        screen.drag(150, 100, 0, 200);
        assertEquals(Boolean.FALSE, screen.parentDisallowed);
        assertEquals(0, screen.manager.getScrollOffsetY());
        // An upward drag the list can use makes it disallow interception by the parent.
        screen.drag(150, 300, 0, -200);
        assertEquals(Boolean.TRUE, screen.parentDisallowed);
        screen.drag(100, 200, 150, 10);
        // A move of 150 px across and 10 px down is returned to the parent.
        assertEquals(Boolean.FALSE, screen.parentDisallowed);
    }

    @Test
    public void configurationChangeReloadsTheDataAndResetsTheLayout() {
        Screen screen = new Screen(2).rows(10);
        screen.view.scrollBy(0, 250);
        screen.idle();
        ((LuaTable) ((LuaTable) screen.adapter.getItems()).get(0)).setTable("text", "changed");
        screen.view.onConfigurationChanged(new Configuration());
        screen.idle();
        assertEquals(0, screen.manager.getScrollOffsetY());
        assertEquals("changed,item 1,item 2,item 3", screen.shown());
    }
}
