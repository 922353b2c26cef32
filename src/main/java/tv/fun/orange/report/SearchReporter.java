package tv.fun.orange.report;

/**
 * The play report's result: ReportManager hands its play report (PlayInfo) out under this view.
 */
public interface SearchReporter {
    void setResult(String result);
}
