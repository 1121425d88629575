/*
 * A Robolectric test that builds a KonyMain activity and a KonyCollectionView with a
 * FlexLayoutManager and a FlexAdapter, puts the view in a 300 by 400 KonyFlexLayout on a KonyForm,
 * and then sends script-style calls to the adapter through LuaBridgeLibrary. After each call,
 * call() idles the main looper so the layout runs. It then prints every row that has a view, with
 * its bounds and selection, followed by the manager's content size and the results of the item and
 * selection getters. The view and adapter fields are set in run() and read by call(), so run()
 * must build them first.
 */
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.solvavo.android.KonyMain;
import com.solvavo.api.ui.KonyForm;
import com.solvavo.api.ui.collectionview.KonyCollectionView;
import com.solvavo.api.ui.flex.KonyFlexLayout;
import com.solvavo.vm.LuaTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import flexlayout.FlexAdapter;
import flexlayout.FlexLayoutManager;
import flexlayout.LuaBridgeLibrary;
import flexlayout.PrimaryKeySource;
import flexlayout.QuaternaryKeySource;
import flexlayout.SecondaryKeySource;
import flexlayout.StringDecoder;
import flexlayout.TertiaryKeySource;

/**
 * Plays the script engine's part: it puts a collection view on a form in KonyMain and sets its
 * items through LuaBridgeLibrary, printing what shows after each call. Run it with
 * mvn -q -Pexample test.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionViewExample {
    // Method names, built as the dispatch lines that they target build them.
    static final String SET_ITEMS = StringDecoder.decodePair("", (char)(QuaternaryKeySource.value() ^ 0x15966c69), (char)(QuaternaryKeySource.value() ^ 0x15966c67));
    static final String ADD_ITEMS_AT = StringDecoder.decodePair("", (char)(TertiaryKeySource.value() ^ 0x3d043a35), (char)(TertiaryKeySource.value() ^ 0x3d043ada));
    static final String REMOVE_AT = StringDecoder.decodeTriple("", (char)(SecondaryKeySource.value() ^ 0xed8ceeaf), (char)(TertiaryKeySource.value() ^ 0x3d043a6d), (char)(QuaternaryKeySource.value() ^ 0x15966c67));
    static final String SET_SELECTION = StringDecoder.decodePair("", (char)(SecondaryKeySource.value() ^ 0xed8ceebd), (char)(PrimaryKeySource.value() ^ 0xcfc29deb));
    static final String GET_ITEMS = StringDecoder.decodeTriple("", (char)(QuaternaryKeySource.value() ^ 0x15966cfa), (char)(SecondaryKeySource.value() ^ 0xed8cee53), (char)(TertiaryKeySource.value() ^ 0x3d043ade));
    static final String GET_SELECTED_ITEMS = StringDecoder.decodeTriple("", (char)(TertiaryKeySource.value() ^ 0x3d043ac1), (char)(QuaternaryKeySource.value() ^ 0x15966c6c), (char)(PrimaryKeySource.value() ^ 0xcfc29de1));

    private final LuaBridgeLibrary library = new LuaBridgeLibrary();
    private KonyCollectionView view;
    private FlexAdapter adapter;

    @Test
    public void run() {
        // setup() takes the activity through onCreate, so KonyMain.getAppContext() is set before
        // any widget is built.
        KonyMain activity = Robolectric.buildActivity(KonyMain.class).setup().get();
        view = new KonyCollectionView(activity);
        FlexLayoutManager manager = new FlexLayoutManager(view);
        // Any orientation other than 3 makes FlexLayoutHelper flow items in rows that wrap at the
        // view's width.
        manager.setOrientation(2);
        view.setLayoutManager(manager);
        adapter = new FlexAdapter();
        view.setSegUIAdapter(adapter);
        KonyFlexLayout container = new KonyFlexLayout(activity);
        // This fixed 300 by 400 size gives the flex width and height that percent sizes resolve
        // against.
        container.addView(view, new FrameLayout.LayoutParams(300, 400));
        KonyForm form = new KonyForm(activity);
        form.addView(container);
        activity.setContentView(form);

        // The adapter keeps these props as its last props, so an item added later by a call
        // without props, such as Butter below, takes the same 50% width and 60dp height.
        LuaTable props = new LuaTable();
        props.setTable("width", "50%");
        props.setTable("height", "60dp");
        call("setItems", SET_ITEMS, items("Apples", "Bread", "Cheese", "Dates", "Eggs"), props);
        // Inserting at index 1 of section 0 gives Apples, Butter, Bread, Cheese, Dates, Eggs.
        call("addItemsAt 1", ADD_ITEMS_AT, items("Butter"), 1.0);
        // After the insert, index 3 is Cheese, so the rows left are Apples, Butter, Bread, Dates,
        // Eggs.
        call("removeAt 3", REMOVE_AT, 3.0);
        LuaTable selection = new LuaTable();
        // Indices go in as Doubles, the type FlexAdapter.setSelection casts them to; index 0
        // selects Apples.
        selection.add(0.0);
        call("setSelection 0", SET_SELECTION, selection);
    }

    /**
     * Each text becomes an item table with a "text" key, and the items are collected into one
     * unsectioned list table.
     */
    private static LuaTable items(String... texts) {
        LuaTable items = new LuaTable();
        for (String text : texts) {
            LuaTable item = new LuaTable();
            item.setTable("text", text);
            items.add(item);
        }
        return items;
    }

    private void call(String title, String method, Object... args) {
        // The adapter goes first in the argument array as the target of the call, followed by the
        // script arguments in order.
        Object[] all = new Object[args.length + 1];
        all[0] = adapter;
        System.arraycopy(args, 0, all, 1, args.length);
        library.execute(method, all);
        // This runs the work queued on the main looper, so any layout requested by the adapter's
        // notifications has finished before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        FlexLayoutManager manager = (FlexLayoutManager) view.getLayoutManager();
        System.out.println("after " + title + ":");
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // A position whose bounds miss the visible area has its view recycled, so it returns
            // null here and its row is not printed.
            View row = manager.findViewByPosition(position);
            if (row != null) {
                // FlexViewHolder's constructor stores the holder as the row's tag, which is how
                // the row's item table is reached from its View.
                System.out.println("  row " + position + " " + texts(((FlexAdapter.FlexViewHolder) row.getTag()).itemData.data)
                        + " at " + row.getLeft() + "," + row.getTop() + " - " + row.getRight() + "," + row.getBottom()
                        + (row.isSelected() ? " selected" : ""));
            }
        }
        System.out.println("  content size " + manager.flexSize[0] + " x " + manager.flexSize[1]);
        // The call's result is read from the first element of the returned array.
        System.out.println("  getItems: " + texts(library.execute(GET_ITEMS, new Object[]{adapter})[0]));
        System.out.println("  getSelectedItems: " + texts(library.execute(GET_SELECTED_ITEMS, new Object[]{adapter})[0]));
    }

    /** An item's text, or the texts of a list of items. */
    private static String texts(Object value) {
        // A table with a "text" key is printed as an item; any other table is printed as a list,
        // recursing into each entry. A section such as {header, {a, b}} therefore prints as
        // [Header, [A, B]].
        LuaTable table = (LuaTable) value;
        if (table.getTable("text") != null) {
            return (String) table.getTable("text");
        }
        StringBuilder texts = new StringBuilder("[");
        for (int i = 0; i < table.size(); i++) {
            texts.append(i > 0 ? ", " : "").append(texts(table.get(i)));
        }
        return texts.append("]").toString();
    }
}
