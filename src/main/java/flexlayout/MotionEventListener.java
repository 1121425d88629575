/*
 * Single-method callback that the collection view hands raised MotionEvents to.
 */
package flexlayout;

import android.view.MotionEvent;

public interface MotionEventListener {
    void onMotionEvent(MotionEvent event);
}
