/*
 * Stand-in for ir.yooneskh.yutil.json.YJsonBuilder of the yutil helper library: request bodies.
 */
package ir.yooneskh.yutil.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public class YJsonBuilder {

    /**
     * A JsonObject of the pairs key, value, key, value... Numbers and booleans stay JSON numbers
     * and booleans, JsonElements are added as they are, null becomes JSON null and anything else
     * its text.
     */
    public static JsonObject instantJsonObject(Object... keysAndValues) {
        JsonObject json = new JsonObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            String key = String.valueOf(keysAndValues[i]);
            Object value = keysAndValues[i + 1];
            if (value == null) {
                json.add(key, JsonNull.INSTANCE);
            } else if (value instanceof JsonElement) {
                json.add(key, (JsonElement) value);
            } else if (value instanceof Number) {
                json.addProperty(key, (Number) value);
            } else if (value instanceof Boolean) {
                json.addProperty(key, (Boolean) value);
            } else {
                json.addProperty(key, value.toString());
            }
        }
        return json;
    }
}
