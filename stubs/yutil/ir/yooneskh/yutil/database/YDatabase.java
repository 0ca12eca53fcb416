/*
 * Stand-in for ir.yooneskh.yutil.database.YDatabase of the yutil helper library: the app's
 * persistent key-value storage.
 */
package ir.yooneskh.yutil.database;

import android.content.Context;

/**
 * Static front of the store in {@code database}, which the app sets and then initialises with
 * {@link #init} (SplashActivity.configure) before any other call.
 */
public class YDatabase {

    public static YHawkDatabase database;

    public static void init(Context context) {
        database.init(context);
    }

    public static void put(String key, Object value) {
        database.put(key, value);
    }

    /** The stored value, or def when the key is missing. */
    public static <T> T get(String key, T def) {
        return database.get(key, def);
    }

    public static boolean contains(String key) {
        return database.contains(key);
    }

    public static void remove(String key) {
        database.remove(key);
    }
}
