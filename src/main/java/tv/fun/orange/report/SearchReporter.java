package tv.fun.orange.report;

public class SearchReporter {
}
