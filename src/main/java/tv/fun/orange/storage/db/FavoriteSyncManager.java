/*
 * Each syncFavorites call queues one task through executeCommonTask and returns at once. The task
 * reads the pending rows for the account id and posts them as a single JSON array body. It cleans
 * up only when the answer parses and its retCode is exactly the string "200".
 */
package tv.fun.orange.storage.db;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import tv.fun.com.funnet.FunNetClient;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.db.AccountHelper;
import tv.fun.orange.media.utils.ApiUrls;

/**
 * Uploads the signed-in account's favourites not yet sent (FavoriteDao.getUnsyncedFavorites) to
 * the favourites server, off the caller's thread; after a "200" answer the rows sent are cleaned
 * up (deleted ones purged, the rest marked uploaded).
 */
public class FavoriteSyncManager {
    private static final String TAG = "FavoriteSyncManager";
    private static FavoriteSyncManager instance;

    public static synchronized FavoriteSyncManager getInstance() {
        if (instance == null) {
            instance = new FavoriteSyncManager();
        }
        return instance;
    }

    public void syncFavorites() {
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                JSONArray pending = FavoriteDao.getInstance().getUnsyncedFavorites(AccountHelper.getAccountIdOrDefault());
                // A null or empty list means nothing is pending, so no request is made.
                if (pending == null || pending.isEmpty()) {
                    return;
                }
                String body = FunNetClient.getInstance().fetch(ApiUrls.getFavoritesUploadUrl(), pending.toJSONString());
                // An empty body counts as a failed upload; the rows stay unsynced and are picked
                // up again on the next call.
                if (TextUtils.isEmpty(body)) {
                    Log.w(TAG, "favourites upload failed");
                    return;
                }
                try {
                    JSONObject result = JSON.parseObject(body);
                    if (result != null && "200".equals(result.getString("retCode"))) {
                        // Cleanup gets the same array that was sent, so rows added while the
                        // request ran are left for a later sync.
                        FavoriteDao.getInstance().cleanupFavorites(pending);
                    }
                } catch (Exception e) {
                    // An unreadable answer also leaves every sent row unsynced.
                    Log.w(TAG, "favourites upload answer unreadable: " + e);
                }
            }
        });
    }
}
