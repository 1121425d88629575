/*
 * Drives LuaBridgeLibrary.execute as a script would, with the screen's adapter as the first
 * argument and numbers as Double. After each call it idles the main looper and checks two things:
 * the adapter's data, read back through GET_ITEMS, and the rows actually attached, read through
 * Screen.shown. The tests cover item edits, sections with headers, selection, a call from a
 * non-main thread that blocks until the main looper runs it, and argument errors that must raise
 * code 11001 without changing the data.
 */
package flexlayout;

import static flexlayout.Screen.item;
import static flexlayout.Screen.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Calls LuaBridgeLibrary as the script engine does; each method name is built with the same
 * StringDecoder call as the dispatch line that it targets.
 */
@RunWith(RobolectricTestRunner.class)
public class LuaBridgeLibraryTest {
    /**
     * The tests name execute's methods only through these constants.
     */
    static final String SET_ITEMS = StringDecoder.decodePair("", (char)(QuaternaryKeySource.value() ^ 0x15966c69), (char)(QuaternaryKeySource.value() ^ 0x15966c67));
    static final String SET_ITEMS_AT = StringDecoder.decodePair("", (char)(PrimaryKeySource.value() ^ 0xcfc29d6b), (char)(TertiaryKeySource.value() ^ 0x3d043ad8));
    static final String ADD_ITEMS = StringDecoder.decodeTriple("", (char)(SecondaryKeySource.value() ^ 0xed8ceee7), (char)(QuaternaryKeySource.value() ^ 0x15966cc6), (char)(PrimaryKeySource.value() ^ 0xcfc29de7));
    static final String ADD_ITEMS_AT = StringDecoder.decodePair("", (char)(TertiaryKeySource.value() ^ 0x3d043a35), (char)(TertiaryKeySource.value() ^ 0x3d043ada));
    static final String REMOVE_ALL = StringDecoder.decodePair("", (char)(TertiaryKeySource.value() ^ 0x3d043a85), (char)(PrimaryKeySource.value() ^ 0xcfc29de5));
    static final String REMOVE_AT = StringDecoder.decodeTriple("", (char)(SecondaryKeySource.value() ^ 0xed8ceeaf), (char)(TertiaryKeySource.value() ^ 0x3d043a6d), (char)(QuaternaryKeySource.value() ^ 0x15966c67));
    static final String ADD_SECTION_AT = StringDecoder.decodeTriple("", (char)(QuaternaryKeySource.value() ^ 0x15966c66), (char)(QuaternaryKeySource.value() ^ 0x15966c7d), (char)(PrimaryKeySource.value() ^ 0xcfc29de0));
    static final String REMOVE_SECTION_AT = StringDecoder.decodeTriple("", (char)(QuaternaryKeySource.value() ^ 0x15966c6c), (char)(SecondaryKeySource.value() ^ 0xed8ceec0), (char)(QuaternaryKeySource.value() ^ 0x15966c62));
    static final String SET_SECTION_AT = StringDecoder.decodePair("", (char)(SecondaryKeySource.value() ^ 0xed8cee47), (char)(PrimaryKeySource.value() ^ 0xcfc29de2));
    static final String GET_ITEMS = StringDecoder.decodeTriple("", (char)(QuaternaryKeySource.value() ^ 0x15966cfa), (char)(SecondaryKeySource.value() ^ 0xed8cee53), (char)(TertiaryKeySource.value() ^ 0x3d043ade));
    static final String GET_SELECTED_ITEMS = StringDecoder.decodeTriple("", (char)(TertiaryKeySource.value() ^ 0x3d043ac1), (char)(QuaternaryKeySource.value() ^ 0x15966c6c), (char)(PrimaryKeySource.value() ^ 0xcfc29de1));
    static final String REPLACE_ITEM_AT = StringDecoder.decodePair("", (char)(PrimaryKeySource.value() ^ 0xcfc29dcc), (char)(SecondaryKeySource.value() ^ 0xed8cee0a));
    static final String SET_SELECTION = StringDecoder.decodePair("", (char)(SecondaryKeySource.value() ^ 0xed8ceebd), (char)(PrimaryKeySource.value() ^ 0xcfc29deb));

    /**
     * Each test gets a new library and a new 300 x 400 screen in orientation 2, so no state
     * crosses tests.
     */
    private final LuaBridgeLibrary library = new LuaBridgeLibrary();
    private final Screen screen = new Screen(2);

    /**
     * Prepends the adapter because every dispatch takes it as its first argument. It idles the
     * main looper afterwards so that posted layout work has run before a test reads rows or
     * bounds.
     */
    private Object[] call(String method, Object... args) {
        Object[] all = new Object[args.length + 1];
        all[0] = screen.adapter;
        System.arraycopy(args, 0, all, 1, args.length);
        Object[] result = library.execute(method, all);
        screen.idle();
        return result;
    }

    /** The texts of a list of items, or of sections as header[items]. */
    private static String texts(Object data) {
        StringBuilder texts = new StringBuilder();
        LuaTable list = (LuaTable) data;
        for (int i = 0; i < list.size(); i++) {
            LuaTable entry = (LuaTable) list.get(i);
            texts.append(i > 0 ? "," : "");
            if (entry.getTable("text") != null) {
                texts.append(entry.getTable("text"));
            } else {
                texts.append(((LuaTable) entry.get(0)).getTable("text")).append('[').append(texts(entry.get(1))).append(']');
            }
        }
        return texts.toString();
    }

    /**
     * Throws if the position has no attached row, so callers ask only for rows on screen.
     */
    private Rect bounds(int position) {
        View row = screen.manager.findViewByPosition(position);
        return new Rect(row.getLeft(), row.getTop(), row.getRight(), row.getBottom());
    }

    private String items() {
        return texts(call(GET_ITEMS)[0]);
    }

    /**
     * Strings in items become item tables through list, so the section is the two-element form
     * that texts reads back.
     */
    private static LuaTable section(String header, Object... items) {
        return list(item(header), list(items));
    }

    @Test
    public void itemCallsChangeWhatShows() {
        screen.show();
        // At 100% of the 300 px width and 50 px high, each item fills a row, which bounds(0)
        // checks below.
        call(SET_ITEMS, list("a", "b"), Screen.size("100%", "50px"));
        assertEquals("a,b", screen.shown());
        call(ADD_ITEMS, list("c"));
        call(ADD_ITEMS_AT, list("x"), 0.0);
        assertEquals("x,a,b,c", screen.shown());
        // Added without props, x takes the props last given.
        assertEquals(new Rect(0, 0, 300, 50), bounds(0));
        // Replacing at 1 turns x,a,b,c into x,y,b,c. The REPLACE_ITEM_AT call at 2.0 in section
        // 0.0 then turns b into z.
        call(SET_ITEMS_AT, item("y"), 1.0);
        call(REPLACE_ITEM_AT, item("z"), 2.0, 0.0);
        assertEquals("x,y,z,c", screen.shown());
        // Inserts p,q at index 1 of section 0 and then sets r at 0. The data is then r,p,q,y,z,c.
        call(ADD_ITEMS_AT, list("p", "q"), 1.0, 0.0, Screen.size("50%", "50px"));
        call(SET_ITEMS_AT, item("r"), 0.0, 0.0, Screen.size("50%", "50px"));
        assertEquals("r,p,q,y,z,c", items());
        // r and p are each 50% of 300 = 150 px wide, so p sits beside r in the same row at left
        // 150.
        assertEquals(150, screen.manager.findViewByPosition(1).getLeft());
        call(REMOVE_AT, 0.0);
        // From p,q,y,z,c, this removes two entries starting at index 1 of section 0 (q and y),
        // leaving p,z,c.
        call(REMOVE_AT, 1.0, 0.0, 2.0);
        assertEquals("p,z,c", items());
        assertEquals("p,z,c", screen.shown());
        call(REMOVE_ALL);
        assertEquals("", items());
        // Every row must also be detached from the view, not just dropped from the data.
        assertEquals(0, screen.view.getChildCount());
    }

    @Test
    public void sectionCallsShowHeadersBeforeTheirItems() {
        screen.show();
        call(SET_ITEMS, list(section("H1", "a", "b"), section("H2", "c")));
        // Headers are shown as rows of their own, ahead of each section's items.
        assertEquals("H1,a,b,H2,c", screen.shown());
        call(ADD_SECTION_AT, section("H0", "z"), 0.0);
        // Adding H0 at 0 shifts H2 to section 2, which SET_SECTION_AT then replaces with G2.
        call(SET_SECTION_AT, section("G2", "d", "e"), 2.0);
        assertEquals("H0[z],H1[a,b],G2[d,e]", items());
        // Inserts x at index 1 of section 1 (H1). The next line removes one item at index 0 of
        // section 2 (d of G2), and then H0 goes.
        call(ADD_ITEMS_AT, list("x"), 1.0, 1.0);
        call(REMOVE_AT, 0.0, 2.0, 1.0);
        call(REMOVE_SECTION_AT, 0.0);
        assertEquals("H1[a,x,b],G2[e]", items());
        assertEquals("H1,a,x,b,G2,e", screen.shown());
        call(ADD_ITEMS, list(section("H3", "f")));
        // From H1,G2,H3, this removes two sections from index 0, so only H3 is left.
        call(REMOVE_SECTION_AT, 0.0, 2.0);
        assertEquals("H3[f]", items());
    }

    @Test
    public void selectionIsSetAndReadBack() {
        screen.show();
        call(SET_ITEMS, list(section("H1", "a", "b"), section("H2", "c")));
        // Each pair is section then item: (0,1) is b and (1,0) is c.
        call(SET_SELECTION, list(list(0.0, 1.0), list(1.0, 0.0)));
        assertEquals("b,c", texts(call(GET_SELECTED_ITEMS)[0]));
        // In the shown order H1,a,b,H2,c, b is at position 2.
        assertTrue(screen.manager.findViewByPosition(2).isSelected());
        call(SET_ITEMS, list("a", "b", "c"));
        // With no sections, a single index selects a plain item.
        call(SET_SELECTION, list(0.0));
        assertEquals("a", texts(call(GET_SELECTED_ITEMS)[0]));
    }

    @Test
    public void callFromAnotherThreadRunsOnTheMainThreadAndBlocks() throws Exception {
        screen.show();
        final AtomicReference<String> seen = new AtomicReference<>();
        Thread script = new Thread(new Runnable() {
            public void run() {
                // Calls execute directly and not through call, because call idles the main looper
                // and this thread must not do that.
                library.execute(SET_ITEMS, new Object[]{screen.adapter, list("a", "b")});
                seen.set("returned with " + screen.adapter.getItemCount());
            }
        });
        script.start();
        script.join(300);
        // With the main looper not run, execute is still blocked after 300 ms and the adapter is
        // still empty.
        assertTrue(script.isAlive());
        assertEquals(0, screen.adapter.getItemCount());
        // Runs the main looper until the posted work is done and execute returns.
        while (script.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            script.join(10);
        }
        // The count of 2 is read right after execute returns, so the change had already happened
        // by then.
        assertEquals("returned with 2", seen.get());
        assertEquals("a,b", screen.shown());
    }

    @Test
    public void badArgumentsRaise11001AndChangeNothing() {
        screen.show();
        call(SET_ITEMS, list("a"));
        // Each row is a method name followed by its arguments, after the adapter that call
        // prepends. Every row has too few arguments or a string where a number or table is
        // expected.
        Object[][] calls = {
                {SET_ITEMS}, {SET_ITEMS, 1.0}, {SET_ITEMS_AT, item("x")}, {SET_ITEMS_AT, item("x"), "0"},
                {SET_ITEMS_AT, item("x"), 0.0, "0"}, {ADD_ITEMS}, {ADD_ITEMS, 1.0}, {ADD_ITEMS_AT, list("x")},
                {ADD_ITEMS_AT, list("x"), "0"}, {ADD_ITEMS_AT, list("x"), 0.0, "0"}, {REMOVE_AT},
                {REMOVE_AT, "0"}, {REMOVE_AT, 0.0, "0"}, {REMOVE_AT, 0.0, 0.0, "1"}, {ADD_SECTION_AT, list()},
                {ADD_SECTION_AT, list(), "0"}, {REMOVE_SECTION_AT}, {REMOVE_SECTION_AT, "0"},
                {REMOVE_SECTION_AT, 0.0, "1"}, {SET_SECTION_AT, list()}, {SET_SECTION_AT, list(), "0"},
                {REPLACE_ITEM_AT, item("x"), 0.0}, {REPLACE_ITEM_AT, item("x"), 0.0, "0"}, {SET_SELECTION},
                {SET_SELECTION, 0.0},
        };
        for (Object[] bad : calls) {
            // Strips the method name so that only the arguments reach call.
            Object[] args = new Object[bad.length - 1];
            System.arraycopy(bad, 1, args, 0, args.length);
            try {
                call((String) bad[0], args);
                fail("no error for " + args.length + " arguments");
            } catch (LuaError e) {
                assertEquals(11001, e.getCode());
            }
        }
        try {
            // Passes a string where the adapter is expected, so the first-argument check must
            // raise as well.
            library.execute(REMOVE_ALL, new Object[]{"not a list"});
            fail();
        } catch (LuaError e) {
            assertEquals(11001, e.getCode());
        }
        // The data set before the loop is still intact after all the failed calls.
        assertEquals("a", items());
    }
}
