package flexlayout;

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
     * 9221120237041090560L (unset) when nothing is registered for the key.
     */
    public static long lookupSize(String key) {
        Long size = sizes.get(key);
        return size != null ? size : 9221120237041090560L;
    }
}
