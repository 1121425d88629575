package flexlayout;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base for layout managers used by the flex layout.
 */
public abstract class BaseLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Nothing in this class sets or reads this flag.
     */
    public boolean isLayoutPending;
    public boolean layoutCompleted = false;

    public abstract void smoothScrollTo(int direction, int distance);

    public abstract void setDimensions(int height, int dur);

    public abstract void clearViews();

    public abstract void fillLayout();

    public abstract void setScrollListener(FlexLayoutCallbacks.ScrollListener listener);

    public abstract void setTimeRange(long from, long to);

    public abstract int getFirstVisiblePosition();
    public abstract int getLastVisiblePosition();

    public abstract int getVisibleCount();

    public abstract boolean isPullEnabled();
    public abstract boolean isPushEnabled();
    public abstract void setPullDuration(long from, long to);
    public abstract void setPushDuration(long from, long to);
    public abstract void setDragListener(FlexLayoutCallbacks.DragListener listener);
    public abstract void addHeaderView(View view);

    /**
     * The flag is raised before the superclass callback runs, so code reached from super already
     * sees it as true. Nothing in this class clears it.
     */
    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        layoutCompleted = true;
        super.onLayoutCompleted(state);
    }

    public abstract boolean isAtTop();
    public abstract boolean isAtBottom();
    public abstract boolean isScrolling();
    public abstract boolean isFlinging();
}
