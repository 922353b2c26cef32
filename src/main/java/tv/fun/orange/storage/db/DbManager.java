package tv.fun.orange.storage.db;

public class DbManager {
    private static DbManager instance;

    public static synchronized DbManager getInstance() {
        if (instance == null) {
            instance = new DbManager();
        }
        return instance;
    }
}
