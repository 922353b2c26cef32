/*
 * A lazily created singleton that passes callback registration on to LongFavoriteDao. It keeps no
 * listeners of its own, so adding or removing a callback here changes LongFavoriteDao's list
 * directly.
 */
package tv.fun.orange.storage.favoritedb;

/**
 * Listeners of the topic favourites kept by LongFavoriteDao (orange_favorite_long_s).
 */
public class PlayFavoriteDao {
    private static PlayFavoriteDao instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized PlayFavoriteDao getInstance() {
        if (instance == null) {
            instance = new PlayFavoriteDao();
        }
        return instance;
    }

    public interface FavoriteChangeCallback {
        void notifyFavoriteChange(FavoriteConfig.FavoriteType type);
    }

    public void addFavoriteChangeCallback(FavoriteChangeCallback callback) {
        LongFavoriteDao.getInstance().addCallback(callback);
    }

    public void removeFavoriteChangeCallback(FavoriteChangeCallback callback) {
        LongFavoriteDao.getInstance().removeCallback(callback);
    }
}
