package flexlayout;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.solvavo.android.KonyMain;
import com.solvavo.api.ui.KonyForm;
import com.solvavo.api.ui.collectionview.KonyCollectionView;
import com.solvavo.api.ui.flex.KonyFlexLayout;
import com.solvavo.vm.LuaTable;

import org.robolectric.Robolectric;

import java.util.ArrayList;

/**
 * A 300 x 400 px KonyCollectionView in a KonyFlexLayout on a KonyForm in KonyMain, as an app puts
 * it, with a FlexAdapter.
 */
public class Screen {
    public final KonyMain activity = Robolectric.buildActivity(KonyMain.class).setup().get();
    public final KonyCollectionView view = new KonyCollectionView(activity);
    /** The last requestDisallowInterceptTouchEvent that reached the parent. */
    public Boolean parentDisallowed;
    public final KonyFlexLayout parent = new KonyFlexLayout(activity) {
        @Override
        public void requestDisallowInterceptTouchEvent(boolean disallow) {
            parentDisallowed = disallow;
            super.requestDisallowInterceptTouchEvent(disallow);
        }
    };
    public final FlexAdapter adapter = new FlexAdapter();
    public FlexLayoutManager manager;

    /** orientation 0 leaves the layout manager to the caller. */
    public Screen(int orientation) {
        if (orientation > 0) {
            manager = new FlexLayoutManager(view);
            manager.setOrientation(orientation);
            view.setLayoutManager(manager);
        }
        parent.addView(view, new FrameLayout.LayoutParams(300, 400));
        KonyForm form = new KonyForm(activity);
        form.addView(parent);
        activity.setContentView(form);
    }

    public Screen show() {
        view.setSegUIAdapter(adapter);
        return idle();
    }

    public Screen idle() {
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    /** Item tables with "text", or a list of the given values. */
    public static LuaTable list(Object... values) {
        LuaTable list = new LuaTable();
        for (Object value : values) {
            list.add(value instanceof String ? item((String) value) : value);
        }
        return list;
    }

    public static LuaTable item(String text) {
        LuaTable item = new LuaTable();
        item.setTable("text", text);
        return item;
    }

    public static LuaTable size(String width, String height) {
        LuaTable props = new LuaTable();
        props.setTable("width", width);
        props.setTable("height", height);
        return props;
    }

    /** Items of 100% x 100px, so that rows stack 100 px apart. */
    public Screen rows(int count) {
        Object[] texts = new Object[count];
        for (int i = 0; i < count; i++) {
            texts[i] = "item " + i;
        }
        adapter.setItems(list(texts), size("100%", "100px"));
        return show();
    }

    /** The texts of the attached rows, by adapter position. */
    public String shown() {
        StringBuilder texts = new StringBuilder();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            View row = view.getLayoutManager().findViewByPosition(position);
            if (row != null) {
                texts.append(texts.length() > 0 ? "," : "").append(textAt(row));
            }
        }
        return texts.toString();
    }

    public static String textAt(View row) {
        return (String) ((FlexAdapter.FlexViewHolder) row.getTag()).itemData.data.getTable("text");
    }

    public String textAt(int x, int y) {
        return textAt(view.findChildViewUnder(x, y));
    }

    /** The scroll events that the view sends from now on, each run of one event once. */
    public ArrayList<String> scrollEvents() {
        final ArrayList<String> events = new ArrayList<>();
        view.setScrollEventsListener(new KonyCollectionView.ScrollEventsListener() {
            public void dispatchScrollEvent(String eventType) {
                if (events.isEmpty() || !events.get(events.size() - 1).equals(eventType)) {
                    events.add(eventType);
                }
            }
        });
        return events;
    }

    /** A drag by a real touch stream; it rests before the release, so that it doesn't fling. */
    public void drag(float x, float y, float dx, float dy) {
        long down = SystemClock.uptimeMillis();
        touch(down, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            touch(down, down + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
        }
        touch(down, down + 1000, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(down, down + 1010, MotionEvent.ACTION_UP, x + dx, y + dy);
        idle();
    }

    public void touch(long down, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
