/*
 * Places collection items on a two-dimensional scrollable canvas and tracks the scroll offset
 * itself. onLayoutChildren resolves the requested offsets and edge thresholds to pixels. It then
 * hands placement to FlexLayoutHelper, as a full pass or as an incremental pass after inserts, and
 * derives maxScrollX/maxScrollY from the laid-out size minus the visible content rectangle. Each
 * scroll call clamps scrollX/scrollY to that range, shifts attached children and calls
 * updateChildren, which rebinds stored items that now meet contentRect and recycles attached
 * children that left it. childRects (adapter position to Rect) and removedPositions (positions
 * laid out but not attached) are shared state that the scroll, layout and adapter-change callbacks
 * must keep in step.
 */
package flexlayout;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solvavo.android.KonyApplication;
import com.solvavo.api.ui.collectionview.KonyCollectionView;
import com.solvavo.api.ui.flex.FlexValueParser;
import com.solvavo.api.ui.flex.KonyFlexLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 *
 * Manages a Flex Layout view
 *
 */
public class FlexLayoutManager extends BaseLayoutManager implements FlexScrollHost {
    /**
     * Log tag used by onLayoutChildren.
     */
    public static final String TAG = "KonyFlexLayoutManager";
    private KonyCollectionView collectionView;
    private FlexLayoutHelper helper;
    /**
     * Visible viewport in layout coordinates, with its origin at 0,0; children whose bounds miss
     * it are recycled, and stored items that meet it are rebound. It is rebuilt on each full
     * layout pass.
     */
    private Rect contentRect = new Rect();
    /**
     * Width and height of the whole laid-out content as returned by the helper, raised to at least
     * the viewport size; the scroll range is derived from it.
     */
    public int[] flexSize;
    /**
     * Viewport size taken from contentRect at the end of each layout pass, and compared against
     * the anchor on the next pass.
     */
    public int contentWidth, contentHeight;
    /**
     * Largest allowed offset per axis; scroll offsets are clamped to the range 0 to this value.
     */
    public int maxScrollX, maxScrollY;
    // 1 scrolls both ways, 2 only vertically, 3 only horizontally
    public int orientation = 1;
    public int scrollX, scrollY;
    /**
     * Requested scroll offsets in FlexValueParser's encoded form, converted to pixels against the
     * view's measured size either at once or on the next layout pass.
     */
    public long pendingWidth, pendingHeight;
    /**
     * Direction of the current scroll: scrollEndBound for positive deltas, scrollStartBound for
     * negative ones.
     */
    public int scrollTarget;
    public int scrollStartBound = 0, scrollEndBound = 1;
    /**
     * Positions that have a stored rectangle in childRects but no attached view;
     * repositionStoredItems scans them on every scroll.
     */
    public ArrayList<Integer> removedPositions = new ArrayList<>();
    /**
     * Rectangles keyed by adapter position and filled by the helper; recycleInvisibleChildren and
     * repositionStoredItems read an entry for every position they visit, so each such position
     * needs one.
     */
    public SparseArray childRects = new SparseArray();
    /**
     * Recycler and state from the last layout pass, kept so setPendingSize, scrollToPosition,
     * onItemsRemoved and relayoutAt can update children outside a layout callback.
     */
    public RecyclerView.Recycler cachedRecycler;
    public RecyclerView.State cachedState = null;
    /**
     * Set when setPendingSize arrives before the first layout has completed; the next layout pass
     * then applies pendingWidth/pendingHeight as scrollX/scrollY.
     */
    public boolean needsMeasure = false;
    private CollectionLayoutCallbacks.OnItemClickListener onItemClickListener;
    /**
     * Optional fixed content size from setAnchor; -1 on either axis leaves it unset. When both are
     * set, they cap the viewport edges and replace flexSize.
     */
    private int anchorX = -1, anchorY = -1;
    /**
     * Set by onItemsInserted so the next pass lays out through layoutFlexItems from the changed
     * range instead of rebuilding everything; cleared after that pass.
     */
    public boolean layoutWithHelper;
    /**
     * First position and size of the latest insert or removal, passed to the incremental layout.
     */
    public int changeStart, changeCount;
    /**
     * Set by resetLayout so that the onItemsInserted following an adapter reset is ignored.
     */
    public boolean skipChange = false;
    /**
     * scrollAxis is the axis reported to the edge listener: 0 for horizontal, 1 for vertical.
     * prevScrollX/prevScrollY hold the offset after the previous scroll, so edge events fire only
     * when a threshold is crossed.
     */
    public int scrollAxis = 1, prevScrollX = 0, prevScrollY = 0;
    /**
     * Pixel thresholds resolved from minWidth/minHeight on each layout pass; scrolling back to or
     * past them reports onReachStart.
     */
    public int minWidthPx = 0, minHeightPx = 0;
    /**
     * Pixel thresholds resolved from maxWidth/maxHeight; while -1, onReachEnd instead fires when
     * the offset reaches maxScrollX/maxScrollY.
     */
    public int maxWidthPx = -1, maxHeightPx = -1;
    /**
     * Encoded thresholds from setMinSize/setMaxSize; a max of -1 means no threshold.
     */
    public long minWidth = 0, minHeight = 0;
    public long maxWidth = -1, maxHeight = -1;
    private long defaultUnit = FlexValueParser.DEFAULT_UNIT;
    private CollectionLayoutCallbacks.OnScrollEdgeListener scrollEdgeListener;
    /**
     * Views whose offset must be reapplied; the next layout pass with attached children moves each
     * one by the current scroll and returns without a full layout.
     */
    public HashSet pendingViews = new HashSet();

    /**
     * The helper is created once, from the orientation held at construction, so a later
     * setOrientation does not replace it.
     */
    public FlexLayoutManager(KonyCollectionView collectionView) {
        this.collectionView = collectionView;
        this.helper = FlexLayoutHelper.create(orientation);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Children wrap their content; their positions come from the layout pass.
        return new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
        );
    }

    @Override
    public int getLayoutType() {
        return 3;
    }


    /**
     * For both-way and horizontal-only layouts this tests the X offset; for vertical-only layouts
     * it reports the Y offset. Any other orientation value gives false.
     */
    public boolean isAtStartHorizontal() {
        if (orientation == 3 || orientation == 1) {
            return (scrollX == 0);
        } else if (orientation == 2) {
            return (scrollY == 0);
        }
        return false;
    }

    public boolean isAtEndHorizontal() {
        if (orientation == 3 || orientation == 1) {
            return (scrollX >= maxScrollX);
        } else if (orientation == 2) {
            return (scrollY >= maxScrollY);
        }
        return false;
    }

    /**
     * Mirror of the horizontal query: horizontal-only layouts report the X offset, and the other
     * two orientations report the Y offset.
     */
    public boolean isAtStartVertical() {
        if (orientation == 3) {
            return (scrollX == 0);
        } else if (orientation == 2 || orientation == 1) {
            return (scrollY == 0);
        }
        return false;
    }

    public boolean isAtEndVertical() {
        if (orientation == 3) {
            return (scrollX >= maxScrollX);
        } else if (orientation == 2 || orientation == 1) {
            return (scrollY >= maxScrollY);
        }
        return false;
    }

    /**
     * True only strictly between the edges. For example, with maxScrollX 300, offsets 1 to 299
     * give true, while 0 and 300 give false.
     */
    @Override
    public boolean hasMoreHorizontal() {
        if (orientation == 3 || orientation == 1) {
            return scrollX != 0 && scrollX < maxScrollX;
        }
        return false;
    }

    @Override
    public boolean hasMoreVertical() {
        if (orientation == 2 || orientation == 1) {
            return scrollY != 0 && scrollY < maxScrollY;
        }
        return false;
    }

    /**
     * Stored in encoded form; converted to pixels on the next layout pass.
     */
    @Override
    public void setMinSize(long width, long height) {
        minWidth = width;
        minHeight = height;
    }

    @Override
    public void setMaxSize(long width, long height) {
        maxWidth = width;
        maxHeight = height;
    }

    /**
     * Before the first layout completes, only the values are stored, and needsMeasure defers them
     * to onLayoutChildren. Afterwards they are converted to pixels and the view scrolls by the
     * difference, clamped on each axis.
     */
    @Override
    public void setPendingSize(long width, long height) {
        pendingWidth = width;
        pendingHeight = height;
        if (layoutCompleted) {
            int dx, dy, mx, my;
            mx = (int) FlexValueParser.parseValue(
                    pendingWidth,
                    FlexValueParser.PX,
                    collectionView.getMeasuredWidth()
            );
            my = (int) FlexValueParser.parseValue(
                    pendingHeight,
                    FlexValueParser.PX,
                    collectionView.getMeasuredHeight()
            );
            // Signed delta from the current offset to the requested one; both branches give mx -
            // scrollX. For example, scrollX 200 and mx 50 give dx -150.
            if (mx > scrollX) {
                dx = mx - scrollX;
            } else {
                dx = -(scrollX - mx);
            }
            if (my > scrollY) {
                dy = my - scrollY;
            } else {
                dy = -(scrollY - my);
            }
            // Returns early only when both deltas are zero; the sign of dx picks the X branch, and
            // Y is handled on its own below.
            if (dx == 0 && dy == 0) {
                return;
            } else if (dx > 0) {
                scrollX += dx;
                // Undoes the step and moves only the distance left to maxScrollX. For example,
                // scrollX 250, dx 100 and maxScrollX 300 overshoot to 350, so dx becomes 50 and
                // scrollX becomes 300.
                if (scrollX > maxScrollX) {
                    scrollX -= dx;
                    dx = maxScrollX - Math.abs(scrollX);
                    scrollX = maxScrollX;
                }
            } else {
                scrollX += dx;
                // Clamps at 0. For example, scrollX 40 with dx -100 leaves dx -40 and scrollX 0.
                if (scrollX < 0) {
                    scrollX -= dx;
                    dx = -scrollX;
                    scrollX = 0;
                }
            }
            // Children move opposite to the change in scroll offset.
            collectionView.offsetChildrenHorizontal(-dx);
            if (dy > 0) {
                scrollY += dy;
                if (scrollY > maxScrollY) {
                    scrollY -= dy;
                    dy = maxScrollY - Math.abs(scrollY);
                    scrollY = maxScrollY;
                }
            } else {
                scrollY += dy;
                if (scrollY < 0) {
                    scrollY -= dy;
                    dy = -scrollY;
                    scrollY = 0;
                }
            }
            collectionView.offsetChildrenVertical(-dy);
            // Uses the recycler and state cached by the last layout pass, because this runs
            // outside a layout callback.
            updateChildren(-dx, -dy, cachedRecycler, cachedState);
        } else {
            needsMeasure = true;
        }
    }

    @Override
    public int getScrollOffsetX() {
        return scrollX;
    }

    @Override
    public int getScrollOffsetY() {
        return scrollY;
    }

    @Override
    public void setOnScrollEdgeListener(CollectionLayoutCallbacks.OnScrollEdgeListener listener) {
        scrollEdgeListener = listener;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getFlexWidth() {
        return getWidth();
    }

    public int getFlexHeight() {
        return getHeight();
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Measures with the manager's size as an AT_MOST bound; a GONE view is not measured, so its
     * previous measurement is used. The result is written into the params and also returned.
     */
    public int[] getPreferredSize(View view, KonyFlexLayout.LayoutParams layoutParams) {
        if (view.getVisibility() != View.GONE) {
            view.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.AT_MOST));
        }
        layoutParams.width = view.getMeasuredWidth();
        layoutParams.height = view.getMeasuredHeight();
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    public void doLayout(View view) {
    }

    public boolean isChildAlign_RighttoLeft_OR_BottomtoTop() {
        return false;
    }

    /**
     * The next onLayoutChildren processes queued views; because the queue is a set, adding the
     * same view twice queues it once.
     */
    @Override
    public void addPendingView(View view) {
        pendingViews.add(view);
    }

    /**
     * The X/Y edge queries forward to the orientation-aware checks above.
     */
    @Override
    public boolean isAtStartX() {
        return isAtStartHorizontal();
    }

    @Override
    public boolean isAtStartY() {
        return isAtStartVertical();
    }

    @Override
    public boolean isAtEndX() {
        return isAtEndHorizontal();
    }

    @Override
    public boolean isAtEndY() {
        return isAtEndVertical();
    }

    public long getDefaultUnit() {
        return defaultUnit;
    }

    public int getFlexMeasuredWidth() {
        return 0;
    }

    public int getFlexMeasuredHeight() {
        return 0;
    }

    /**
     * Orientation 1 enables both axes, 3 enables only X, and 2 enables only Y.
     */
    @Override
    public boolean canScrollHorizontally() {
        return (orientation == 1 || orientation == 3);
    }

    @Override
    public boolean canScrollVertically() {
        return (orientation == 1 || orientation == 2);
    }


    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollHorizontalInternal(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollVerticalInternal(dy, recycler, state);
    }

    /**
     * Returns the distance actually scrolled, which RecyclerView uses to detect the edge; a zero
     * request returns at once, without changing state or firing edge events.
     */
    public int scrollHorizontalInternal(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (dx == 0) return dx;
        if (dx > 0) {
            scrollTarget = scrollEndBound;
        } else {
            scrollTarget = scrollStartBound;
        }
        scrollAxis = 0;
        if (scrollTarget == scrollEndBound) {
            scrollX += dx;
            // Fires onReachEnd when this step moves the offset from below maxWidthPx to at or past
            // it while still strictly inside the range; hasMoreHorizontal reads the already
            // advanced scrollX. For example, maxWidthPx 500, prevScrollX 480 and dx 40 give 520,
            // which fires if maxScrollX exceeds 520.
            if (scrollEdgeListener != null && hasMoreHorizontal() && prevScrollX < maxWidthPx && scrollX >= maxWidthPx) {
                scrollEdgeListener.onReachEnd(scrollAxis);
            }
            // Same clamp as in setPendingSize, so the returned dx is the distance left to the
            // edge.
            if (scrollX > maxScrollX) {
                scrollX -= dx;
                dx = maxScrollX - Math.abs(scrollX);
                scrollX = maxScrollX;
            }
            // Without a max threshold, the end event fires on first arrival at maxScrollX;
            // prevScrollX prevents repeats while the offset stays at the edge.
            if (scrollEdgeListener != null && maxWidthPx == -1 && prevScrollX != maxScrollX && scrollX == maxScrollX) {
                scrollEdgeListener.onReachEnd(scrollAxis);
            }
        } else {
            scrollX += dx;
            // Mirror of the end check: fires onReachStart when the offset moves from above
            // minWidthPx to at or below it.
            if (scrollEdgeListener != null && hasMoreHorizontal() && prevScrollX > minWidthPx && minWidthPx >= scrollX) {
                scrollEdgeListener.onReachStart(scrollAxis);
            }
            if (scrollX < 0) {
                scrollX -= dx;
                dx = -scrollX;
                scrollX = 0;
            }
            if (scrollEdgeListener != null && minWidthPx == -1 && prevScrollX != 0 && scrollX == 0) {
                scrollEdgeListener.onReachStart(scrollAxis);
            }
        }
        // Recorded after clamping, so the next call compares against the real offset.
        prevScrollX = scrollX;
        collectionView.offsetChildrenHorizontal(-dx);
        // Shifts the stored rectangles by the same amount, rebinding those that entered the
        // viewport and recycling attached children that left it.
        updateChildren(-dx, 0, recycler, state);
        return dx;
    }

    /**
     * Same steps as the horizontal version, on the Y axis, with scrollAxis 1 and the height
     * thresholds.
     */
    public int scrollVerticalInternal(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (dy == 0) return dy;
        if (dy > 0) {
            scrollTarget = scrollEndBound;
        } else {
            scrollTarget = scrollStartBound;
        }
        scrollAxis = 1;
        if (scrollTarget == scrollEndBound) {
            scrollY += dy;
            if (scrollEdgeListener != null && hasMoreVertical() && prevScrollY < maxHeightPx && scrollY >= maxHeightPx) {
                scrollEdgeListener.onReachEnd(scrollAxis);
            }
            if (scrollY > maxScrollY) {
                scrollY -= dy;
                dy = maxScrollY - Math.abs(scrollY);
                scrollY = maxScrollY;
            }
            if (scrollEdgeListener != null && maxHeightPx == -1 && prevScrollY != maxScrollY && scrollY == maxScrollY) {
                scrollEdgeListener.onReachEnd(scrollAxis);
            }
        } else {
            scrollY += dy;
            if (scrollEdgeListener != null && hasMoreVertical() && prevScrollY > minHeightPx && minHeightPx >= scrollY) {
                scrollEdgeListener.onReachStart(scrollAxis);
            }
            if (scrollY < 0) {
                scrollY -= dy;
                dy = -scrollY;
                scrollY = 0;
            }
            if (scrollEdgeListener != null && minHeightPx == -1 && prevScrollY != 0 && scrollY == 0) {
                scrollEdgeListener.onReachStart(scrollAxis);
            }
        }
        prevScrollY = scrollY;
        collectionView.offsetChildrenVertical(-dy);
        updateChildren(0, -dy, recycler, state);
        return dy;
    }

    /**
     * Stored items are rebound first; the recycle pass then refreshes every attached child's
     * rectangle from its actual position, including views attached a moment earlier.
     */
    public void updateChildren(int dx, int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        repositionStoredItems(dx, dy, recycler, state);
        recycleInvisibleChildren(dx, dy, recycler, state);
    }

    /**
     * Collects the views first and recycles them afterwards, because removing views inside the
     * loop would shift getChildAt indexes. Recycled positions join removedPositions so a later
     * scroll can bring them back.
     */
    private void recycleInvisibleChildren(int dx, int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        ArrayList<View> invisibleChildren = new ArrayList<>();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int position = collectionView.getChildAdapterPosition(child);
            // The stored Rect is updated in place from the child's current edges.
            Rect bounds = (Rect) childRects.get(position);
            bounds.left = child.getLeft();
            bounds.right = child.getRight();
            bounds.top = child.getTop();
            bounds.bottom = child.getBottom();
            if (!bounds.intersects(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom)) {
                invisibleChildren.add(child);
                removedPositions.add(position);
            }
        }
        int recycleCount = invisibleChildren.size();
        for (int i = 0; i < recycleCount; i++) {
            View view = invisibleChildren.get(i);
            removeAndRecycleView(view, recycler);
        }
    }


    /**
     * Runs in this order: apply a deferred scroll, resolve thresholds to pixels, then take one of
     * three paths (reapply offsets to pending views, run an incremental layout after inserts, or
     * run a full layout), and finally recompute the scroll range and pull the offset back inside
     * it.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        KonyApplication.getKonyLoggerInstance().log(0, TAG, "onLayoutChildren");
        // When skipNextLayout is set, this pass only clears it and keeps the current layout.
        if (skipNextLayout) {
            skipNextLayout = false;
            return;
        }
        // Applies a scroll requested before the first layout, converted against the measured view
        // size.
        if (needsMeasure) {
            scrollX = (int) FlexValueParser.parseValue(
                    pendingWidth,
                    FlexValueParser.PX,
                    collectionView.getMeasuredWidth()
            );
            scrollY = (int) FlexValueParser.parseValue(
                    pendingHeight,
                    FlexValueParser.PX,
                    collectionView.getMeasuredHeight()
            );
            needsMeasure = false;
        }
        minWidthPx = (int) FlexValueParser.parseValue(
                minWidth,
                FlexValueParser.PX,
                collectionView.getMeasuredWidth()
        );
        minHeightPx = (int) FlexValueParser.parseValue(
                minHeight,
                FlexValueParser.PX,
                collectionView.getMeasuredHeight()
        );
        // A max of -1 leaves maxWidthPx at its last value, which starts at -1.
        if (maxWidth != -1) {
            maxWidthPx = (int) FlexValueParser.parseValue(
                    maxWidth,
                    FlexValueParser.PX,
                    collectionView.getMeasuredWidth()
            );
        }
        if (maxHeight != -1) {
            maxHeightPx = (int) FlexValueParser.parseValue(
                    maxHeight,
                    FlexValueParser.PX,
                    collectionView.getMeasuredHeight()
            );
        }

        int itemCount = getChildCount();
        // Pending views only need their offset restored, so this path returns before the scroll
        // range is recomputed; views with a negative position are skipped but still removed from
        // the set by clear.
        if (pendingViews.size() > 0 && itemCount > 0) {
            Iterator it = pendingViews.iterator();
            while (it.hasNext()) {
                View view = (View) it.next();
                int position = getPosition(view);
                if(position < 0) {
                    continue;
                }
                helper.applyOffset(this, view, scrollX, scrollY);
                Rect bounds = (Rect) childRects.get(position);
                bounds.left = view.getLeft();
                bounds.right = view.getRight();
                bounds.top = view.getTop();
                bounds.bottom = view.getBottom();
            }
            pendingViews.clear();
            return;
        }
        // An empty adapter drops every view and keeps the old scroll range.
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        cachedRecycler = recycler;
        cachedState = state;
        // Incremental pass after an insert: the helper works from changeStart using the previous
        // flexSize and the existing rectangles.
        if (layoutWithHelper) {
            flexSize = helper.layoutFlexItems(
                    this,
                    recycler,
                    state,
                    contentRect,
                    removedPositions,
                    childRects,
                    changeStart,
                    changeCount,
                    flexSize
            );
            layoutWithHelper = false;
        } else {
            // Full pass: every view is scrapped, and the helper rebuilds all stored rectangles and
            // detached positions.
            detachAndScrapAttachedViews(recycler);
            removedPositions.clear();
            childRects.clear();
            // The viewport is the view's hit rectangle moved to origin 0,0.
            collectionView.getHitRect(contentRect);
            contentRect.offsetTo(0, 0);

            if (anchorX != -1 && anchorY != -1) {
                // When the anchor is at least the previous content size on both axes, the viewport
                // keeps the full view size; otherwise each smaller anchor coordinate caps that
                // edge. For example, with a 1000x800 view, previous content 1000x800 and anchor
                // 600x900, right becomes 600 and bottom stays 800.
                if (anchorX >= contentWidth && anchorY >= contentHeight) {
                    contentRect = new Rect(
                            0,
                            0,
                            contentRect.right - contentRect.left,
                            contentRect.bottom - contentRect.top
                    );
                } else {
                    if (anchorX < contentWidth) {
                        contentRect.right = anchorX;
                    }
                    if (anchorY < contentHeight) {
                        contentRect.bottom = anchorY;
                    }
                }
            } else {
                // left and top are already 0 here, so right and bottom stay the view's width and
                // height.
                contentRect.right = contentRect.right - contentRect.left;
                contentRect.bottom = contentRect.bottom - contentRect.top;
            }
            flexSize = helper.layoutAllItems(this, recycler, state, contentRect, removedPositions, childRects);
        }
        contentWidth = contentRect.right - contentRect.left;
        contentHeight = contentRect.bottom - contentRect.top;
        // Content never counts as smaller than the viewport. For example, a helper size of
        // 1500x600 in a 1000x800 viewport becomes 1500x800, giving maxScrollX 500 and maxScrollY
        // 0.
        if (flexSize[0] < contentWidth) {
            flexSize[0] = contentWidth;
        }
        if (flexSize[1] < contentHeight) {
            flexSize[1] = contentHeight;
        }
        // An anchor replaces the laid-out size, again no smaller than the viewport.
        if (anchorX != -1 && anchorY != -1) {
            flexSize[0] = anchorX;
            flexSize[1] = anchorY;
            if (anchorX < contentWidth) {
                flexSize[0] = contentWidth;
            }
            if (anchorY < contentHeight) {
                flexSize[1] = contentHeight;
            }
        }

        maxScrollX = Math.abs(flexSize[0] - contentWidth);
        maxScrollY = Math.abs(flexSize[1] - contentHeight);
        int diffX = 0, diffY = 0;
        boolean scrollBoundary = false;

        // After the content shrinks, the offset may exceed the new range; it is clamped, and
        // children shift back by the excess. For example, scrollY 700 with maxScrollY 500 moves
        // children down by 200.
        if(scrollX > maxScrollX) {
            diffX = scrollX - maxScrollX;
            scrollX = maxScrollX;
            scrollBoundary = true;
        }
        if(scrollY > maxScrollY) {
            diffY = scrollY - maxScrollY;
            scrollY = maxScrollY;
            scrollBoundary = true;

        }

        if(scrollBoundary) {
            collectionView.offsetChildrenHorizontal(diffX);
            collectionView.offsetChildrenVertical(diffY);
            updateChildren(diffX, diffY, recycler, state);
        }
    }


    /**
     * With no attached children, the next full pass covers the insert. Otherwise, rectangles from
     * start upward move up by count, and each moved position is listed in removedPositions,
     * whether or not its view was attached, so the incremental pass can restore it.
     */
    @Override
    public void onItemsInserted(int start, int count) {
        // Cleared before either early return, so even an ignored insert lets the next layout pass
        // run.
        skipNextLayout = false;
        if (getChildCount() == 0) {
            return;
        }
        if (skipChange) {
            skipChange = false;
            return;
        }
        layoutWithHelper = true;
        changeStart = start;
        changeCount = count;
        // Walks downward so a moved entry never overwrites one not yet moved. For example, with
        // start 2 and count 3, entry 4 moves to 7, then 3 to 6, then 2 to 5.
        for (int i = childRects.size() - 1; i > start - 1; i--) {
            Object obj = childRects.get(i);
            if (obj != null) {
                childRects.remove(i);
            }
            childRects.put(i + count, obj);
            int index = removedPositions.indexOf(i);
            if (index != -1) {
                removedPositions.remove(index);
            }
            removedPositions.add(i + count);
        }
    }


    /**
     * A changed item is rebound by the next layout pass, so that pass is not skipped.
     */
    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount) {
        skipNextLayout = false;
    }

    /**
     * Drops the rectangles and views of the removed range, then shifts later entries down by
     * count; skipNextLayout makes the layout pass that follows keep the current placement.
     */
    @Override
    public void onItemsRemoved(int start, int count) {
        if (getChildCount() == 0) {
            return;
        }
        skipNextLayout = true;
        changeStart = start;
        changeCount = count;
        for (int i = start; i < start + count; i++) {
            if (childRects.get(i) != null) {
                childRects.remove(i);
            }
            int index = removedPositions.indexOf(i);
            if (index != -1) {
                removedPositions.remove(index);
            }
            // Attached views at removed positions are recycled through the recycler cached by the
            // last layout.
            View view = findViewByPosition(i);
            if (view != null) {
                removeAndRecycleView(view, cachedRecycler);
            }
        }
        int size = childRects.size();
        if (size > 0) {
            // Moves entries above the removed range down by count, relabelling only those that
            // were already detached. For example, with start 2, count 2 and last key 6, entries 4,
            // 5 and 6 move to 2, 3 and 4.
            int lastPosition = childRects.keyAt(size - 1);
            for (int i = start + count; i <= lastPosition; i++) {
                Object obj = childRects.get(i);
                if (obj != null) {
                    childRects.remove(i);
                }
                childRects.put(i - count, obj);
                int index = removedPositions.indexOf(i);
                if (index != -1) {
                    removedPositions.remove(index);
                    removedPositions.add(i - count);
                }
            }
        }
    }

    @Override
    public void resetLayout() {
        // Makes the next onItemsInserted a no-op, and lets the next layout pass run. childRects is
        // only cleared by the next full layout pass.
        skipChange = true;
        skipNextLayout = false;
        scrollX = 0;
        scrollY = 0;
        removeAllViews();
        removedPositions.clear();
    }


    /**
     * A new adapter drops all views and the scroll offset through resetLayout.
     */
    @Override
    public void onAdapterChanged() {
        resetLayout();
    }

    /**
     * Moves each detached rectangle by the scroll delta; those that now meet the viewport get a
     * view from the recycler, which the helper binds with the stored item id and the new bounds,
     * and they then leave removedPositions. Removal waits until after the loop so the list is not
     * changed while it is indexed.
     */
    private void repositionStoredItems(int dx, int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        ArrayList<Integer> reused = new ArrayList<>();
        int positionCount = removedPositions.size();
        for (int j = 0; j < positionCount; j++) {
            int position = removedPositions.get(j).intValue();
            long itemId = getItemIdAt(position);
            Rect bounds = (Rect) childRects.get(position);
            bounds.left = bounds.left + dx;
            bounds.right = bounds.right + dx;
            bounds.top = bounds.top + dy;
            bounds.bottom = bounds.bottom + dy;
            if (bounds.intersects(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom)) {
                childRects.put(position, bounds);
                //Try to bind items if it comes into content rect
                View view = recycler.getViewForPosition(position);
                FlexAdapter.FlexViewHolder holder = (FlexAdapter.FlexViewHolder) view.getTag();
                helper.bindItemListener(this, view, holder.itemData.itemId, itemId);
                helper.setItemBounds(this, view, holder.itemData.itemId, bounds);
                reused.add(position);
            }
        }
        //Reuse positions within this flex layout.
        int reuseCount = reused.size();
        for (int i = 0; i < reuseCount; i++) {
            // remove(Integer) removes by value, not by index, because reused holds boxed
            // positions.
            removedPositions.remove(reused.get(i));
        }
    }

    /**
     * These lookups require the collection view's adapter to be a FlexAdapter; any other adapter
     * makes the cast throw ClassCastException.
     */
    public KonyFlexLayout.LayoutParams getLayoutParamsAt(int position) {
        FlexAdapter adapter = (FlexAdapter) collectionView.getAdapter();
        return adapter.getLayoutParamsForPosition(position);
    }

    public long getItemIdAt(int position) {
        FlexAdapter adapter = (FlexAdapter) collectionView.getAdapter();
        return adapter.getItemIdForPosition(position);
    }

    public boolean isItemVisibleAt(int position) {
        FlexAdapter adapter = (FlexAdapter) collectionView.getAdapter();
        return adapter.isItemVisibleForPosition(position);
    }

    @Override
    public void setOnItemClickListener(CollectionLayoutCallbacks.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * The view's tag must hold its FlexViewHolder; the listener receives the holder's adapter
     * position and item data.
     */
    public void onItemClick(View view) {
        FlexAdapter.FlexViewHolder holder = (FlexAdapter.FlexViewHolder) view.getTag();
        if (onItemClickListener != null) {
            onItemClickListener.onItemSelected(
                    holder.getAdapterPosition(),
                    holder.itemData
            );
        }
    }

    /**
     * Takes effect on the next full layout pass; -1 on either axis disables it.
     */
    public void setAnchor(int x, int y) {
        anchorX = x;
        anchorY = y;
    }

    @Override
    public void scrollToPosition(int position) {
        // Ignored until the first layout has completed. The position must already have a stored
        // rectangle.
        if (layoutCompleted) {
            // The target offset is the item's left/top plus the current scroll, which gives its
            // position in content coordinates. dx becomes the child shift, negative when moving
            // forward: for example, scrollX 100 and rect.left 50 give a target of 150 and dx -50.
            Rect rect = (Rect) childRects.get(position);
            int dx = rect.left + scrollX;
            int dy = rect.top + scrollY;
            if (scrollX > dx) {
                dx = scrollX - dx;
            } else {
                dx = -(dx - scrollX);
            }
            if (scrollX > dy) {
                dy = scrollY - dy;
            } else {
                dy = -(dy - scrollY);
            }
            scrollX = rect.left + scrollX;
            scrollY = rect.top + scrollY;
            if (dx == 0 && dy == 0) {
                return;
            }
            // When the target lies past the range, the shift shrinks by the excess. For example,
            // with maxScrollX 120 and a target of 150, diff 30 turns dx -50 into -20 and scrollX
            // into 120.
            if (scrollX > maxScrollX) {
                int diff = scrollX - maxScrollX;
                if (dx > 0) {
                    dx = dx - diff;
                } else {
                    dx = dx + diff;
                }
                scrollX = maxScrollX;
            }
            collectionView.offsetChildrenHorizontal(dx);
            if (scrollY > maxScrollY) {
                int diff = scrollY - maxScrollY;
                if (dy > 0) {
                    dy = dy - diff;
                } else {
                    dy = dy + diff;
                }
                scrollY = maxScrollY;
            }
            collectionView.offsetChildrenVertical(dy);
            updateChildren(dx, dy, cachedRecycler, cachedState);
            // Only a scroll that attached or detached a view has requested a pass, and the skip
            // is for that one; a data change in the same step clears it, as the pass is its too.
            skipNextLayout = collectionView.isLayoutRequested();
        }
    }

    /**
     * Lays out one position again through the helper, using the recycler and viewport kept from
     * the last layout pass, so a layout pass must have run first.
     */
    public void relayoutAt(int position) {
        helper.relayoutItem(this, cachedRecycler, contentRect, childRects, position, removedPositions);
    }
}
