package flexlayout;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * A skin with a solid colour for the normal and one for the focused state.
 */
public class FocusSkin {
    private final int normalColor;
    private final int focusColor;

    public FocusSkin(int normalColor, int focusColor) {
        this.normalColor = normalColor;
        this.focusColor = focusColor;
    }

    public Drawable createDrawable(boolean focused) {
        return new ColorDrawable(focused ? focusColor : normalColor);
    }
}
