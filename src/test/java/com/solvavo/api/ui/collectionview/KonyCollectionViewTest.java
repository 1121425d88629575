/*
 * Robolectric tests of KonyCollectionView, each built on the Screen fixture's activity, adapter,
 * view, parent and manager and its idle, rows, show, touch and drag helpers. They cover placement
 * under margins and fixed or auto-grown height, visibility, focus, skins and preferred sizes,
 * clipping to the background path and separator counting, the content-size scroll range and clip,
 * docked section headers and their touches, motion and drag listeners, and a drag clearing the
 * parent's blur flag. PreferredSizeLookup's map is static, and this class does not clear the width
 * it registers.
 */
package com.solvavo.api.ui.collectionview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvavo.api.ui.flex.FlexValueParser;
import com.solvavo.api.ui.flex.KonyFlexLayout;
import com.solvavo.vm.LuaTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import flexlayout.BlurConfig;
import flexlayout.BlurSupport;
import flexlayout.ClipPathDrawable;
import flexlayout.DragDropListener;
import flexlayout.FlexLayoutManager;
import flexlayout.FocusSkin;
import flexlayout.MotionEventListener;
import flexlayout.PreferredSizeLookup;
import flexlayout.Screen;
import flexlayout.SegmentItemDecoration;

@RunWith(RobolectricTestRunner.class)
public class KonyCollectionViewTest {
    /** Notes the clips that a draw asks for. */
    static class ClipCanvas extends Canvas {
        /**
         * Last Path handed to clipPath, or null if none was requested.
         */
        Path path;
        /**
         * Last Rect handed to clipRect, or null if none was requested.
         */
        Rect rect;

        @Override
        public boolean clipPath(Path path) {
            // Neither override calls super, so nothing is really clipped; returning true reports a
            // non-empty clip and the test only inspects what was requested.
            this.path = path;
            return true;
        }

        @Override
        public boolean clipRect(Rect rect) {
            this.rect = rect;
            return true;
        }
    }

    @Test
    public void layoutFollowsMarginsHeightAndAutoGrow() {
        Screen screen = new Screen(0);
        LinearLayout column = new LinearLayout(screen.activity);
        column.setOrientation(LinearLayout.VERTICAL);
        screen.activity.setContentView(column);
        KonyCollectionView view = new KonyCollectionView(screen.activity);
        view.setLayoutManager(new FlexLayoutManager(view));
        ((FlexLayoutManager) view.getLayoutManager()).setOrientation(2);
        column.addView(view);
        view.applyLayout();
        view.setMargins(new int[]{5, 6, 7, 8});
        view.setPadding(new int[]{1, 2});
        view.setHeight(250);
        view.setSegUIAdapter(screen.adapter);
        screen.adapter.setItems(Screen.list("a", "b", "c", "d"), Screen.size("100%", "100px"));
        screen.idle();
        // Margins read left, top, right, bottom: left 5, top 6, right edge 7 px inside the
        // column's width, bottom 6 + 250 = 256; the padding moves none of these edges.
        assertEquals(new Rect(5, 6, column.getWidth() - 7, 256), new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom()));
        view.setEnableAutogrowHeight(true);
        assertTrue(view.isAutoGrowHeightEnabled());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, view.getLayoutParams().height);
        // With auto-grow on, this setHeight(250) does not pin the height: after
        // calculeRecyclerViewFullHeight and an idle the view is expected at 300.
        view.setHeight(250);
        screen.idle();
        view.calculeRecyclerViewFullHeight();
        screen.idle();
        assertEquals(300, view.getHeight());
        KonyFlexLayout template = new KonyFlexLayout(screen.activity);
        template.addView(new View(screen.activity), new KonyFlexLayout.LayoutParams(10, 70));
        // The template's height comes from its child's 70 px layout height; a null template gives
        // 0.
        assertEquals(70, view.getAutoGrowTemplateHeight(template));
        assertEquals(0, view.getAutoGrowTemplateHeight(null));
    }

    @Test
    public void visibilityFocusSkinAndPreferredSize() {
        Screen screen = new Screen(2).rows(3);
        KonyCollectionView view = screen.view;
        view.setVisibility(false);
        // Hiding maps to GONE, so the view takes no room, rather than INVISIBLE.
        assertEquals(View.GONE, view.getVisibility());
        view.setVisibility(true);
        view.setFocus();
        assertTrue(view.hasFocus());
        // setFocus gives focus without making the view focusable in touch mode.
        assertFalse(view.isFocusableInTouchMode());
        view.setOffFocusSkin(new FocusSkin(Color.GRAY, Color.BLUE));
        // With the view focused, the background is expected to carry the skin's focus colour,
        // BLUE, not the normal GRAY.
        assertEquals(Color.BLUE, ((ColorDrawable) view.getBackground()).getColor());
        view.setOffFocusSkin(null);
        // Passing a null skin removes the background altogether.
        assertNull(view.getBackground());
        PreferredSizeLookup.register("SegUIWidth", FlexValueParser.parseValue("80%"));
        // A width registered under SegUIWidth comes back unchanged as the preferred width.
        assertEquals(FlexValueParser.parseValue("80%"), view.getPreferredWidth());
        // The preferred height is the same constant that FlexValueParserTest gets from
        // parseValue(null).
        assertEquals(9221120237041090560L, view.getPreferredHeight());
    }

    @Test
    public void drawingClipsToTheBackgroundPathAndCountsDecorations() {
        Screen screen = new Screen(2).rows(3);
        ClipPathDrawable background = new ClipPathDrawable(Color.WHITE, 12);
        screen.view.setBackground(background);
        SegmentItemDecoration decoration = new SegmentItemDecoration(2, Color.GRAY);
        screen.view.addItemDecoration(decoration);
        // Adding a SegmentItemDecoration stores it in segmentItemDecoration as well.
        assertSame(decoration, screen.view.segmentItemDecoration);
        // An ordinary decoration is added beside it.
        screen.view.addItemDecoration(new RecyclerView.ItemDecoration() {});
        // The second decoration neither replaces the stored one nor is dropped, so both are
        // counted.
        assertSame(decoration, screen.view.segmentItemDecoration);
        assertEquals(2, screen.view.getItemDecorationCount());
        ClipCanvas canvas = new ClipCanvas();
        screen.view.draw(canvas);
        // draw clips to the very Path object the ClipPathDrawable exposes, and requests no
        // rectangle clip.
        assertSame(background.getClipPath(), canvas.path);
        assertFalse(canvas.path.isEmpty());
        assertNull(canvas.rect);
        // onDraw painted one separator per attached child: three rows here.
        assertEquals(3, decoration.getDecorationCount());
    }

    @Test
    public void contentSizeIsTheScrollableSizeAndClipsDrawing() {
        Screen screen = new Screen(2);
        LuaTable size = new LuaTable();
        // The content is as wide as the parent and twice as tall, as the expected sizes below
        // show.
        size.setTable("width", "100%");
        size.setTable("height", "200%");
        screen.view.setContentSize(size);
        // Only two rows are bound; the scroll range checked below follows the content size.
        screen.rows(2);
        screen.view.requestLayout();
        screen.idle();
        int width = screen.parent.getWidth(), height = 2 * screen.parent.getHeight();
        screen.view.scrollBy(0, 2000);
        // A 2000 px scroll is clamped so the offset stops 400 px short of the content height.
        assertEquals(height - 400, screen.manager.getScrollOffsetY());
        ClipCanvas canvas = new ClipCanvas();
        screen.view.dispatchDraw(canvas);
        // dispatchDraw clips to the whole content rectangle from 0,0, not just the part on screen.
        assertEquals(new Rect(0, 0, width, height), canvas.rect);
    }

    @Test
    public void dockedHeaderIsPinnedAndPushedUpByTheNext() {
        Screen screen = new Screen(0);
        screen.view.setLayoutManager(new LinearLayoutManager(screen.activity));
        final ArrayList<String> taps = new ArrayList<>();
        final KonyFlexLayout[] headers = new KonyFlexLayout[2];
        for (int i = 0; i < 2; i++) {
            headers[i] = new KonyFlexLayout(screen.activity);
            // Each header is 50 px tall; its touch listener logs its section and action and
            // consumes the event.
            headers[i].addView(new View(screen.activity), new KonyFlexLayout.LayoutParams(10, 50));
            final int section = i;
            headers[i].setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    taps.add("header " + section + " " + event.getAction());
                    return true;
                }
            });
        }
        screen.view.setDockingListener(new KonyCollectionView.DockingListener() {
            // Positions below 5 belong to section 0, whose header item is at 0; the rest to
            // section 1, whose header item h1 is at 5.
            public int getHeaderPosition(int offset) {
                return offset >= 5 ? 5 : 0;
            }

            public View getHeaderView(int offset) {
                // Header position 0 or 5 divided by 5 selects headers[0] or headers[1].
                return headers[getHeaderPosition(offset) / 5];
            }
        });
        screen.view.enableHeadersDocking();
        screen.adapter.setItems(Screen.list("h0", "a", "b", "c", "d", "h1", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n"), null);
        screen.show();
        int row = screen.view.getChildAt(0).getHeight();
        // 3 rows + 10 px puts row 3 first, still in section 0, so header 0 is pinned at top 0.
        screen.view.scrollBy(0, 3 * row + 10);
        screen.idle();
        assertEquals(0, headers[0].getTop());
        // The first visible row, 4, ends 30 px down, under the 50 px header of its section.
        screen.view.scrollBy(0, 2 * row - 40);
        screen.idle();
        // Header 0 is pushed up until its bottom meets row 4's end: 30 - 50 = -20.
        assertEquals(-20, headers[0].getTop());
        // The total is now 5 rows + 10 px, so row 5, the h1 item, comes first and header 1 is
        // pinned at 0.
        screen.view.scrollBy(0, 40);
        screen.idle();
        assertEquals(0, headers[1].getTop());
        long now = SystemClock.uptimeMillis();
        // A tap at y 20 lands inside the docked 50 px header, which logs ACTION_DOWN (0) then
        // ACTION_UP (1).
        screen.touch(now, now, MotionEvent.ACTION_DOWN, 100, 20);
        screen.touch(now, now + 50, MotionEvent.ACTION_UP, 100, 20);
        screen.idle();
        assertEquals("[header 1 0, header 1 1]", taps.toString());
        // cleanup clears mPullView and the docked header stops receiving touches, so the second
        // tap leaves the log unchanged.
        screen.view.cleanup();
        assertNull(screen.view.mPullView);
        screen.touch(now, now + 100, MotionEvent.ACTION_DOWN, 100, 20);
        screen.touch(now, now + 150, MotionEvent.ACTION_UP, 100, 20);
        screen.idle();
        assertEquals("[header 1 0, header 1 1]", taps.toString());
    }

    @Test
    public void motionEventsAndDragDropReleaseReachTheirListeners() {
        Screen screen = new Screen(2).show();
        final ArrayList<String> seen = new ArrayList<>();
        screen.view.setRaiseMotionEventListener(new MotionEventListener() {
            public void onMotionEvent(MotionEvent event) {
                seen.add("motion " + event.getAction());
            }
        });
        screen.view.setDragDropEventListner(new DragDropListener() {
            public int getDragState() {
                // The drag state reported stays 1 for the whole gesture.
                return 1;
            }

            public void dispatchDragEvent(int event, int x, int y) {
                seen.add("drag " + event + " " + x + " " + y);
            }
        });
        screen.drag(100, 100, 0, 50);
        // Over the whole drag the raise listener sees only ACTION_DOWN, and the drag listener gets
        // a single event 2 at (-1, -1).
        assertEquals("[motion 0, drag 2 -1 -1]", seen.toString());
    }

    @Test
    public void dragRedrawsTheBlurOfTheContainer() {
        Screen screen = new Screen(2).rows(10);
        // The parent gets a BlurSupport whose blur view is flagged as drawn before the drag.
        screen.parent.konyBlur = new BlurSupport(screen.activity);
        BlurSupport.KonyBlurView blurView = screen.parent.konyBlur.getBlurView();
        blurView.isDrawn = true;
        // The static blur level is 1 only for the drag and is set back to 0 in finally, even if
        // the drag throws.
        BlurConfig.blurLevel = 1;
        try {
            screen.drag(150, 300, 0, -100);
        } finally {
            BlurConfig.blurLevel = 0;
        }
        // The drag has cleared the drawn flag set above.
        assertFalse(blurView.isDrawn);
    }
}
