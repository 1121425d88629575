/*
 * Item decoration that reserves height px below every item in getItemOffsets and paints a solid
 * bar of that height under each attached child in onDraw. onDraw stores how many children it
 * painted, and getDecorationCount reports that number until the next draw.
 */
package flexlayout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a separator under each row and counts the separators it drew last.
 */
public class SegmentItemDecoration extends RecyclerView.ItemDecoration {
    private final int height;
    private final Paint paint = new Paint();
    private int decorationCount = 0;

    public SegmentItemDecoration(int height, int color) {
        this.height = height;
        paint.setColor(color);
    }

    public int getDecorationCount() {
        return decorationCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + height, paint);
        }
        // Only this pass is counted, so the value tracks attached children, not adapter items.
        decorationCount = childCount;
    }
}
