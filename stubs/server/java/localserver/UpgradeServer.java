package localserver;

import com.alibaba.fastjson.JSONObject;

import localserver.LocalServer.Req;
import localserver.LocalServer.Resp;

/**
 * Upgrade stand-in (upgrade.example): answers "no newer version" (retCode 204) unless
 * catalog.json's upgrade.latest_version_code is above the version code the app sends
 * (versionCode, as the upgrade client sends it); then it describes that version (BaseUpgradeInfo)
 * from the same entry.
 */
final class UpgradeServer implements LocalServer.Family {

    private final Catalog c;

    UpgradeServer(Catalog catalog) {
        this.c = catalog;
    }

    @Override
    public Resp handle(Req r) {
        if (!r.path.startsWith("/ottauth-service/")) {
            return null;
        }
        JSONObject u = c.obj("upgrade");
        int current = r.num("versionCode", r.num("version_code", r.num("version", Integer.MAX_VALUE)));
        int latest = u.getIntValue("latest_version_code");
        if (latest <= current) {
            return Resp.json(Resp.error("204", "no newer version"));
        }
        JSONObject d = new JSONObject(true);
        d.put("versionCode", latest);
        d.put("versionName", u.getString("version_name"));
        d.put("url", u.getString("url"));
        d.put("description", u.getString("description"));
        d.put("isPatch", false);
        d.put("force", false);
        d.put("md5", u.getString("md5"));
        return Resp.json(Resp.ok(d));
    }
}
