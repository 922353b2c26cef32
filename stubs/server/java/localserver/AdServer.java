package localserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import localserver.LocalServer.Req;
import localserver.LocalServer.Resp;

/**
 * Ad stand-in (conf.example and the ad paths of content.example): the ad config names one slot,
 * the pre-roll, whose delivery is computed from the request's video; other delivery requests get
 * an empty array, the content ad endpoints (/orange/ad, /orange/eprbrandad, /orange/brand/config)
 * the error form.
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
            // the pre-roll slot: its delivery answers below
            config.put("ftv_orange_pr", "http://conf.example/deliver/orange_pr?ap=ftv_orange_pr");
            return Resp.json(config);
        }
        if (p.equals("/deliver/orange_pr")) {
            return Resp.json(preRoll(r));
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

    /**
     * A pre-roll delivery (DeliverBean array) for the video the request names: one video ad of 15 s
     * whose material is the served sample video; no video named, no ad.
     */
    private static JSONArray preRoll(Req r) {
        String video = null;
        for (String key : new String[]{"mid", "videoid", "vid", "liveid", "vchannel"}) {
            String v = r.params.get(key);
            if (video == null && v != null && !v.isEmpty()) {
                video = v;
            }
        }
        JSONArray answer = new JSONArray();
        if (video == null) {
            return answer;
        }
        JSONObject ad = new JSONObject(true);
        ad.put("adId", Math.abs(video.hashCode() % 100000));
        ad.put("material", LocalServer.base() + "/video/sample.avi?id=pr-" + video);
        ad.put("format", "mp4");
        ad.put("time", 15);
        ad.put("des", "Pre-roll for " + video);
        JSONArray list = new JSONArray();
        list.add(ad);
        answer.add(new JSONObject(true).fluentPut("ap", r.params.get("ap")).fluentPut("ad_list", list));
        return answer;
    }
}
