/*
 * Builds JSON command strings for the P2P layer. Each request is one object
 * {"cmd":N,"param":{...}}, opened by beginRequest or beginManageRequest and closed by the matching
 * end method, so each builder pairs them and balances its own arrays in between. Task requests
 * append a report_msg array carrying P2P.source through writeSource. Each public builder writes
 * into a StringWriter and returns its text, or null when the JsonWriter throws an IOException.
 */
package tv.fun.p2p;

import android.annotation.SuppressLint;
import android.util.JsonWriter;
import android.util.Log;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * Silences lint's API-level check for the android.util.JsonWriter calls.
 */
@SuppressLint("NewApi")
public final class P2PRequestFactory {

    private static final String TAG = "P2PRequestFactory";

    /**
     * Produces a cmd 1 request whose task_list holds one task; preloaded is always true here,
     * while auto_start takes useUnlimitNet. For example, type 1, url "u" and file "f" give
     * {"cmd":1,"param":{"task_list":[{"task_type":1,"url":"u","file_name":"f",...,"report_msg":[{"source":...}]}]}}.
     */
    public static String buildTaskRequestWithPath(int type, String url, String fileName, String saveFolder, int storeType, long memSize, String fileCategoryHint, boolean useUnlimitNet) {
        String request = null;

        try {
            StringWriter sw = new StringWriter();
            JsonWriter writer = beginRequest(sw, 1);

            writer.name("task_list");
            writer.beginArray();
            writer.beginObject();
            writer.name("task_type").value(type);
            // JsonWriter writes a null String as JSON null, so a null url, path or hint appears as
            // an explicit null field rather than being left out.
            writer.name("url").value(url);
            writer.name("file_name").value(fileName);
            writer.name("media_save_path").value(saveFolder);
            writer.name("media_store_type").value(storeType);
            writer.name("available_memory").value(memSize);
            writer.name("preloaded").value(true);
            writer.name("media_type").value(fileCategoryHint);
            writer.name("auto_start").value(useUnlimitNet);
            writeSource(writer, "source", P2P.source);
            writer.endObject();
            writer.endArray();

            endRequest(writer);


            // The StringWriter is read only after endRequest; read earlier, it would lack the
            // closing braces.
            request = sw.toString();

        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return request;
    }
    /**
     * Shorthand that writes media_save_path as null, media_store_type 1 and auto_start true.
     */
    public static String buildTaskRequest(int type, String url, String fileName, long memSize, String fileCategoryHint) {

        return buildTaskRequestWithPath(type, url, fileName, null, 1, memSize, fileCategoryHint, true);
    }

    /**
     * Same layout as buildTaskRequestWithPath without media_save_path, but preloaded is chosen by
     * the caller and auto_start is its inverse, so preloaded true writes auto_start false.
     */
    public static String buildPreloadTaskRequest(int type, String url, String fileName, long memSize, boolean preloaded, String fileCategoryHint) {
        String request = null;

        try {
            StringWriter sw = new StringWriter();
            JsonWriter writer = beginRequest(sw, 1);

            writer.name("task_list");
            writer.beginArray();
            writer.beginObject();
            writer.name("task_type").value(type);
            writer.name("url").value(url);
            writer.name("file_name").value(fileName);
            writer.name("media_store_type").value(1);
            writer.name("available_memory").value(memSize);
            writer.name("preloaded").value(preloaded);
            writer.name("media_type").value(fileCategoryHint);
            writer.name("auto_start").value(!preloaded);
            writeSource(writer, "source", P2P.source);
            writer.endObject();
            writer.endArray();

            endRequest(writer);


            request = sw.toString();

        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return request;
    }

    /**
     * A cmd 2 request with a single infohash_list entry; mode is written next to the list inside
     * param.
     */
    public static String buildInfoHashListRequest(String filePath, String infoHash, int mode) {

        String request = null;
        try {
            StringWriter sw = new StringWriter();
            JsonWriter writer = beginRequest(sw, 2);

            writer.name("mode").value(mode);
            writer.name("infohash_list");
            writer.beginArray();

            writer.beginObject();
            writer.name("infohash").value(infoHash);
            writer.name("filename").value(filePath);
            writer.endObject();
            writer.endArray();

            endRequest(writer);

            request = sw.toString();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return request;
    }

    /**
     * Multi-entry form of buildInfoHashListRequest. Entries with a null key or a null item are
     * skipped, so an empty or all-null map yields an empty infohash_list. Entry order follows the
     * map's iteration order.
     */
    public static String buildInfoHashMapRequest(Map<String, P2P.InfoHashItem> infoHashMap, int mode) {

        String request = null;
        try {
            StringWriter sw = new StringWriter();
            JsonWriter writer = beginRequest(sw, 2);

            writer.name("mode").value(mode);
            writer.name("infohash_list");
            writer.beginArray();

            for (Map.Entry<String, P2P.InfoHashItem> entry : infoHashMap.entrySet()) {
                String infoHash = entry.getKey();
                P2P.InfoHashItem infoHashItem = entry.getValue();
                if (infoHash == null || infoHashItem == null) {
                    continue;
                }

                writer.beginObject();
                writer.name("infohash").value(infoHash);
                writer.name("filename").value(infoHashItem.fileName);
                writer.endObject();
            }

            writer.endArray();

            endRequest(writer);
            request = sw.toString();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return request;
    }

    /**
     * A cmd 3 request whose manage_param_list gets one object per key id, each repeating infoHash
     * and fileName. keyIds {3,7} give two objects with keyid 3 and keyid 7, and an empty array
     * gives an empty list.
     */
    public static String buildFileKeyRequest(String fileName, String infoHash, int[] keyIds) {

        String request = null;

        try {
            StringWriter sw = new StringWriter();
            JsonWriter writer = beginManageRequest(sw, 3);

            for (int i = 0; i < keyIds.length; i++) {
            writer.beginObject();
            writer.name("infohash").value(infoHash);
            writer.name("file_name").value(fileName);
            writer.name("keyid").value(keyIds[i]);
            writer.endObject();
            }



            endManageRequest(writer);


            request = sw.toString();

        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return request;
    }
    /**
     * A cmd 4 request pairing key[i] with value[i]. value must be at least as long as key;
     * otherwise an ArrayIndexOutOfBoundsException escapes, since only IOException is caught. Extra
     * value entries are ignored.
     */
    public static String buildGlobalParamRequest(int[] key, int[] value) {
        String request = null;

        try {
            StringWriter sw = new StringWriter();
            JsonWriter writer = beginRequest(sw, 4);

            writer.name("global_param_list");

            writer.beginArray();
            for (int i = 0; i < key.length; i++) {
                writer.beginObject();
                writer.name("keyid").value(key[i]);
                writer.name("value").value(value[i]);
                writer.endObject();
            }

            writer.endArray();


            endRequest(writer);


            request = sw.toString();

        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return request;
    }
    /**
     * A cmd 5 wrapper for a text message: "stop" becomes {"cmd":5,"param":{"message":"stop"}}.
     */
    public static String buildMessageRequest(final String commandMsg) {
        String request = null;

        try {
            StringWriter sw = new StringWriter();
            JsonWriter writer = beginRequest(sw, 5);

            writer.name("message").value(commandMsg);

            endRequest(writer);

            request = sw.toString();

        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return request;
    }

    /**
     * Leaves the writer inside the open param object, two levels deep; callers add their fields
     * and then call endRequest to close param and the root.
     */
    private static JsonWriter beginRequest(Writer w, int cmd) throws IOException {
        JsonWriter writer = new JsonWriter(w);

        writer.beginObject();
        writer.name("cmd").value(cmd);
        writer.name("param");
        writer.beginObject();

        return writer;
    }

    private static void endRequest(JsonWriter writer) throws IOException {
        writer.endObject();
        writer.endObject();
    }
    /**
     * Like beginRequest, but also opens manage_param_list, leaving three levels open;
     * endManageRequest closes all three in reverse order.
     */
    private static JsonWriter beginManageRequest(Writer w, int cmd) throws IOException {
        JsonWriter writer = new JsonWriter(w);

        writer.beginObject();
        writer.name("cmd").value(cmd);
        writer.name("param");
        writer.beginObject();
        writer.name("manage_param_list");
            writer.beginArray();
        return writer;
    }

    private static void endManageRequest(JsonWriter writer) throws IOException {
        writer.endArray();
        writer.endObject();
        writer.endObject();
    }

    /**
     * Wraps one key/value pair in a single-entry map, so it is written as
     * "report_msg":[{key:value}].
     */
    private static void writeSource(JsonWriter writer, String key, String value) throws IOException {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        writeReportMsg(writer, map);
    }
    /**
     * Each map entry becomes its own one-field object in the report_msg array, so n entries yield
     * n objects. The writer must be inside an object, because a name is written first.
     */
    private static void writeReportMsg(JsonWriter writer, Map<String, String> msg) throws IOException {
        writer.name("report_msg");
        writer.beginArray();
        for (Map.Entry<String, String> entry : msg.entrySet()) {
            writer.beginObject();
            writer.name(entry.getKey()).value(entry.getValue());
            writer.endObject();
        }
        writer.endArray();
    }
}
