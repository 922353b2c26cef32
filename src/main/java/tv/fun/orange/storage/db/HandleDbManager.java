package tv.fun.orange.storage.db;

public class HandleDbManager {
    private static HandleDbManager instance;

    public static synchronized HandleDbManager getInstance() {
        if (instance == null) {
            instance = new HandleDbManager();
        }
        return instance;
    }

    public interface CallBack {
        void call(Object o);
    }
}
