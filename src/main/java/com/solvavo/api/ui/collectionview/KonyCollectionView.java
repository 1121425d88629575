/*
 * Turns a RecyclerView into a list widget with four additions: sticky section headers, pull and
 * push refresh panels, scroll lifecycle events, and gesture hand-off to scrolling parents. A
 * DockingListener supplies header positions and views, which configureHeaderView pins over the
 * first rows from both onMeasure and the dock scroll listener. Pull/push panels are measured once
 * in a one-shot pre-draw pass. A PullToRefreshHandler then drives them through increase/reset
 * callbacks that snapshot a panel into a drawable painted in onDraw. Touch methods share the down
 * and last positions, and touchActive and isScrolling pair dispatchTouchEvent with the scroll
 * listener to emit start, active, end and idle events.
 */
package com.solvavo.api.ui.collectionview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.api.ui.KonyForm;
import com.solvavo.api.ui.flex.KonyFlexLayout;
import com.solvavo.api.ui.flex.FlexValueParser;
import com.solvavo.vm.LuaTable;

import flexlayout.ScrollEventType;
import flexlayout.ClipPathDrawable;
import flexlayout.SegmentItemDecoration;
import flexlayout.DockLayoutManager;
import flexlayout.PullPushEventSource;
import flexlayout.FlexLayoutManager;
import flexlayout.PullPushLayoutHost;
import flexlayout.FlexAdapter;
import flexlayout.PullToRefreshHandler;
import flexlayout.PullToRefreshView;
import flexlayout.BaseLayoutManager;
import flexlayout.DragDropListener;
import flexlayout.BlurConfig;
import flexlayout.PreferredSizeLookup;
import flexlayout.PullPushContainer;
import flexlayout.FocusSkin;
import flexlayout.PullPushListener;
import flexlayout.MotionEventListener;
import flexlayout.BlurSupport;

public class KonyCollectionView extends RecyclerView implements PullPushContainer, PullToRefreshView, PullPushLayoutHost, PullPushEventSource {
    public static final String TAG = "KonyCollectionView";
    /**
     * Second pull panel; onPullToRefresh swaps it in as the snapshot source once the pull reaches
     * the ready state.
     */
    private KonyFlexLayout pullSecondView;
    private boolean headerDocked;
    /**
     * Receives touch-down and refresh notifications and is asked whether a pull or push may grow;
     * the increase methods dereference it without a null check, so it must be set before the
     * handler drives them.
     */
    private PullPushListener pullPushListener;
    private KonyFlexLayout pullFirstView;
    /**
     * Accumulated pull and push offsets in pixels; the increase methods grow them and the reset
     * methods zero them, and they are reported back through the PullToRefreshView getters.
     */
    public int pullViewHeight = 0;
    public int pushViewHeight = 0;
    public int pullViewWidth = 0;
    public int pushViewWidth = 0;
    private KonyFlexLayout pushFirstView;
    private KonyFlexLayout pushSecondView;
    /**
     * Created by pullPushInit; while it is non-null, every intercepted and touched event is
     * forwarded to it, and onTouchEvent skips its own nested-scroll hand-off logic.
     */
    public PullToRefreshHandler mPushPullEventHandler;
    /**
     * Distance a finger must travel before a move counts as a horizontal or vertical gesture; the
     * constructor scales it down from the platform value according to screen density.
     */
    private int touchSlop;
    /**
     * Panel currently shown by pull or push; it starts as the first panel, is swapped by the state
     * callbacks, and is cleared by the reset methods.
     */
    public View mPullView;
    public View mPushView;
    /**
     * Bitmap snapshots of mPullView and mPushView, painted by onDraw over the list content at the
     * bounds set by the increase methods.
     */
    public Drawable mPullDrawable;
    public Drawable mPushDrawable;
    private RowClickHandler rowClickHandler;
    /**
     * Four entries written by setPadding; an input longer than four entries throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[] padding = new int[4];
    /**
     * Guards applyLayout so the stored layout params are handed to setLayoutParams only on the
     * first call.
     */
    private boolean layoutApplied = false;
    /**
     * Params kept by this view and mutated by setMargins, setHeight and setEnableAutogrowHeight;
     * they default to fill-parent with 2 px margins on every side.
     */
    private LinearLayout.LayoutParams layoutParams;
    private boolean groupCells;
    public FlexAdapter segUIAdapter;
    /**
     * Touch coordinates shared by onInterceptTouchEvent and onTouchEvent: the down values anchor
     * total movement, and the last values measure movement since the previous accepted move.
     */
    private float downTouchX;
    private float lastTouchY;
    private float downTouchY;
    private float lastTouchX;
    /**
     * State-set arrays filled in the static block, one platform attribute each, for matching
     * drawable states.
     */
    public static final int[] SELECTED_STATE;
    public static final int[] ENABLED_STATE;
    public static final int[] PRESSED_STATE;
    public static final int[] FOCUSED_STATE;
    private boolean autoGrowHeight = false;
    /**
     * Header view drawn over the first rows when docked; it is laid out and drawn by this view but
     * is not added as a child.
     */
    private View dockHeaderView;
    private int dockHeaderTop;
    private int dockHeaderLeft;
    private int dockHeaderOffset;
    /**
     * Count of leading segment header items; it is subtracted from layout-manager positions before
     * they are handed to configureHeaderView.
     */
    private int numberOfSegmentHeaders = 0;
    /**
     * Results of getDockHeaderState: no header pinned, header pinned at the top, or header being
     * slid upward by the next section's header.
     */
    public static final int DOCK_HEADER_GONE = 0;
    public static final int DOCK_HEADER_VISIBLE = 1;
    public static final int DOCK_HEADER_PUSHED_UP = 2;
    /**
     * Adapter position of the header currently pinned, or -1 when none is; a mismatch with the
     * listener's position makes configureHeaderView fetch and lay out a fresh header view.
     */
    private int dockedHeaderIndex = -1;
    public SegmentItemDecoration  segmentItemDecoration = null;
    /**
     * Set from the most recently added SegmentItemDecoration; a later decoration of that type
     * replaces both values.
     */
    public int decorationCount = 0;
    public DragDropListener mDragDropListener;
    public boolean dynamicImageLoaded = false;
    /**
     * Set on ACTION_DOWN and cleared when the first scroll movement after it reports SCROLL_START;
     * when it is false at ACTION_UP, a scroll has taken place and SCROLL_END is sent.
     */
    private boolean touchActive = false;
    private ScrollEventsListener scrollEventsListener;
    private OnScrollListener scrollListener;
    /**
     * Content clip size in pixels, resolved by updateContentSize from the flex values below it; it
     * is used only when both flex values are set.
     */
    private int contentWidth;
    private int contentHeight;
    private long contentWidthFlex;
    private long contentHeightFlex;
    private LuaTable contentSize;

    public MotionEventListener raiseMotionEventListener;

    private DockingListener dockingListener;

    /**
     * Supplies sticky header data: the adapter position of the header that owns a given position,
     * or -1 when there is none, and the view to pin for that position.
     */
    public interface DockingListener {

        int getHeaderPosition(int offset);

        View getHeaderView(int offset);
    }
    /**
     * True from the first scroll movement until the next idle state, so SCROLL_START fires once
     * per scroll and SCROLL_IDLE only after real movement.
     */
    private boolean  isScrolling;

    public interface ScrollEventsListener{
        public void dispatchScrollEvent(String eventType);
    }

    /**
     * Stored as given; onMeasure reads width and height entries from it on each pass to resolve
     * the clip size, so changes take effect on the next measure.
     */
    public void setContentSize(LuaTable contentSize) {
        this.contentSize = contentSize;
    }

    public View getViewObject() {
        return this;
    }

    public void setDockingListener(DockingListener dockingListener) {
        this.dockingListener = dockingListener;
    }

    public void setNumberOfSegmentHeaders(int headerCount){
        this.numberOfSegmentHeaders = headerCount;
    }

    /**
     * Asks the listener for the header owning firstVisibleItem plus the segment header count. The
     * result is gone when there is no header, and pushed up when that header sits at
     * firstVisibleItem itself, so the next section's header is arriving. Any other header stays
     * visible. For example, with no segment headers and firstVisibleItem 5, a header at position 5
     * gives pushed up and one at position 3 gives visible. dockingListener must be non-null
     * whenever there are children.
     */
    public int getDockHeaderState(int firstVisibleItem) {
        int childCount = this.getChildCount();
        if (firstVisibleItem < 0 || childCount == 0) {
            return DOCK_HEADER_GONE;
        }

        int headerPosition = dockingListener.getHeaderPosition(firstVisibleItem + numberOfSegmentHeaders);
        if(headerPosition == -1){
            return DOCK_HEADER_GONE;
        }
        if(headerPosition != -1 && firstVisibleItem == headerPosition){
            return DOCK_HEADER_PUSHED_UP;
        }
        return DOCK_HEADER_VISIBLE;

    }

    /**
     * Disables fading edges and overscroll glow and clips children, so only the content and the
     * drawables painted in onDraw show inside the bounds.
     */
    public KonyCollectionView(Context context) {
        super(context);
        setVerticalFadingEdgeEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setClipChildren(true);
        setDrawingCacheBackgroundColor(0);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        layoutParams.bottomMargin = layoutParams.rightMargin = layoutParams.topMargin = layoutParams.leftMargin = 2;
        // The touch slop is scaled below the platform value so gesture direction is decided
        // sooner. Above xhigh density it becomes half, from above high up to xhigh 0.4 of it,
        // otherwise 0.3. For example, a scaled slop of 24 px becomes 12, 9 or 7 px respectively
        // after truncation.
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        touchSlop = configuration.getScaledTouchSlop();

        if (densityDpi > DisplayMetrics.DENSITY_XHIGH) {
            touchSlop = (int) (configuration.getScaledTouchSlop() * 0.5);
        } else if (densityDpi <= DisplayMetrics.DENSITY_XHIGH && densityDpi > DisplayMetrics.DENSITY_HIGH) {
            touchSlop = (int) (configuration.getScaledTouchSlop() * 0.4);
        } else {
            //all other densities
            touchSlop = (int) (configuration.getScaledTouchSlop() * 0.3);
        }
        // Registered once per instance, so blurred ancestors are refreshed while this list
        // scrolls.
        addBlurScrollListener();
    }

    /**
     * A header pinned for earlier data is hidden before the new adapter is attached, so a stale
     * header is not drawn over unrelated rows.
     */
    public void setSegUIAdapter(FlexAdapter segUIAdapter) {
        if(numberOfSegmentHeaders > 0){
            setDockHeaderViewVisiablity(false);
        }
        // Children get focus before this view, so focused row widgets keep focus after data
        // changes.
        this.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        this.segUIAdapter = segUIAdapter;
        super.setAdapter(segUIAdapter);
    }

    /**
     * Applies the stored params only on the first call; later changes to margins or auto-grow must
     * reach setLayoutParams by another path, such as setHeight.
     */
    public void applyLayout() {
        if (layoutApplied) {
            return;
        }
        this.setLayoutParams(layoutParams);
        layoutApplied = true;
    }

    /**
     * Drops the dock header and its scroll listener and the scroll-event listener. It also
     * releases all pull/push panel references and snapshots so the next data set starts with no
     * refresh state. pullPushListener, dockingListener and the handler are kept.
     */
    public void cleanup() {
        numberOfSegmentHeaders = 0;
        removeDockHeaderView();
        if(scrollListener != null){
            removeOnScrollListener(scrollListener);
        }

        setOnFocusChangeListener(null);
        clearDisappearingChildren();
        // Clear Pull/Push data and listener
        mPullView = null;
        mPushView = null;
        mPullDrawable = null;
        mPushDrawable = null;
        pullFirstView = null;
        pullSecondView = null;
        pushFirstView = null;
        pushSecondView = null;
        raiseMotionEventListener = null;
    }

    public void setVisibility(boolean visibility) {
        super.setVisibility((visibility) ? View.VISIBLE : View.GONE);
    }

    public void setWidgetVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Focusable-in-touch-mode is enabled only for the requestFocus call, because in touch mode a
     * view without it cannot take focus, and it is then turned back off.
     */
    public void setFocus() {
        setFocusableInTouchMode(true);
        requestFocus();
        setFocusableInTouchMode(false);
    }

    /**
     * Expects left, top, right, bottom order; it only edits the stored params, which take effect
     * when they are next applied.
     */
    public void setMargins(int[] margins) {
        layoutParams.leftMargin = margins[0];
        layoutParams.topMargin = margins[1];
        layoutParams.rightMargin = margins[2];
        layoutParams.bottomMargin = margins[3];
    }

    public void setPadding(int[] padding) {
        for (int i = 0; i < padding.length; i++) {
            this.padding[i] = padding[i];
        }
    }

    /**
     * Applies the new height at once and posts an extra layout request so it is re-laid out after
     * the current pass finishes.
     */
    public void setHeight(int height){
        layoutParams.height = height;
        setLayoutParams(layoutParams);
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    /**
     * Keeps a reference to segment decorations and their count for callers before adding the
     * decoration as normal.
     */
    @Override
    public void addItemDecoration(ItemDecoration decoration) {
        if(decoration instanceof SegmentItemDecoration) {
            segmentItemDecoration = (SegmentItemDecoration) decoration;
            decorationCount = segmentItemDecoration.getDecorationCount();
        }

        super.addItemDecoration(decoration);

    }

    public void setPullViews(KonyFlexLayout firstView, KonyFlexLayout secondView) {
        pullFirstView = firstView;
        pullSecondView = secondView;
    }

    public void setPushViews(KonyFlexLayout firstView, KonyFlexLayout secondView) {
        pushFirstView = firstView;
        pushSecondView = secondView;
    }

    @Override
    public int getPullToRefreshViewWidth() {
        return pullViewWidth;
    }

    @Override
    public int getPullToRefreshViewHeight() {
        return pullViewHeight;
    }

    @Override
    public int getPushToRefreshViewWidth() {
        return pushViewWidth;
    }

    @Override
    public int getPushToRefreshViewHeight() {
        return pushViewHeight;
    }

    /**
     * Only switching auto-grow on changes the stored height to wrap-content; switching it off
     * leaves the height as it was.
     */
    public void setEnableAutogrowHeight(boolean autoGrowHeight){
        this.autoGrowHeight = autoGrowHeight;
        if(this.autoGrowHeight){
            this.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Sums the heights of the currently attached children only, not every adapter item, and makes
     * that the fixed height. For example, three attached rows of 100, 120 and 80 px give a height
     * of 300. A layout pass is posted to apply it after the current one.
     */
    public void calculeRecyclerViewFullHeight(){
        int heightForScroll = 0;
        for(int i = 0; i < this.getChildCount(); i++){
            heightForScroll += this.getChildAt(i).getHeight();
        }
        final ViewGroup.LayoutParams params = this.getLayoutParams();
        params.height = heightForScroll;
        this.setLayoutParams(params);
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    public boolean isAutoGrowHeightEnabled(){
        return autoGrowHeight;
    }

    /**
     * Both preferred sizes come from a shared lookup keyed by a fixed name, so they do not depend
     * on this instance.
     */
    public long getPreferredWidth() {
        return PreferredSizeLookup.lookupSize("SegUIWidth");
    }

    public long getPreferredHeight() {
        return PreferredSizeLookup.lookupSize("SegUIHeight");
    }


    @Override
    public void dispatchDraw(Canvas canvas) {
        // Content is clipped to contentWidth by contentHeight only when a content size was given
        // and neither parsed value is FlexValueParser.UNSET. updateContentSize only resolves
        // the sizes in that case.
        if(contentSize != null && contentWidthFlex != FlexValueParser.UNSET && contentHeightFlex != FlexValueParser.UNSET) {
            canvas.clipRect(new Rect(0, 0, contentWidth, contentHeight));
        }

        // A state-list background is reduced to its current state so a clip path on the active
        // state drawable is honoured; any exception from clipPath is ignored and drawing continues
        // unclipped by the path.
        Drawable d = getBackground();
        if(d != null && d instanceof StateListDrawable){
            d = d.getCurrent();
        }
        if(d != null && d instanceof ClipPathDrawable){
            Path clipPath = ((ClipPathDrawable)d).getClipPath();
            try {
                canvas.clipPath(clipPath);
            } catch (Exception e) {
            }
        }

        // The docked header is drawn after the children so it overlays the first rows; it is drawn
        // only while configureHeaderView reports it docked.
        super.dispatchDraw(canvas);
        if(headerDocked && dockHeaderView != null) {
            drawChild(canvas, dockHeaderView, getDrawingTime());
        }
    }

    public Object[] getSections() {
        return null;
    }

    public int getCurrentScrollTopPosition() {
        return 0;
    }

    /**
     * Does nothing when no header has been pinned yet.
     */
    public void setDockHeaderViewVisiablity(boolean visibility){
        if(dockHeaderView == null)
            return;

        if(visibility){
            dockHeaderView.setVisibility(VISIBLE);
        }else{
            dockHeaderView.setVisibility(GONE);
        }
    }

    /**
     * Docking follows scrolling only after this is called; removeDockHeaderView unregisters the
     * same listener.
     */
    public void enableHeadersDocking() {
        addOnScrollListener(dockScrollListener);
    }

    /**
     * Re-runs header docking on every scroll; the cast requires a LinearLayoutManager subclass,
     * and the segment header count is subtracted so positions passed on exclude those leading
     * headers.
     */
    public OnScrollListener dockScrollListener = new OnScrollListener() {
        public int scrollState = 0;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            scrollState = newState;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int firstVisibleItem = ((LinearLayoutManager)getLayoutManager()).findFirstVisibleItemPosition() - getSegmentHeaderCount(KonyCollectionView.this);



            configureHeaderView(firstVisibleItem);
        }
    };

    /**
     * Resetting the index to -1 makes the next docking pass fetch a header view again instead of
     * reusing one.
     */
    public void removeDockHeaderView() {
        dockHeaderView = null;
        dockedHeaderIndex = -1;
        removeOnScrollListener(dockScrollListener);
    }

    /**
     * The header is measured to this view's exact width with an unconstrained height and laid out
     * at the top edge, because it is not a child and no layout pass sizes it otherwise.
     */
    private void setDockHeaderView(View newDockHeaderView) {
        if(newDockHeaderView == null){
            return;
        }
        dockHeaderView = newDockHeaderView;

        if (dockHeaderView instanceof KonyFlexLayout) {
            ((KonyFlexLayout) dockHeaderView).setAsTemplate(true);
            ((KonyFlexLayout) dockHeaderView).setParentHeight(getMeasuredHeight());
        }

        measureChild(dockHeaderView, MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        dockHeaderView.layout(0, 0, dockHeaderView.getMeasuredWidth(), dockHeaderView.getMeasuredHeight());

    }

    /**
     * The content size is resolved before the default measure so the layout manager's anchor is
     * set for this pass.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(contentSize != null){
            updateContentSize();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Outside a KonyFlexLayout parent, unspecified dimensions are replaced with the first
        // child's size by measureFromChild.
        ViewParent parent = getParent();
        if (!(parent instanceof KonyFlexLayout)) {
            measureFromChild(widthMeasureSpec, heightMeasureSpec);
        }

        // Clearing the pinned index forces configureHeaderView to fetch and re-measure the header
        // against the new size; the cast requires a LinearLayoutManager subclass.
        this.dockedHeaderIndex = -1;
        if (this.dockingListener != null) {
            configureHeaderView(((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition() - numberOfSegmentHeaders);
        }
    }

    /**
     * Both width and height must parse to a set value; otherwise the previous pixel sizes stay and
     * dispatchDraw skips clipping. The values are resolved against the parent's measured size, so
     * the parent must be a View and the layout manager a FlexLayoutManager, or the casts throw
     * ClassCastException.
     */
    private void updateContentSize() {
        if (contentSize != null){

            contentWidthFlex = FlexValueParser.parseValue(contentSize.getTable("width"));
            contentHeightFlex = FlexValueParser.parseValue(contentSize.getTable("height"));

            if(contentWidthFlex != FlexValueParser.UNSET && contentHeightFlex != FlexValueParser.UNSET) {

                //resolve content width and height
                contentWidth = (int)FlexValueParser.resolveValue(contentWidthFlex,
                        FlexValueParser.PARENT_BASE, ((View) getParent()).getMeasuredWidth());

                contentHeight = (int)FlexValueParser.resolveValue(contentHeightFlex,
                        FlexValueParser.PARENT_BASE, ((View) getParent()).getMeasuredHeight());
                ((FlexLayoutManager) getLayoutManager()).setAnchor(contentWidth, contentHeight);
            }
        }

    }

    /**
     * Each unspecified dimension takes the first attached child's measured size and any other mode
     * keeps the spec size. For example, a width spec of exactly 720 and an unspecified height with
     * a 96 px first child gives 720 by 96. With no children, an unspecified dimension becomes 0.
     * Nothing is changed when there is no layout manager.
     */
    private void measureFromChild(int widthMeasureSpec, int heightMeasureSpec) {
        if (getLayoutManager() != null) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int childMeasuredWidth = 0, childMeasuredHeight = 0;

            if (getChildCount() > 0 && (widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED)) {
                View firstChild = getChildAt(0);
                childMeasuredWidth = firstChild.getMeasuredWidth();
                childMeasuredHeight = firstChild.getMeasuredHeight();
            }

            if (widthMode == MeasureSpec.UNSPECIFIED) {
                width = childMeasuredWidth;
            }
            if (heightMode == MeasureSpec.UNSPECIFIED) {
                height = childMeasuredHeight;
            }
            setMeasuredDimension(width, height);
        }
    }


    /**
     * Called with an index that already has segment headers removed; the state is checked for the
     * next position, so a header one row ahead is what triggers the push-up.
     */
    public void configureHeaderView(int firstVisibleIndex){
        if(firstVisibleIndex < 0 || dockingListener == null){
            headerDocked = false;
            return;
        }
        int dockHeaderState = getDockHeaderState(firstVisibleIndex + 1);
        switch (dockHeaderState){
            case DOCK_HEADER_GONE:
                headerDocked = false;
                break;
            case DOCK_HEADER_VISIBLE:
                // The visible state pins the header owning the first visible row. A new header
                // view is fetched only when the owner changed. Otherwise the existing one is moved
                // back to the top if a push-up left it offset.
                if(dockingListener == null)
                    return;

                // checking if to-be-pinned header is already pinned
                int requiredHeaderIndex = dockingListener.getHeaderPosition(firstVisibleIndex);
                if (dockedHeaderIndex != requiredHeaderIndex) {
                    // reflect updated/new header
                    View headerView = dockingListener.getHeaderView(firstVisibleIndex);
                    if (headerView != null) {
                        setDockHeaderView(headerView);
                    }
                }
                else if (dockHeaderView != null && dockHeaderView.getTop() != 0) {
                    //make sure pinned header is always shown at top
                    dockHeaderView.layout(0, 0, dockHeaderView.getMeasuredWidth(), dockHeaderView.getMeasuredHeight());
                }
                dockedHeaderIndex = requiredHeaderIndex;
                headerDocked = true;
                break;
            // While the next section header approaches, the pinned header slides up with the
            // bottom of the first child. For example, a first child ending at 30 px with a 50 px
            // header gives top -20, so the header spans -20 to 30. When the child bottom reaches
            // 50 or more, top is 0. Nothing is repositioned when there is no child.
            case DOCK_HEADER_PUSHED_UP:
                if(dockingListener == null)
                    return;

                // When nothing is pinned yet, a header is fetched first so the offset below can
                // use its height.
                if (dockHeaderView == null) {
                    View headerview = dockingListener.getHeaderView(firstVisibleIndex);

                    if(headerview != null) {
                        setDockHeaderView(headerview);
                        headerDocked = true;
                    }
                }

                View childAt = getChildAt(0);
                if(childAt != null) {
                    int childBottom = childAt.getBottom();
                    int headerHeight = dockHeaderView != null ? dockHeaderView.getHeight() : 0;
                    int top = childBottom < headerHeight ? childBottom - headerHeight : 0;

                    // checking if to-be-pinned header is already pinned
                    int pushedUpHeaderIndex = dockingListener.getHeaderPosition(firstVisibleIndex);
                    if (dockedHeaderIndex != pushedUpHeaderIndex) {
                        // reflect updated/new header
                        View headerView = dockingListener.getHeaderView(firstVisibleIndex);
                        if (headerView != null) {
                            setDockHeaderView(headerView);
                        }
                    }
                    if (dockHeaderView != null && dockHeaderView.getTop() != top) {
                        //make sure pinned header is always shown at top, given with a variance compensation
                        dockHeaderView.layout(0, top, dockHeaderView.getMeasuredWidth(),
                                dockHeaderView.getMeasuredHeight() + top);
                    }
                    dockedHeaderIndex = pushedUpHeaderIndex;
                    headerDocked = true;
                }
                break;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * After a 200 ms delay, the focused index is clamped to the start of the last screenful, found
     * as item count minus attached children. For example, 50 items with 10 attached rows clamps 45
     * to 40. The header for that index is then measured to this view's width, but only once this
     * view has a measured width. segUIAdapter must be set by then.
     */
    public void setSelForFocusedIndex(final int focusedIndex) {
        if (dockingListener != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    final int lastPageStart = segUIAdapter.getItemCount() - getChildCount();
                    // clamp the index so that it does not go past the last page of items
                    final int reqIndex = (focusedIndex > lastPageStart) ? lastPageStart : focusedIndex;

                    View focusedHeader = (dockingListener != null) ? dockingListener.getHeaderView(reqIndex) : null;
                    if (focusedHeader != null) {
                        if (getMeasuredWidth() > 0) {
                            measureChild(focusedHeader, MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                        }
                    }
                }
            }, 200);
        }
    }

    public void setGroupCells(boolean groupCells) {
        this.groupCells = groupCells;
    }

    public int getMode() {
        return 0;
    }

    public void setRowOnClickHandler(RowClickHandler handler) {
        this.rowClickHandler = handler;
    }

    /**
     * drawableState is not passed on; only the group, row and force flag reach the handler.
     */
    public void onAdapterItemClicked(int groupIndex, final int rowIndex, int drawableState, boolean forceClick){
                if (rowClickHandler != null) {
                        rowClickHandler.onRowClicked(groupIndex, rowIndex, forceClick);
                    }
    }

    /**
     * A null skin clears the background; otherwise a drawable built with the true flag becomes the
     * background.
     */
    public void setOffFocusSkin(FocusSkin drawable) {
        if (drawable != null) {
            setBackgroundDrawable(drawable.createDrawable(true));
        }
        else {
            setBackgroundDrawable(null);
        }
    }

    // return the top Y co-ordinate of the widget
    public float getWidgetTopY() {
        return getTop();
    }

    public int getSegmentHeight() {
        return this.getHeight();
    }

    /**
     * Interface to callback row and tap events.
     */
    public interface RowClickHandler {

        public void onRowClicked(int groupIndex, int rowIndex, boolean forceClick);

    }

    /**
     * Each call registers one more one-shot pre-draw listener, and each such listener runs
     * pullPushInit once before the next draw.
     */
    public void setPullPushEventListener(PullPushListener pullToRefreshListener) {
        this.pullPushListener = pullToRefreshListener;
        addPreDrawListener();
    }

    /**
     * The handler is rebuilt on every call, and panels are sized only for layout types 2 and 1.
     * Type 2 fixes each panel's width to this view's width and resolves the first panel's height.
     * Type 1 fixes the height and resolves the width. A panel pair is set up only when both of its
     * views are present, and the first view's measured size becomes the handler's trigger
     * threshold.
     */
    public void pullPushInit() {
        int scrollMode = ((BaseLayoutManager) getLayoutManager()).getLayoutType();
        mPushPullEventHandler = new PullToRefreshHandler(this, scrollMode);

        if (scrollMode == 2) {
            KonyFlexLayout.LayoutParams layoutParams;
            int width, height;
            long heightWeight;

            if (this.pullFirstView != null && this.pullSecondView != null) {

                layoutParams = pullFirstView.getFlexLayoutParams();

                // An unset flexHeight is replaced with 50dp, and the width is
                // forced to 100%. The height is resolved against this view's measured height.
                if(layoutParams.flexHeight == FlexValueParser.UNSET){
                    layoutParams.flexHeight = FlexValueParser.parseValue("50dp");
                }
                layoutParams.flexWidth = FlexValueParser.parseValue("100%");

                heightWeight = layoutParams.flexHeight;

                height = (int)FlexValueParser.resolveValue(heightWeight,
                        FlexValueParser.DP, getMeasuredHeight());

                width = getMeasuredWidth();
                pullFirstView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

                // The second pull panel gets the default height too, but it is measured with the
                // first panel's resolved size, so both snapshots match.
                layoutParams = pullSecondView.getFlexLayoutParams();

                if(layoutParams.flexHeight == FlexValueParser.UNSET){
                    layoutParams.flexHeight = FlexValueParser.parseValue("50dp");
                }

                layoutParams.flexWidth = FlexValueParser.parseValue("100%");

                pullSecondView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                mPushPullEventHandler.setPullWidthThreshold(pullFirstView.getMeasuredWidth());
                mPushPullEventHandler.setPullHeightThreshold(pullFirstView.getMeasuredHeight());
                // STATE_NONE is the pull state that onPullToRefresh also restores after
                // refreshing. Push uses STATE_PUSH_IDLE in the same way.
                mPushPullEventHandler.setPullState(STATE_NONE);
            }
            // Push panels follow the same sizing as pull panels, and the push state starts idle.
            if (this.pushFirstView != null && this.pushSecondView != null) {
                layoutParams = pushFirstView.getFlexLayoutParams();

                if(layoutParams.flexHeight == FlexValueParser.UNSET){
                    layoutParams.flexHeight = FlexValueParser.parseValue("50dp");
                }

                layoutParams.flexWidth = FlexValueParser.parseValue("100%");


                heightWeight = layoutParams.flexHeight;

                height = (int)FlexValueParser.resolveValue(heightWeight,
                        FlexValueParser.DP, getMeasuredHeight());


                width = getMeasuredWidth();
                pushFirstView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

                layoutParams = pushSecondView.getFlexLayoutParams();
                if(layoutParams.flexHeight == FlexValueParser.UNSET){
                    layoutParams.flexHeight = FlexValueParser.parseValue("50dp");
                }
                layoutParams.flexWidth = FlexValueParser.parseValue("100%");
                pushSecondView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                mPushPullEventHandler.setPushWidthThreshold(pushFirstView.getMeasuredWidth());
                mPushPullEventHandler.setPushHeightThreshold(pushFirstView.getMeasuredHeight());
                mPushPullEventHandler.setPushState(STATE_PUSH_IDLE);
            }
        } else if (scrollMode == 1) {
            KonyFlexLayout.LayoutParams layoutParams;
            int width, height;
            long widthWeight;

            if (pullFirstView != null && pullSecondView != null) {

                layoutParams = pullFirstView.getFlexLayoutParams();

                // In scroll mode 1 the roles swap: an unset flexWidth becomes
                // 50dp, the width is resolved from flexWidth, and the height is forced to 100% of
                // this view.
                if(layoutParams.flexWidth == FlexValueParser.UNSET){
                    layoutParams.flexWidth = FlexValueParser.parseValue("50dp");
                }

                layoutParams.flexHeight = FlexValueParser.parseValue("100%");
                widthWeight = layoutParams.flexWidth;
                width = (int)FlexValueParser.resolveValue(widthWeight,
                        FlexValueParser.DP, getMeasuredWidth());

                height = getMeasuredHeight();
                pullFirstView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

                layoutParams = pullSecondView.getFlexLayoutParams();

                if(layoutParams.flexWidth == FlexValueParser.UNSET){
                    layoutParams.flexWidth = FlexValueParser.parseValue("50dp");
                }

                layoutParams.flexHeight = FlexValueParser.parseValue("100%");
                // The second panel reuses the first panel's resolved width here as well.
                pullSecondView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

                mPushPullEventHandler.setPullWidthThreshold(pullFirstView.getMeasuredWidth());
                mPushPullEventHandler.setPullHeightThreshold(pullFirstView.getMeasuredHeight());
                mPushPullEventHandler.setPullState(STATE_NONE);
            }
            if (this.pushFirstView != null && this.pushSecondView != null) {
                layoutParams = pushFirstView.getFlexLayoutParams();

                if(layoutParams.flexWidth == FlexValueParser.UNSET){
                    layoutParams.flexWidth = FlexValueParser.parseValue("50dp");
                }

                layoutParams.flexHeight = FlexValueParser.parseValue("100%");
                widthWeight = layoutParams.flexWidth;
                width = (int)FlexValueParser.resolveValue(widthWeight,
                        FlexValueParser.DP, getMeasuredWidth());

                height = getMeasuredHeight();
                pushFirstView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                layoutParams = pushSecondView.getFlexLayoutParams();

                if(layoutParams.flexWidth == FlexValueParser.UNSET){
                    layoutParams.flexWidth = FlexValueParser.parseValue("50dp");
                }

                layoutParams.flexHeight = FlexValueParser.parseValue("100%");
                pushSecondView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                mPushPullEventHandler.setPushWidthThreshold(pushFirstView.getMeasuredWidth());
                mPushPullEventHandler.setPushHeightThreshold(pushFirstView.getMeasuredHeight());
                mPushPullEventHandler.setPushState(STATE_PUSH_IDLE);
            }
        }
    }

    /**
     * Every event goes to the motion listener and the pull/push handler first, whatever its
     * action, and the move logic then decides who takes the gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(raiseMotionEventListener != null) {
            raiseMotionEventListener.onMotionEvent(event);
        }
        float y = event.getY();
        float x = event.getX();
        if(this.mPushPullEventHandler != null) {
            this.mPushPullEventHandler.onActionDown(event);
        }

        if(null != pullPushListener) {
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                pullPushListener.onTouchDown();
            }
        }

        // On down, the parent is told not to intercept, so this list sees the start of every
        // gesture; a later move may hand the gesture back to the parent.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                downTouchY = y;

                lastTouchX = x;
                downTouchX = x;
                ((ViewGroup) this.getParent()).requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Both total movement since down and movement since the last accepted move are
                // checked, so a gesture must lean in one direction steadily, not just overall.
                final int deltaY = (int) Math.abs(y - downTouchY);

                final int deltaX = (int) Math.abs(x - downTouchX);

                final int deltaY1 = (int) Math.abs(y - lastTouchY);
                final int deltaX1 = (int) Math.abs(x - lastTouchX);
                int scrollMode = ((BaseLayoutManager) getLayoutManager()).getLayoutType();

                boolean scrollHorizontal = ((BaseLayoutManager) getLayoutManager())
                        .canScrollHorizontally();
                boolean scrollVertical = ((BaseLayoutManager) getLayoutManager())
                        .canScrollVertically();

                // In type 2, a mostly horizontal move past the slop is released to the parent and
                // a vertical move past the slop is taken when vertical scrolling is possible. For
                // example, with a slop of 12, a down at (100,100), a last point (120,104) and a
                // move to (130,105) give deltaX 30 and deltaY 5. Since deltaX1 10 exceeds deltaY1
                // 1, the gesture goes to the parent.
                if (scrollMode == 2) {
                    if (deltaX > deltaY && deltaX1 > deltaY1
                            && deltaX > touchSlop) {
                        ((ViewGroup) this.getParent())
                                .requestDisallowInterceptTouchEvent(false);

                        return false;
                    }
                    if (deltaY > touchSlop && scrollVertical) {
                        return true;
                    }
                } else if (scrollMode == 1) {
                    if (deltaY > deltaX && deltaY1 > deltaX1
                            && deltaY > touchSlop) {
                        ((ViewGroup) this.getParent())
                                .requestDisallowInterceptTouchEvent(false);

                        return false;
                    }
                    if (deltaX > touchSlop && scrollHorizontal) {
                        return true;
                    }
                } else if (scrollMode == 3) {

                    int scrollDirection = ((FlexLayoutManager) getLayoutManager()).getOrientation();
                    if (deltaX > deltaY && deltaX1 > deltaY1
                            && deltaX > touchSlop && scrollDirection == 2) {
                        ((ViewGroup) this.getParent())
                                .requestDisallowInterceptTouchEvent(false);

                        return false;
                    }
                    if (deltaY > deltaX && deltaY1 > deltaX1
                            && deltaY > touchSlop && scrollDirection == 3) {
                        ((ViewGroup) this.getParent())
                                .requestDisallowInterceptTouchEvent(false);

                        return false;
                    }
                }
                // Last positions advance only when no early return happened, so a released gesture
                // keeps its earlier reference point.
                lastTouchY = y;
                lastTouchX = x;
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    public void setDynamicImageLoaded(boolean isDynamic){
        dynamicImageLoaded = isDynamic;
    }

    public void refreshDockHeader() {
        if(dynamicImageLoaded == false)
            return;
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(null != pullPushListener) {
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                pullPushListener.onTouchDown();
            }
        }

        // Releasing the finger during drag state 1 reports drag event 2 with no target position.
        if(mDragDropListener != null){
            if(mDragDropListener.getDragState() == 1 ){
                if( event.getAction() == MotionEvent.ACTION_UP){

                    mDragDropListener.dispatchDragEvent(2,-1,-1);

                }
            }
        }

        // With a pull/push handler attached, every event goes to it and the nested-scroll hand-off
        // below is skipped.
        if(this.mPushPullEventHandler != null) {
            this.mPushPullEventHandler.onTouchEvent(event);
        } else if (getAdapter() != null && getChildCount() > 0)  {
            // During drag states 0 and 1, events go straight to default handling, so dragging is
            // not handed to the parent.
            if(mDragDropListener != null){
                if(mDragDropListener.getDragState() == 0 ||
                        mDragDropListener.getDragState() == 1 ){
                    return super.onTouchEvent(event);
                }
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
                float y = event.getY();
                float x = event.getX();
                final int deltaY = (int) Math.abs(y - downTouchY);
                final int deltaX = (int) Math.abs(x - downTouchX);

                final int deltaY1 = (int) Math.abs(event.getY() - lastTouchY);
                final int deltaX1 = (int) Math.abs(event.getX() - lastTouchX);

                // With no content to scroll, the gesture is given back to the parent and not
                // consumed.
                if (getChildCount() == 0 || getLayoutManager() == null || getAdapter() == null || getAdapter().getItemCount() == 0) {
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    return false;
                }

                int scrollMode = ((BaseLayoutManager) getLayoutManager()).getLayoutType();
                // Type 2 yields to the parent on a dominant horizontal move or whenever vertical
                // scrolling is impossible; type 1 is the mirror image.
                if (scrollMode == 2) {
                    boolean scrollVertical = ((BaseLayoutManager) getLayoutManager()).canScrollVertically();

                    if ((deltaX > deltaY && deltaX1 > deltaY1
                            && deltaX > touchSlop)
                            || !scrollVertical) {
                        ((ViewGroup) getParent())
                                .requestDisallowInterceptTouchEvent(false);
                        return false;
                    }
                } else if (scrollMode == 1) {
                    boolean scrollHorizontal = ((BaseLayoutManager) getLayoutManager()).canScrollHorizontally();
                    if ((deltaY > deltaX && deltaY1 > deltaX1
                            && deltaY > touchSlop)
                            || !scrollHorizontal) {
                        ((ViewGroup) getParent())
                                .requestDisallowInterceptTouchEvent(false);
                        return false;
                    }
                } else if (scrollMode == 3) {

                    // For a flex orientation of 2, the parent also takes over when the finger
                    // moves down at the vertical start or up at the vertical end. For example, a y
                    // delta of +8 from the last move while at the start releases the gesture.
                    // Orientation 3 applies the same rule on the horizontal axis.
                    int scrollDirection = ((FlexLayoutManager) getLayoutManager()).getOrientation();
                    if (scrollDirection == 2) {
                        int deltaYFromLast = (int) (y-lastTouchY);
                        if ((deltaX > deltaY && deltaX1 > deltaY1
                                && deltaX > touchSlop) || (deltaYFromLast > 0 && ((FlexLayoutManager) getLayoutManager()).isAtStartVertical())
                                || (deltaYFromLast < 0 && ((FlexLayoutManager) getLayoutManager()).isAtEndVertical())) {
                            ((ViewGroup) getParent())
                                    .requestDisallowInterceptTouchEvent(false);
                            return false;
                        }
                    } else if (scrollDirection == 3) {

                        int deltaXFromLast = (int) (x-lastTouchX);
                        if ((deltaY > deltaX && deltaY1 > deltaX1
                                && deltaY > touchSlop) || (deltaXFromLast > 0 && ((FlexLayoutManager) getLayoutManager()).isAtStartHorizontal())
                                || (deltaXFromLast < 0 && ((FlexLayoutManager) getLayoutManager()).isAtEndHorizontal())) {
                            ((ViewGroup) getParent())
                                    .requestDisallowInterceptTouchEvent(false);
                            return false;
                        }
                    } else {
                        int deltaXFromLast = (int) (x-lastTouchX);
                        if ((deltaX > deltaY && deltaX1 > deltaY1
                                && deltaX > touchSlop) && ((deltaXFromLast > 0 && ((FlexLayoutManager) getLayoutManager()).isAtStartHorizontal())
                                || (deltaXFromLast < 0 && ((FlexLayoutManager) getLayoutManager()).isAtEndHorizontal()))) {
                            ((ViewGroup) getParent())
                                    .requestDisallowInterceptTouchEvent(false);
                            return false;
                        }

                        int deltaYFromLast = (int) (y-lastTouchY);
                        if ((deltaY > deltaX && deltaY1 > deltaX1
                                && deltaY > touchSlop) && ((deltaYFromLast > 0 && ((FlexLayoutManager) getLayoutManager()).isAtStartVertical())
                                || (deltaYFromLast < 0 && ((FlexLayoutManager) getLayoutManager()).isAtEndVertical()))) {
                            ((ViewGroup) getParent())
                                    .requestDisallowInterceptTouchEvent(false);
                            return false;
                        }

                    }
                }

                // Reference points advance only for moves this view keeps.
                lastTouchX = event.getX();
                lastTouchY = event.getY();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void raiseOnPullToRefresh() {
        if(pullPushListener != null) {
            pullPushListener.notifyPullRefresh();
        }
    }

    @Override
    public void raiseOnPushToRefresh() {
        if(pullPushListener != null) {
            pullPushListener.notifyPushRefresh();
        }

    }

    /**
     * Refreshing also returns the handler to STATE_NONE, so the next pull starts over.
     */
    @Override
    public void onPullToRefresh(int pullState) {
        // Start and ready pick which pull view the snapshot is taken from; refreshing returns the
        // handler to STATE_NONE.
        switch (pullState) {
            case STATE_PULL_START:
                mPullView = pullFirstView;
                break;
            case STATE_PULL_READY:
                mPullView = pullSecondView;
                break;
            case STATE_PULL_REFRESHING:
                KonyApplication.getKonyLoggerInstance().log(0, TAG, " Pull to Refresh callback");
                mPushPullEventHandler.setPullState(STATE_NONE);
                break;
        }
    }

    @Override
    public void onPushToRefresh(int pushState) {
        // Start and ready pick which push view is snapshotted; refreshing returns the handler to
        // STATE_PUSH_IDLE.
        switch (pushState) {
            case STATE_PUSH_START:
                mPushView = pushFirstView;
                break;
            case STATE_PUSH_READY:
                mPushView = pushSecondView;
                break;
            case STATE_PUSH_REFRESHING:
                KonyApplication.getKonyLoggerInstance().log(0, TAG, " Push to Refresh callback");
                mPushPullEventHandler.setPushState(STATE_PUSH_IDLE);
                break;
        }

    }

    /**
     * Each call adds the offset and re-snapshots the current panel into a bitmap drawable. Up to
     * the panel's height, the drawable hangs above the top edge so only its bottom part shows. For
     * example, with a 100 px panel and 40 px pulled, the bounds run from -60 to 40. Past the panel
     * height it stays at 0 to 100. A zero offset or a refusing listener leaves everything
     * unchanged.
     */
    @Override
    public void increasePullViewHeight(int offset) {
        if(!pullPushListener.canIncreasePull() || offset == 0) {
            return;
        } else {
            if(mPullView == null) {
                mPullView = pullFirstView;
            }
            pullViewHeight += offset;
            mPullView.layout(0, 0, mPullView.getMeasuredWidth(), mPullView.getMeasuredHeight());
            mPullView.setDrawingCacheEnabled(true);
            Bitmap bitmap = mPullView.getDrawingCache(true);
            mPullDrawable = new BitmapDrawable(KonyMain.getAppContext().getResources(), bitmap);
            int pullHeaderHeight = mPullView.getMeasuredHeight();
            int pullHeaderWidth = mPullView.getMeasuredWidth();
            if(pullViewHeight <= pullHeaderHeight) { // Grow pull header view
                mPullDrawable.setBounds(0, pullViewHeight - pullHeaderHeight, pullHeaderWidth, pullViewHeight);
            } else { // Pull header view fully shown
                mPullDrawable.setBounds(0, 0, pullHeaderWidth, pullHeaderHeight);
            }

            requestLayout();
        }
    }

    /**
     * Horizontal form of the pull growth: the snapshot enters from the left edge. For example,
     * with a 100 px wide panel pulled 30 px, it spans -70 to 30.
     */
    @Override
    public void increasePullViewWidth(int offset) {
        if(!pullPushListener.canIncreasePull() || offset == 0) {
            return;
        } else {
            if(mPullView == null) {
                mPullView = pullFirstView;
            }
            pullViewWidth += offset;
            mPullView.layout(0, 0, mPullView.getMeasuredWidth(), mPullView.getMeasuredHeight());
            mPullView.setDrawingCacheEnabled(true);
            Bitmap bitmap = mPullView.getDrawingCache(true);

            mPullDrawable = new BitmapDrawable(KonyMain.getAppContext().getResources(), bitmap);
            int pullHeaderHeight = mPullView.getMeasuredHeight();
            int pullHeaderWidth = mPullView.getMeasuredWidth();
            if(pullViewWidth <= pullHeaderWidth) { // Grow pull header view
                mPullDrawable.setBounds(pullViewWidth - pullHeaderWidth, 0, pullViewWidth, pullHeaderHeight);
            } else { // Pull header view fully shown
                mPullDrawable.setBounds(0, 0, pullHeaderWidth, pullHeaderHeight);
            }

            requestLayout();
        }
    }

    /**
     * The push snapshot is anchored to the bottom edge. For example, with a measured height of
     * 800, a 100 px panel and 40 px pushed, it spans 760 to 860, and once past 100 it stays at 700
     * to 800. Flex layout managers re-lay out. Other managers shift the children up by the offset
     * so the rows move with the footer.
     */
    @Override
    public void increasePushViewHeight(int offset) {
        if(!pullPushListener.canIncreasePush() || offset == 0) {
            return;
        } else {
            if(mPushView == null) {
                mPushView = pushFirstView;
            }
            pushViewHeight += offset;
            mPushView.layout(0, 0, mPushView.getMeasuredWidth(), mPushView.getMeasuredHeight());
            mPushView.setDrawingCacheEnabled(true);
            Bitmap bitmap = mPushView.getDrawingCache(true);
            mPushDrawable = new BitmapDrawable(KonyMain.getAppContext().getResources(), bitmap);
            int pushHeaderHeight = mPushView.getMeasuredHeight();
            int pushHeaderWidth = mPushView.getMeasuredWidth();
            if(pushViewHeight <= pushHeaderHeight) { // Grow push header view
                mPushDrawable.setBounds(0, getMeasuredHeight() - pushViewHeight, pushHeaderWidth, getMeasuredHeight() - pushViewHeight + pushHeaderHeight);
            } else { // Push header view fully shown
                mPushDrawable.setBounds(0, getMeasuredHeight() - pushHeaderHeight, pushHeaderWidth, getMeasuredHeight());
            }
            if(getLayoutManager() instanceof FlexLayoutManager) {
                requestLayout();
            } else {
                offsetChildrenVertical(-offset);
            }
        }
    }

    /**
     * Horizontal form of the push growth, anchored to the right edge, with children shifted left
     * for non-flex managers.
     */
    @Override
    public void increasePushViewWidth(int offset) {
        if(!pullPushListener.canIncreasePush() || offset == 0) {
            return;
        } else {
            if(mPushView == null) {
                mPushView = pushFirstView;
            }
            pushViewWidth += offset;
            mPushView.layout(0, 0, mPushView.getMeasuredWidth(), mPushView.getMeasuredHeight());
            mPushView.setDrawingCacheEnabled(true);
            Bitmap bitmap = mPushView.getDrawingCache(true);
            mPushDrawable = new BitmapDrawable(KonyMain.getAppContext().getResources(), bitmap);
            int pushHeaderHeight = mPushView.getMeasuredHeight();
            int pushHeaderWidth = mPushView.getMeasuredWidth();
            if(pushViewWidth <= pushHeaderWidth) { // Grow push header view
                mPushDrawable.setBounds(getMeasuredWidth() - pushViewWidth, 0, getMeasuredWidth() - pushViewWidth + pushHeaderWidth, pushHeaderHeight);
            } else { // Push header view fully shown
                mPushDrawable.setBounds(getMeasuredWidth() - pushHeaderWidth, 0, getMeasuredWidth(), pushHeaderHeight);
            }
            if(getLayoutManager() instanceof FlexLayoutManager) {
                requestLayout();
            } else {
                offsetChildrenHorizontal(-offset);
            }
        }
    }

    /**
     * After a configuration change, data is reloaded and recycled views are discarded so none
     * built for the old configuration is reused; the layout manager is then reset. Both the
     * adapter and the layout manager are cast, so they must be FlexAdapter and BaseLayoutManager.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getAdapter() != null) {
            FlexAdapter orientationAdapter = (FlexAdapter) getAdapter();
            if (orientationAdapter != null) {
                orientationAdapter.reloadData();
                this.getRecycledViewPool().clear();
                ((BaseLayoutManager) getLayoutManager()).resetLayout();
            }
        }
    }

    /**
     * Edge checks are delegated to the layout manager, which must be a BaseLayoutManager.
     */
    @Override
    public boolean isAtPullablePositionInXAxis() {
        return ((BaseLayoutManager) getLayoutManager()).isAtStartX();
    }

    @Override
    public boolean isAtPullablePositionInYAxis() {
        return ((BaseLayoutManager) getLayoutManager()).isAtStartY();
    }

    @Override
    public boolean isAtPushablePositionInXAxis() {
        return ((BaseLayoutManager) getLayoutManager()).isAtEndX();
    }

    @Override
    public boolean isAtPushablePositionInYAxis() {
        return ((BaseLayoutManager) getLayoutManager()).isAtEndY();
    }

    /**
     * Collapses the pull panel and zeroes both pull offsets only when a panel is showing;
     * otherwise it does nothing.
     */
    @Override
    public void resetPullHeaderView() {
        if(mPullView != null) {
            mPullView.layout(0, 0, 0, 0);
            pullViewWidth = 0;
            pullViewHeight = 0;
            mPullView = null;
            mPullDrawable = null;
            requestLayout();
        }
    }

    /**
     * For a DockLayoutManager, the children are moved back by the accumulated push offsets before
     * those offsets are zeroed, undoing the shift applied while pushing.
     */
    @Override
    public void resetPushFooterView() {
        if(getLayoutManager() instanceof DockLayoutManager) {
            offsetChildrenVertical(pushViewHeight);
            offsetChildrenHorizontal(pushViewWidth);
        }
        if(mPushView != null) {
            mPushView.layout(0, 0, 0, 0);
            pushViewWidth = 0;
            pushViewHeight = 0;
            mPushView = null;
            mPushDrawable = null;
            requestLayout();
        }
    }

    private void addPreDrawListener() {
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                // Initialise the pull/push views once, before the first draw, when this view has been measured.
                pullPushInit();
                getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    /**
     * Snapshots are painted after the list content, so the panels appear over the rows.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(mPullDrawable != null) {
            mPullDrawable.draw(canvas);
        }
        if(mPushDrawable != null) {
            mPushDrawable.draw(canvas);
        }
    }

    public static final int getSegmentHeaderCount(KonyCollectionView collectionWidget) {
        return collectionWidget.numberOfSegmentHeaders;
    }

    public void setRaiseMotionEventListener(MotionEventListener motionEventListener) {
        raiseMotionEventListener = motionEventListener;
    }

    /**
     * The listener sends SCROLL_START once for the first movement after a touch-down. Each
     * movement then sends SCROLL_ACTIVE, release sends SCROLL_END, and settling sends SCROLL_IDLE.
     * A tap that never scrolls leaves touchActive set and sends none of them.
     */
    public void setScrollEventsListener(ScrollEventsListener listener) {
        this.scrollEventsListener = listener;
        // Each call replaces the OnScrollListener that an earlier call registered.
        if(scrollListener != null){
            removeOnScrollListener(scrollListener);
        }
        scrollListener = new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(scrollEventsListener == null)
                    return;

                switch(newState){
                    case RecyclerView.SCROLL_STATE_IDLE:
                            /*
                             * The idle event is dispatched only once, after a scroll that was reported as active.
                             */
                        if(isScrolling) {
                            isScrolling = false;
                            scrollEventsListener.dispatchScrollEvent(ScrollEventType.SCROLL_IDLE);
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With a DockLayoutManager, only movement on its dock axis counts: dock mode 1
                // watches dx, any other mode dy. Other managers count movement on either axis.
                if (getLayoutManager() instanceof DockLayoutManager) {
                    int scrollViewDirection = ((DockLayoutManager) getLayoutManager()).getDockMode();
                    if (scrollViewDirection == 1) {
                        if (dx != 0 && touchActive && !isScrolling) {
                            touchActive = false;
                            scrollEventsListener
                                    .dispatchScrollEvent(ScrollEventType.SCROLL_START);
                        }
                        if (dx != 0) {
                            isScrolling = true;
                            scrollEventsListener
                                    .dispatchScrollEvent(ScrollEventType.SCROLL_ACTIVE);
                        }
                    } else {
                        if (dy != 0 && touchActive && !isScrolling) {
                            touchActive = false;
                            scrollEventsListener
                                    .dispatchScrollEvent(ScrollEventType.SCROLL_START);
                        }
                        if (dy != 0) {
                            isScrolling = true;
                            scrollEventsListener
                                    .dispatchScrollEvent(ScrollEventType.SCROLL_ACTIVE);
                        }
                    }
                } else {
                    if ((dy != 0 || dx != 0) && touchActive && !isScrolling) {
                        touchActive = false;
                        scrollEventsListener
                                .dispatchScrollEvent(ScrollEventType.SCROLL_START);
                    }
                    if (dy != 0 || dx != 0){
                        isScrolling = true;
                        scrollEventsListener
                                .dispatchScrollEvent(ScrollEventType.SCROLL_ACTIVE);
                    }
                }
            }
        };
        this.addOnScrollListener(scrollListener);
    }

    /**
     * Touches inside the pinned header's rectangle, shifted by this view's scroll offset, go to
     * the header first, and an up event it handles triggers a redraw. Unhandled touches fall
     * through to the list.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if(this.dockHeaderView != null) {

            int tx = (int) ev.getX() + this.getScrollX();
            int ty = (int) ev.getY() + this.getScrollY();

            Rect dockRect = new Rect();
            this.dockHeaderView.getHitRect(dockRect);

            if (dockRect.contains(tx, ty)) {
                boolean handled = this.dockHeaderView.dispatchTouchEvent(ev);
                if (handled) {
                    if (ev.getAction() == MotionEvent.ACTION_UP) {
                        invalidate();
                    }
                    return handled;
                }

            }

        }

        boolean handled = super.dispatchTouchEvent(ev);
        if(scrollEventsListener == null) {
            return handled;
        }

        // The gesture state is tracked after normal dispatch, so SCROLL_END follows the scroll
        // listener's START for the same gesture.
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchActive = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(scrollEventsListener != null && !touchActive) {
                    scrollEventsListener.dispatchScrollEvent(ScrollEventType.SCROLL_END);
                }
                break;
        }
        return handled;
    }

    public void setDragDropEventListner(DragDropListener listener){
        this.mDragDropListener = listener;
    }

    /**
     * Returns 0 for null; otherwise the view is measured at this view's width with free height,
     * and that height is returned.
     */
    public int getAutoGrowTemplateHeight(View konyFlexLayout){
        if(konyFlexLayout == null)
            return 0;

        measureChild(konyFlexLayout, MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return konyFlexLayout.getMeasuredHeight();
    }

    /**
     * When a drag starts and blur is enabled, the ancestor chain is walked from the parent up to
     * the first KonyFlexLayout that has a blur. The walk stops without a match at a KonyForm or at
     * a non-View parent. The found blur view is kept across drags and is marked stale and redrawn
     * on each scroll step.
     */
    private void addBlurScrollListener() {
        this.addOnScrollListener(new OnScrollListener() {

            public View currentView;
            public BlurSupport.KonyBlurView blurView = null;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if(BlurConfig.blurLevel > 0) {
                        currentView = (View)recyclerView.getParent();

                        while(currentView != null) {
                            if ((currentView instanceof KonyFlexLayout)
                                    && ((KonyFlexLayout) currentView).konyBlur != null) {
                                blurView = ((KonyFlexLayout) currentView).konyBlur.getBlurView();
                                break;
                            } else {
                                if (currentView.getParent() instanceof View && !(currentView instanceof KonyForm)) {
                                    currentView = (View) currentView.getParent();
                                } else {
                                    return;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(blurView != null) {
                    blurView.isDrawn = false;
                    blurView.invalidate();
                }
            }
        });
    }

    public String getKonyWidgetType() {
        return TAG;
    }

    static {
        SELECTED_STATE = new int[]{android.R.attr.state_selected};
        ENABLED_STATE = new int[]{android.R.attr.state_enabled};
        PRESSED_STATE = new int[]{android.R.attr.state_pressed};
        FOCUSED_STATE = new int[]{android.R.attr.state_focused};
    }

}
