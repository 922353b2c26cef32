package tv.fun.orange.report;

/**
 * Where the current purchase started: the page and the entry (pay button, no-authority stop,
 * skipped ad), kept until the next reset.
 */
public class PayReporter {
    public static final String PAGE_DETAIL = "detail";
    public static final String SOURCE_PAY_BUTTON = "pay_button";
    public static final String SOURCE_NO_AUTHORITY = "no_authority";
    public static final String SOURCE_SKIP_AD = "skip_ad";

    private static PayReporter instance;

    private String source;
    private String page;

    public static synchronized PayReporter getInstance() {
        if (instance == null) {
            instance = new PayReporter();
        }
        return instance;
    }

    public void reset() {
        source = null;
        page = null;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
