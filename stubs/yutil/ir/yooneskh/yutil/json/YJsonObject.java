/*
 * Stand-in for ir.yooneskh.yutil.json.YJsonObject of the yutil helper library: a Gson JsonObject
 * read by key.
 */
package ir.yooneskh.yutil.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * A missing key and a JSON null read alike: get, getString, getYJsonObject and getYJsonArray
 * return null, the number getters 0 and getBoolean false. Numbers and booleans sent as strings
 * ("3", "true") read as their value.
 */
public class YJsonObject {

    private final JsonObject json;

    /** Parses the text of a JSON object. */
    public YJsonObject(String text) {
        this(new JsonParser().parse(text).getAsJsonObject());
    }

    public YJsonObject(JsonObject json) {
        this.json = json;
    }

    /** The value under key, or null when missing or JSON null. */
    public JsonElement get(String key) {
        JsonElement element = json.get(key);
        return element == null || element.isJsonNull() ? null : element;
    }

    public String getString(String key) {
        JsonElement element = get(key);
        return element == null ? null : element.getAsString();
    }

    public int getInteger(String key) {
        JsonElement element = get(key);
        return element == null ? 0 : element.getAsInt();
    }

    public long getLong(String key) {
        JsonElement element = get(key);
        return element == null ? 0 : element.getAsLong();
    }

    public double getDouble(String key) {
        JsonElement element = get(key);
        return element == null ? 0 : element.getAsDouble();
    }

    public boolean getBoolean(String key) {
        JsonElement element = get(key);
        return element != null && element.getAsBoolean();
    }

    public YJsonObject getYJsonObject(String key) {
        JsonElement element = get(key);
        return element == null ? null : new YJsonObject(element.getAsJsonObject());
    }

    public YJsonArray getYJsonArray(String key) {
        JsonElement element = get(key);
        return element == null ? null : new YJsonArray(element.getAsJsonArray());
    }

    /** The JSON text. */
    @Override
    public String toString() {
        return json.toString();
    }
}
