package localserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import localserver.LocalServer.Req;
import localserver.LocalServer.Resp;

/**
 * Ad stand-in (conf.example and the ad paths of content.example): the ad config names no slot
 * URL, so the app requests and shows no ads; a delivery request still gets an empty array, the
 * content ad endpoints (/orange/ad, /orange/eprbrandad, /orange/brand/config) the error form.
 */
final class AdServer implements LocalServer.Family {

    @Override
    public Resp handle(Req r) {
        String p = r.path;
        if (p.startsWith("/interface/config")) {
            // AdConfigBean: every slot field absent, so no delivery URL.
            JSONObject config = new JSONObject(true);
            config.put("ftv_pr_ad_time_out", 5);
            config.put("ipdx_interval", 0);
            config.put("lp_subpage_playtimes", 0);
            return Resp.json(config);
        }
        if (p.startsWith("/interface/") || p.startsWith("/deliver") || p.startsWith("/orange_splash_ads")
                || p.startsWith("/orange_float_ads")) {
            return Resp.json(new JSONArray());
        }
        if (p.equals("/orange/ad") || p.equals("/orange/eprbrandad") || p.equals("/orange/brand/config")) {
            return Resp.json(Resp.error("404", "no ad"));
        }
        return null;
    }
}
