// KonyBlurView is a stand-in for the blur renderer, which is not part of this project: it draws
// nothing and only notes when it has drawn.
package flexlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * The blur of a container; its blur view is redrawn when what lies under it changes.
 */
public class BlurSupport {
    private final KonyBlurView blurView;

    public BlurSupport(Context context) {
        blurView = new KonyBlurView(context);
    }

    public KonyBlurView getBlurView() {
        return blurView;
    }

    public static class KonyBlurView extends View {
        public boolean isDrawn;

        public KonyBlurView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            isDrawn = true;
        }
    }
}
