/*
 * Stand-in for ir.yooneskh.yutil.json.YJsonArray of the yutil helper library: a Gson JsonArray
 * read by index.
 */
package ir.yooneskh.yutil.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

public class YJsonArray {

    private final JsonArray json;

    public YJsonArray(JsonArray json) {
        this.json = json;
    }

    public int getLength() {
        return json.size();
    }

    /** The element's text, or null for a JSON null. */
    public String getString(int index) {
        JsonElement element = json.get(index);
        return element.isJsonNull() ? null : element.getAsString();
    }

    public YJsonObject getYJsonObject(int index) {
        return new YJsonObject(json.get(index).getAsJsonObject());
    }

    /** The JSON text. */
    @Override
    public String toString() {
        return json.toString();
    }
}
