package flexlayout;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base for layout managers used by the flex layout.
 */
public abstract class BaseLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Set by onItemsRemoved and scrollToPosition; the next layout pass clears it and keeps the
     * current layout. An insertion, an item change or a reset that follows clears it first.
     */
    public boolean skipNextLayout;
    public boolean layoutCompleted = false;

    public abstract void onItemsInserted(int start, int count);

    public abstract void onItemsRemoved(int start, int count);

    public abstract void resetLayout();

    public abstract void onAdapterChanged();

    public abstract void setOnScrollEdgeListener(CollectionLayoutCallbacks.OnScrollEdgeListener listener);

    public abstract void setMinSize(long width, long height);

    public abstract int getLayoutType();
    public abstract int getScrollOffsetX();

    public abstract int getScrollOffsetY();

    public abstract boolean hasMoreHorizontal();
    public abstract boolean hasMoreVertical();
    public abstract void setMaxSize(long width, long height);
    public abstract void setPendingSize(long width, long height);
    public abstract void setOnItemClickListener(CollectionLayoutCallbacks.OnItemClickListener listener);
    public abstract void addPendingView(View view);

    /**
     * The flag is raised before the superclass callback runs, so code reached from super already
     * sees it as true. Nothing in this class clears it.
     */
    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        layoutCompleted = true;
        super.onLayoutCompleted(state);
    }

    /**
     * An adapter set before this layout manager gets its clicks from here.
     */
    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        if (view.getAdapter() instanceof CollectionLayoutCallbacks.OnItemClickListener) {
            setOnItemClickListener((CollectionLayoutCallbacks.OnItemClickListener) view.getAdapter());
        }
    }

    public abstract boolean isAtStartX();
    public abstract boolean isAtStartY();
    public abstract boolean isAtEndX();
    public abstract boolean isAtEndY();
}
