package tv.fun.orange.report;

/**
 * Whether the current play was started by the user or automatically (the next item of a list).
 */
public class PlayReporter {
    private static PlayReporter instance;

    private boolean userPlay;

    public static synchronized PlayReporter getInstance() {
        if (instance == null) {
            instance = new PlayReporter();
        }
        return instance;
    }

    public void reset() {
        userPlay = false;
    }

    public void markUserPlay() {
        userPlay = true;
    }

    public void markAutoPlay() {
        userPlay = false;
    }
}
