package flexlayout;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solvavo.api.ui.flex.FlexValueParser;
import com.solvavo.api.ui.flex.KonyFlexLayout;

import java.util.ArrayList;

/**
 * Lays out a FlexLayoutManager's items in a flow: with orientation 2 and 1 in rows that wrap at
 * the view's width, with orientation 3 in columns that wrap at its height. Rects are in the view's
 * coordinates, that is their place in the content less the scroll.
 */
public class FlexLayoutHelper {
    /**
     * The view that size() fetched to measure an item, or null.
     */
    private View measuredView;

    public static FlexLayoutHelper create(int orientation) {
        // The manager's orientation is read at each layout, as it is set after this runs.
        return new FlexLayoutHelper();
    }

    public int[] layoutAllItems(FlexLayoutManager manager, RecyclerView.Recycler recycler, RecyclerView.State state,
                                Rect contentRect, ArrayList<Integer> removedPositions, SparseArray childRects) {
        return layoutFlexItems(manager, recycler, state, contentRect, removedPositions, childRects, 0,
                state.getItemCount(), null);
    }

    /**
     * Places the items from changeStart on and moves those after them; the items before it keep
     * their stored Rects, whose sizes carry the flow up to changeStart. Returns the content size.
     */
    public int[] layoutFlexItems(FlexLayoutManager manager, RecyclerView.Recycler recycler, RecyclerView.State state,
                                 Rect contentRect, ArrayList<Integer> removedPositions, SparseArray childRects,
                                 int changeStart, int changeCount, int[] flexSize) {
        boolean columns = manager.getOrientation() == 3;
        int x = 0, y = 0, line = 0, width = 0, height = 0;
        for (int position = 0; position < state.getItemCount(); position++) {
            Rect stored = (Rect) childRects.get(position);
            measuredView = null;
            int[] size = position < changeStart && stored != null
                    ? new int[]{stored.width(), stored.height()} : size(manager, recycler, position);
            if (columns && y > 0 && y + size[1] > manager.getFlexHeight()) {
                x += line;
                y = 0;
                line = 0;
            } else if (!columns && x > 0 && x + size[0] > manager.getFlexWidth()) {
                y += line;
                x = 0;
                line = 0;
            }
            if (position >= changeStart) {
                Rect bounds = new Rect(x, y, x + size[0], y + size[1]);
                bounds.offset(-manager.scrollX, -manager.scrollY);
                place(manager, recycler, contentRect, removedPositions, childRects, position, bounds);
            }
            width = Math.max(width, x + size[0]);
            height = Math.max(height, y + size[1]);
            if (columns) {
                y += size[1];
                line = Math.max(line, size[0]);
            } else {
                x += size[0];
                line = Math.max(line, size[1]);
            }
        }
        return new int[]{width, height};
    }

    /**
     * Sizes one item again at the place its stored Rect has.
     */
    public void relayoutItem(FlexLayoutManager manager, RecyclerView.Recycler recycler, Rect contentRect,
                             SparseArray childRects, int position, ArrayList<Integer> removedPositions) {
        Rect bounds = (Rect) childRects.get(position);
        measuredView = null;
        int[] size = size(manager, recycler, position);
        bounds.right = bounds.left + size[0];
        bounds.bottom = bounds.top + size[1];
        place(manager, recycler, contentRect, removedPositions, childRects, position, bounds);
    }

    /**
     * Moves a view laid out in content coordinates by the scroll.
     */
    public void applyOffset(FlexLayoutManager manager, View view, int scrollX, int scrollY) {
        view.offsetLeftAndRight(-scrollX);
        view.offsetTopAndBottom(-scrollY);
    }

    public void bindItemListener(final FlexLayoutManager manager, View view, long holderItemId, long itemId) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                manager.onItemClick(clicked);
            }
        });
    }

    /**
     * Adds the view if it isn't attached, and lays it out at the bounds.
     */
    public void setItemBounds(FlexLayoutManager manager, View view, long itemId, Rect bounds) {
        if (view.getParent() == null) {
            manager.addView(view);
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(bounds.width(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(bounds.height(), View.MeasureSpec.EXACTLY));
        view.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    /**
     * Flex sizes resolve against the view's size; an unset one is the item's measured size. An
     * item that isn't visible takes no room.
     */
    private int[] size(FlexLayoutManager manager, RecyclerView.Recycler recycler, int position) {
        if (!manager.isItemVisibleAt(position)) {
            return new int[]{0, 0};
        }
        KonyFlexLayout.LayoutParams params = manager.getLayoutParamsAt(position);
        int[] size = new int[2];
        if (params.flexWidth == FlexValueParser.UNSET || params.flexHeight == FlexValueParser.UNSET) {
            measuredView = manager.findViewByPosition(position);
            if (measuredView == null) {
                measuredView = recycler.getViewForPosition(position);
            }
            size = manager.getPreferredSize(measuredView, params);
        }
        if (params.flexWidth != FlexValueParser.UNSET) {
            size[0] = (int) FlexValueParser.resolveValue(params.flexWidth, manager.getDefaultUnit(), manager.getFlexWidth());
        }
        if (params.flexHeight != FlexValueParser.UNSET) {
            size[1] = (int) FlexValueParser.resolveValue(params.flexHeight, manager.getDefaultUnit(), manager.getFlexHeight());
        }
        return size;
    }

    /**
     * Stores the bounds; an item that meets contentRect gets its view there, the others are queued
     * in removedPositions and their views recycled.
     */
    private void place(FlexLayoutManager manager, RecyclerView.Recycler recycler, Rect contentRect,
                       ArrayList<Integer> removedPositions, SparseArray childRects, int position, Rect bounds) {
        childRects.put(position, bounds);
        removedPositions.remove(Integer.valueOf(position));
        View view = manager.findViewByPosition(position);
        if (view == null) {
            view = measuredView;
        }
        if (Rect.intersects(bounds, contentRect)) {
            if (view == null) {
                view = recycler.getViewForPosition(position);
            }
            long itemId = manager.getItemIdAt(position);
            bindItemListener(manager, view, itemId, itemId);
            setItemBounds(manager, view, itemId, bounds);
        } else {
            removedPositions.add(position);
            if (view != null && view.getParent() != null) {
                manager.removeAndRecycleView(view, recycler);
            } else if (view != null) {
                recycler.recycleView(view);
            }
        }
    }
}
