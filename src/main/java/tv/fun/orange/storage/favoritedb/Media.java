package tv.fun.orange.storage.favoritedb;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

import tv.fun.orange.media.bean.MediaExtend;

/**
 * Turns a history row as the DAOs hand it out (a JSON object of column values) into the media
 * item the screens show.
 */
public class Media {

    /** The row as a MediaExtend; null for no row or a row that does not parse. */
    public static MediaExtend fromJson(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        try {
            return JSON.parseObject(jo.toString(), MediaExtend.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
