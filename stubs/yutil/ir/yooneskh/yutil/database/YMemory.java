/*
 * Stand-in for ir.yooneskh.yutil.database.YMemory of the yutil helper library: key-value storage
 * that lives as long as the process.
 */
package ir.yooneskh.yutil.database;

import java.util.HashMap;
import java.util.Map;

public class YMemory {

    private static final Map<String, Object> values = new HashMap<>();

    public static void put(String key, Object value) {
        values.put(key, value);
    }

    /** The stored value itself, or def when the key is missing. */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T def) {
        return values.containsKey(key) ? (T) values.get(key) : def;
    }

    public static boolean contains(String key) {
        return values.containsKey(key);
    }

    public static void remove(String key) {
        values.remove(key);
    }
}
