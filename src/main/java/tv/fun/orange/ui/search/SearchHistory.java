/*
 * Keeps a process-wide, lazily loaded list of opened search results and mirrors it as a JSON array
 * in the preferences. Each public method is synchronized on the single instance. add and
 * getHistory call load before touching the list, and clear marks it loaded instead, so the
 * preferences are read at most once per process. Every change is written back at once through
 * save.
 */
package tv.fun.orange.ui.search;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.media.bean.MediaExtend;

/**
 * The results the user opened from search, newest first, kept in the preferences. The same
 * media (id and action) is kept once.
 */
public class SearchHistory {
    private static final String KEY = "ORANGE_SEARCH_HISTORY";
    private static final int MAX_SIZE = 20;

    private static final SearchHistory INSTANCE = new SearchHistory();

    private final ArrayList<MediaExtend> items = new ArrayList<>();
    private boolean loaded;

    private SearchHistory() {
    }

    public static SearchHistory getInstance() {
        return INSTANCE;
    }

    /**
     * Removes every earlier entry with the same media id and action template, where
     * TextUtils.equals counts two nulls as equal. The scan runs backwards so a removal does not
     * shift indexes still to be visited. The new item then goes to the front and the tail is
     * trimmed to MAX_SIZE: adding a 21st distinct item drops the oldest.
     */
    public synchronized void add(MediaExtend item) {
        load();
        for (int i = items.size() - 1; i >= 0; i--) {
            MediaExtend old = items.get(i);
            if (TextUtils.equals(old.getMedia_id(), item.getMedia_id())
                    && TextUtils.equals(old.getAction_template(), item.getAction_template())) {
                items.remove(i);
            }
        }
        items.add(0, item);
        while (items.size() > MAX_SIZE) {
            items.remove(items.size() - 1);
        }
        save();
    }

    public synchronized void clear() {
        items.clear();
        // Marking the list loaded keeps a later load from bringing back the stored entries.
        loaded = true;
        save();
    }

    /** At most count entries, newest first. */
    public synchronized ArrayList<MediaExtend> getHistory(int count) {
        load();
        // Copies the sublist so callers cannot change the kept history. A count above the size is
        // clipped: count 5 with 3 entries gives 3. A negative count makes subList throw.
        return new ArrayList<>(items.subList(0, Math.min(count, items.size())));
    }

    private void load() {
        if (loaded) {
            return;
        }
        // Set before parsing, so a stored value that fails to parse is tried only once. The
        // exception comes from parseArray before addAll, so the history then starts empty.
        loaded = true;
        String json = PrefsHelper.getInstance().getString(KEY, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                List<MediaExtend> stored = JSON.parseArray(json, MediaExtend.class);
                if (stored != null) {
                    items.addAll(stored);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void save() {
        PrefsHelper.getInstance().putString(KEY, JSON.toJSONString(items));
    }
}
