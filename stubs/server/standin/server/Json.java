/*
 * Stand-in for the app's server, which can't be had (test code only): small JSON helpers on Gson
 * used by the stand-in's HTTP and socket handlers.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

final class Json {
    static final Gson GSON = new Gson();

    private Json() {
    }

    /** An object from key/value pairs; values go through {@link #tree(Object)}. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add(String.valueOf(kv[i]), tree(kv[i + 1]));
        }
        return o;
    }

    static JsonElement tree(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object e : (Collection<?>) v) a.add(tree(e));
            return a;
        }
        if (v instanceof Map) {
            JsonObject o = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) o.add(String.valueOf(e.getKey()), tree(e.getValue()));
            return o;
        }
        return GSON.toJsonTree(v);
    }

    static JsonArray a(Collection<?> items) {
        return (JsonArray) tree(items);
    }

    /** Adds every key of src to target (deep copies) and returns target. */
    static JsonObject merge(JsonObject target, JsonObject src) {
        for (Map.Entry<String, JsonElement> e : src.entrySet()) target.add(e.getKey(), e.getValue().deepCopy());
        return target;
    }

    static JsonObject parse(String text) {
        if (text == null || text.trim().isEmpty()) return new JsonObject();
        JsonElement e = JsonParser.parseString(text);
        return e.isJsonObject() ? e.getAsJsonObject() : o("value", e);
    }

    static boolean has(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() && !(o.get(k).isJsonPrimitive() && o.get(k).getAsString().isEmpty());
    }

    static String s(JsonObject o, String k) {
        if (!o.has(k) || o.get(k).isJsonNull()) return "";
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The first present key of several spellings. */
    static String s(JsonObject o, String... keys) {
        for (String k : keys) if (has(o, k)) return s(o, k);
        return "";
    }

    static long l(JsonObject o, String k) {
        String v = s(o, k);
        if (v.isEmpty()) return 0;
        try {
            return (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int i(JsonObject o, String k) {
        return (int) l(o, k);
    }

    static boolean b(JsonObject o, String k) {
        String v = s(o, k);
        return "true".equals(v) || "1".equals(v);
    }

    /** A list of strings given as a JSON array, a JSON-encoded array string or a comma list. */
    static List<String> strs(JsonObject o, String k) {
        List<String> out = new ArrayList<>();
        if (!o.has(k) || o.get(k).isJsonNull()) return out;
        JsonElement e = o.get(k);
        if (e.isJsonPrimitive()) {
            String v = e.getAsString().trim();
            if (v.startsWith("[")) {
                e = JsonParser.parseString(v);
            } else {
                for (String p : v.split(",")) if (!p.trim().isEmpty()) out.add(p.trim());
                return out;
            }
        }
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.isJsonPrimitive() ? x.getAsString() : x.toString());
        return out;
    }

    static JsonObject copy(JsonObject o) {
        return o.deepCopy();
    }
}
