// Stand-in for the app's web API server: its in-memory store, seeded from data.json.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Store {
    final JSONObject root;
    final String host;

    Store(Path dataFile, String host) throws Exception {
        this.host = host;
        String text = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
        root = JSON.parseObject(text.replace("{host}", host));
        root.put("uploads", new JSONObject());
    }

    @SuppressWarnings("unchecked")
    List<JSONObject> list(String name) {
        return (List<JSONObject>) (List<?>) root.getJSONArray(name);
    }

    JSONObject find(String name, String key, String value) {
        for (JSONObject o : list(name)) if (value != null && value.equals(o.getString(key))) return o;
        return null;
    }

    JSONObject byId(String name, String id) {
        return find(name, "id", id);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static JSONObject pick(JSONObject o, String... keys) {
        JSONObject r = new JSONObject(true);
        for (String k : keys) r.put(k, o.get(k));
        return r;
    }

    static JSONObject obj(Object... kv) {
        JSONObject r = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    // Counters keep their JSON type: numbers stay numbers, strings stay strings.
    static void inc(JSONObject o, String key, int d) {
        Object v = o.get(key);
        int n = (v == null ? 0 : Integer.parseInt(v.toString())) + d;
        o.put(key, v instanceof Number ? n : String.valueOf(n));
    }
}
