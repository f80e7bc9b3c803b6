// What the stand-in backend holds: signed-in users by token and by id, named tables of JSON rows,
// id counters, and files. Files under stubs/server/files are served at /files/<name>; files the
// app uploads are saved under target/stub-uploads (kept out of the source tree) and served there too.
package stub;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Store {
    public static final Map<String, JSONObject> usersByToken = new ConcurrentHashMap<>();
    public static final Map<String, JSONObject> usersById = new ConcurrentHashMap<>();
    public static final Map<String, List<JSONObject>> tables = new ConcurrentHashMap<>();
    private static final Map<String, Integer> ids = new HashMap<>();

    private Store() {
    }

    public static synchronized List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    public static synchronized int nextId(String name) {
        return ids.merge(name, 1, Integer::sum);
    }

    public static File filesDir() {
        return new File(System.getProperty("stub.files", "stubs/server/files"));
    }

    static File uploadsDir() {
        return new File(System.getProperty("stub.uploads", "target/stub-uploads"));
    }

    public static synchronized void saveFile(String name, byte[] data) throws IOException {
        File dir = uploadsDir();
        dir.mkdirs();
        Files.write(new File(dir, new File(name).getName()).toPath(), data);
    }

    /** The served file of that name (uploads first), or null. */
    static File file(String name) {
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) return null;
        File f = new File(uploadsDir(), name);
        if (f.isFile()) return f;
        f = new File(filesDir(), name);
        return f.isFile() ? f : null;
    }

    /** The answer to a token the server does not know; msg equals GlobalStuffs.invalid_token. */
    public static JSONObject invalidToken() {
        try {
            return new JSONObject().put("status", false).put("msg", "Invalid Token");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
