package tv.fun.orange.report;

public class PayReporter {
    private static PayReporter instance;

    public static synchronized PayReporter getInstance() {
        if (instance == null) {
            instance = new PayReporter();
        }
        return instance;
    }
}
