// Stand-in for the TCL BI reporting SDK (not available): sends one usage report. There is no BI
// service here, so the report is not sent and the callback is told so.
package bi.com.tcl.bi;

import java.util.Map;

public class e {
    public static void a(Map<String, String> extra, ReportCallBack callBack) {
        if (callBack != null) {
            callBack.onFail("TCL BI service not available");
        }
    }
}
