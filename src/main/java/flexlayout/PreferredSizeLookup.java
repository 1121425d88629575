package flexlayout;

import com.solvavo.api.ui.flex.FlexValueParser;

import java.util.HashMap;

/**
 * The preferred sizes, as flex values, registered for widget keys.
 */
public class PreferredSizeLookup {
    private static final HashMap<String, Long> sizes = new HashMap<>();

    public static void register(String key, long size) {
        sizes.put(key, size);
    }

    /**
     * FlexValueParser.UNSET when nothing is registered for the key.
     */
    public static long lookupSize(String key) {
        Long size = sizes.get(key);
        return size != null ? size : FlexValueParser.UNSET;
    }
}
