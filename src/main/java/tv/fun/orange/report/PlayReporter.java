package tv.fun.orange.report;

public class PlayReporter {
    private static PlayReporter instance;

    public static synchronized PlayReporter getInstance() {
        if (instance == null) {
            instance = new PlayReporter();
        }
        return instance;
    }
}
