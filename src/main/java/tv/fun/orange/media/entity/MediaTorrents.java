/*
 * Adds episode identity and intro length to the inherited Torrents playback data. getVideoId
 * reports episode_id. The getFsp overloads pick a torrent by position or by clarity and return its
 * getFormalFsp pair. mergeTorrents folds HLS codes into the torrents with matching clarity, so
 * each can carry both.
 */
package tv.fun.orange.media.entity;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

public class MediaTorrents extends Torrents {
    private static final String TAG = "MediaTorrents";
    private String episode_id;
    private String num;//第几集
    private String index;
    private int head_time;// 片头时长

    public String getEpisode_id() {
        return episode_id;
    }

    public void setEpisode_id(String episode_id) {
        this.episode_id = episode_id;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public int getHead_time() {
        return head_time;
    }

    public void setHead_time(int head_time) {
        this.head_time = head_time;
    }

    @Override
    public String getVideoId() {
        return episode_id;
    }

    /**
     * An index out of range, or missing torrents, returns null rather than throwing.
     */
    public Pair<FspCode, FspCode> getFsp(int idx) {
        if (torrents != null && idx >= 0 && idx < torrents.size()) {
            return torrents.get(idx).getFormalFsp();
        }
        return null;
    }

    /**
     * Uses an exact, case-sensitive clarity match; the first matching torrent wins.
     */
    public Pair<FspCode, FspCode> getFsp(String clarity) {
        if (torrents != null && !TextUtils.isEmpty(clarity)) {
            for (Torrent item : torrents) {
                if (clarity.equals(item.getClarity())) {
                    return item.getFormalFsp();
                }
            }
        }
        return null;
    }

    /**
     * For each torrent, finds the first hls_torrents entry with equal clarity and non-empty codes.
     * It replaces the torrent's codes with a two-slot array: the HLS first code, then the
     * torrent's own first code or null. Example: codes [A] with HLS [H] become [H, A].
     */
    public void mergeTorrents() {
        if (torrents != null && torrents.size() > 0 && hls_torrents != null) {
            if (hls_torrents.size() > 0) {
                Log.i(TAG, "mergeTorrents before torrents:"+ torrents.toString());
                for (int i = 0; i < torrents.size(); i++) {
                    Torrent item = torrents.get(i);
                    for (int j = 0; j < hls_torrents.size(); j++) {
                        Torrent t = hls_torrents.get(j);
                        // TextUtils.equals treats two null clarities as equal.
                        if (TextUtils.equals(item.clarity, t.clarity)) {
                            if (t.getCodes() != null && t.getCodes().length > 0) {
                                FspCode[] codes = new FspCode[2];
                                codes[0] = t.getCodes()[0];
                                if (item.getCodes() != null && item.getCodes().length > 0) {
                                    codes[1] = item.getCodes()[0];
                                }
                                item.setCodes(codes);
                                break;
                            }
                        }
                    }
                }
            }
        }

        Log.i(TAG, "mergeTorrents after torrents:"+ torrents);
    }
}
