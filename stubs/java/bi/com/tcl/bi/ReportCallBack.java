// Stand-in for the TCL BI reporting SDK (not available): the result of one report.
package bi.com.tcl.bi;

public interface ReportCallBack {
    void onSuccess(String result);

    void onFail(String reason);
}
