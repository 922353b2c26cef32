package tv.fun.orange.storage.favoritedb;

public class PlayFavoriteDao {
    private static PlayFavoriteDao instance;

    public static synchronized PlayFavoriteDao getInstance() {
        if (instance == null) {
            instance = new PlayFavoriteDao();
        }
        return instance;
    }

    public interface FavoriteChangeCallback {
        void notifyFavoriteChange(FavoriteConfig.FavoriteType type);
    }
}
