/*
 * Loads catalog.json from the class path on each call to load and answers look-ups against it. A
 * look-up scans the named list and returns the first entry whose key matches, or null; a null or
 * empty value gives null. Episode ids join a media id with a two-digit number.
 */
package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The catalog data file of the local servers (stubs/server/data/catalog.json, on the test class
 * path as localserver/catalog.json), read once, with look-ups by id. Nothing here is an answer:
 * the servers build answers from it.
 */
final class Catalog {
    final JSONObject root;

    private Catalog(JSONObject root) {
        this.root = root;
    }

    static Catalog load() throws IOException {
        try (InputStream in = Catalog.class.getResourceAsStream("/localserver/catalog.json")) {
            if (in == null) {
                throw new IOException("localserver/catalog.json is not on the class path (stubs/server/data)");
            }
            return new Catalog(JSON.parseObject(LocalServer.readAll(in)));
        }
    }

    List<JSONObject> list(String name) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = root.getJSONArray(name);
        if (a != null) {
            for (int i = 0; i < a.size(); i++) {
                out.add(a.getJSONObject(i));
            }
        }
        return out;
    }

    JSONObject find(String name, String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JSONObject o : list(name)) {
            if (value.equals(o.getString(key))) {
                return o;
            }
        }
        return null;
    }

    JSONObject media(String id) {
        return find("media", "id", id);
    }

    JSONObject video(String id) {
        return find("videos", "id", id);
    }

    JSONObject anchor(String id) {
        return find("anchors", "id", id);
    }

    JSONObject topic(String id) {
        return find("topics", "id", id);
    }

    JSONObject tab(String type) {
        return find("tabs", "type", type);
    }

    JSONObject obj(String name) {
        JSONObject o = root.getJSONObject(name);
        return o == null ? new JSONObject() : o;
    }

    /** Episode ids are the media id followed by the two-digit episode number: 1001 → 100101, 100102, ... */
    static String episodeId(String mediaId, int num) {
        return mediaId + (num < 10 ? "0" : "") + num;
    }

    /** The media an episode id belongs to, or null. */
    JSONObject mediaOfEpisode(String episodeId) {
        if (episodeId == null || episodeId.length() < 3) {
            return null;
        }
        JSONObject m = media(episodeId.substring(0, episodeId.length() - 2));
        if (m == null) {
            return null;
        }
        int num = episodeNum(episodeId);
        return num >= 1 && num <= m.getIntValue("episodes") ? m : null;
    }

    static int episodeNum(String episodeId) {
        try {
            return Integer.parseInt(episodeId.substring(episodeId.length() - 2));
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
