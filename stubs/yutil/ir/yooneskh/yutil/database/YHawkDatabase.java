/*
 * Stand-in for ir.yooneskh.yutil.database.YHawkDatabase of the yutil helper library, a store over
 * the Hawk library; this one keeps the values in SharedPreferences.
 */
package ir.yooneskh.yutil.database;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Persistent key-value store. Strings, ints, longs, floats, booleans and Set&lt;String&gt; keep
 * their type; anything else is stored as its text.
 */
public class YHawkDatabase {

    private SharedPreferences preferences;

    public void init(Context context) {
        preferences = context.getSharedPreferences("yutil-database", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Set) {
            // A copy: the caller keeps changing its own set.
            editor.putStringSet(key, new HashSet<>((Set<String>) value));
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * The stored value, or def when the key is missing. A Set comes back as a new HashSet the
     * caller may change.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T def) {
        Object value = preferences.getAll().get(key);
        if (value == null) {
            return def;
        }
        if (value instanceof Set) {
            value = new HashSet<>((Set<String>) value);
        }
        return (T) value;
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
