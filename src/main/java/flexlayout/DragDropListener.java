/*
 * A drag source or target that reports its current drag state and takes drag events at x, y
 * coordinates.
 */
package flexlayout;

public interface DragDropListener {
    int getDragState();

    void dispatchDragEvent(int event, int x, int y);
}
