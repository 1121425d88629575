package flexlayout;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlexLayoutManagerTest {
    private static Rect bounds(Screen screen, int position) {
        View view = screen.manager.findViewByPosition(position);
        return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    @Test
    public void showsItemsInRowsThatWrapAtTheWidth() {
        Screen screen = new Screen(2);
        screen.adapter.setItems(Screen.list("a", "b", "c"), Screen.size("40%", "60px"));
        screen.show();
        assertEquals(new Rect(0, 0, 120, 60), bounds(screen, 0));
        assertEquals(new Rect(120, 0, 240, 60), bounds(screen, 1));
        assertEquals(new Rect(0, 60, 120, 120), bounds(screen, 2));
        assertEquals(300, screen.manager.flexSize[0]);
        assertEquals(400, screen.manager.flexSize[1]);
    }
}
