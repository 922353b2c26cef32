package tv.fun.orange.report;

/**
 * Common base of the report beans.
 */
public class BaseReportInfo {
}
