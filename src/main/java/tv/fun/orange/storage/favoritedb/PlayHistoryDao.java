package tv.fun.orange.storage.favoritedb;

public class PlayHistoryDao {
    private static PlayHistoryDao instance;

    public static synchronized PlayHistoryDao getInstance() {
        if (instance == null) {
            instance = new PlayHistoryDao();
        }
        return instance;
    }

    public interface HistoryChangeCallback {
    }
}
