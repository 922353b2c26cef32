/*
 * Keeps one shared holder, created on first use, for the reporting objects and a report mode.
 * Callers store an object through a setter and read it back later through the matching getter.
 * Each reporter field is null until its setter runs; the PlayerState is the exception, as it is
 * built with the holder and has no setter.
 */
package tv.fun.orange.report;

/**
 * 持有各类上报信息对象的单例
 */
public class ReportManager {

    private static ReportManager instance;

    /**
     * Field names and types do not line up (bufferReporter holds a BootInfo), so go by the type
     * when wiring a setter.
     */
    private BootInfo bufferReporter;
    private FirstBufferInfo payReporter;
    private PlayInfo searchReporter;
    private DragInfo exitReporter;
    private ClickReporter clickReporter;
    /**
     * Defaults to "1", the same text as ReportSession.modeOne; the setter accepts any string, null
     * included.
     */
    private String reportMode = "1";
    private PlayerState statsCollector = new PlayerState();

    public static ReportManager getInstance() {
        // Takes the class lock on every call, so concurrent first calls create only one instance;
        // the getters and setters take no lock.
        synchronized (ReportManager.class) {
            if (instance == null) {
                instance = new ReportManager();
            }
        }
        return instance;
    }

    private ReportManager() {
    }

    public BootInfo getBufferReporter() {
        return bufferReporter;
    }

    public void setBufferReporter(BootInfo bufferReporter) {
        this.bufferReporter = bufferReporter;
    }

    public FirstBufferInfo getPayReporter() {
        return payReporter;
    }

    public void setPayReporter(FirstBufferInfo payReporter) {
        this.payReporter = payReporter;
    }

    public PlayInfo getSearchReporter() {
        return searchReporter;
    }

    public void setSearchReporter(PlayInfo searchReporter) {
        this.searchReporter = searchReporter;
    }

    public DragInfo getExitReporter() {
        return exitReporter;
    }

    public void setExitReporter(DragInfo exitReporter) {
        this.exitReporter = exitReporter;
    }

    public PlayerState getStatsCollector() {
        return statsCollector;
    }

    public ClickReporter getClickReporter() {
        return clickReporter;
    }

    public void setClickReporter(ClickReporter clickReporter) {
        this.clickReporter = clickReporter;
    }

    public void setReportMode(String reportModea){
        reportMode = reportModea;
    }

    public String getReportMode (){
        return reportMode ;
    }
}
