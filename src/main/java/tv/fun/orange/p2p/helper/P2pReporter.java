package tv.fun.orange.p2p.helper;

import tv.fun.orange.report.ReportConstants;
import tv.fun.orange.report.ReportUtil;

/**
 * Reports of the P2P engine (its init result) under the P2P report type.
 */
public class P2pReporter {

    public static void reportInit(int code) {
        ReportUtil.reportTypedValue(ReportConstants.P2P, String.valueOf(code));
    }
}
