package localserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import localserver.LocalServer.Req;
import localserver.LocalServer.Resp;

/**
 * Statistics and log-upload stand-in (stat.report, ipdx.report, stat.adstats, collector and the
 * tvstats hosts): accepts every report and log upload, answers an empty success, and keeps the last
 * few request lines in memory (received()) for whoever wants to look.
 */
final class ReportServer implements LocalServer.Family {

    private static final List<String> received = Collections.synchronizedList(new ArrayList<>());

    static List<String> received() {
        return new ArrayList<>(received);
    }

    @Override
    public Resp handle(Req r) {
        boolean reportHost = r.host.startsWith("stat.") || r.host.startsWith("ipdx.") || r.host.startsWith("collector.")
                || r.host.endsWith(".tvstats.example");
        boolean reportPath = r.path.startsWith("/fun_ott/") || r.path.startsWith("/x/gif") || r.path.startsWith("/business/")
                || r.path.startsWith("/log/");
        if (!reportHost && !reportPath) {
            return null;
        }
        received.add(r.method + " " + r.host + r.path);
        while (received.size() > 200) {
            received.remove(0);
        }
        return Resp.json(Resp.ok(null));
    }
}
