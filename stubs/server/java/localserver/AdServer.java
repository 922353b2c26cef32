package localserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import localserver.LocalServer.Req;
import localserver.LocalServer.Resp;

/**
 * Ad stand-in (conf.example and the ad paths of content.example): the ad config names the pre-roll,
 * the pause ad, the corner ad and the launch ad, whose deliveries (DeliverBean arrays) are computed
 * from the request's slot (ap) and video, and the end-roll, feed and feed banner slots; other delivery
 * requests (those three among them) get an empty array. The player's brand end-roll data (/orange/eprbrandad, EprBrandAdBean) is a
 * picture; the guide ad and brand config (/orange/ad, /orange/brand/config) answer the error form.
 */
final class AdServer implements LocalServer.Family {

    static final int PRE_ROLL_SECONDS = 15;
    static final int LAUNCH_SECONDS = 5;

    /** The served time (seconds) of the video ad whose material this is, or 0. */
    static int seconds(String material) {
        return material.contains("?id=pr-") ? PRE_ROLL_SECONDS : material.contains("?id=ftv_orange_lp") ? LAUNCH_SECONDS : 0;
    }

    @Override
    public Resp handle(Req r) {
        String p = r.path;
        if (p.startsWith("/interface/config")) {
            // AdConfigBean: the slots not named here are absent, so they have no delivery URL.
            JSONObject config = new JSONObject(true);
            config.put("ftv_pr_ad_time_out", 5);
            config.put("ipdx_interval", 0);
            config.put("lp_subpage_playtimes", 0);
            // the pre-roll, pause, corner and launch slots: their deliveries answer below
            config.put("ftv_orange_pr", "http://conf.example/deliver/orange_pr?ap=ftv_orange_pr");
            config.put("ftv_orange_ps", "http://conf.example/deliver/orange_ps?ap=ftv_orange_ps");
            config.put("ftv_orange_cor", "http://conf.example/deliver/orange_cor?ap=ftv_orange_cor");
            config.put("ftv_orange_lp", "http://conf.example/deliver/orange_lp?ap=ftv_orange_lp");
            // the end-roll and feed slots deliver nothing (where the code allows, its brand end-roll stands in)
            config.put("ftv_orange_epr", "http://conf.example/deliver/orange_epr?ap=ftv_orange_epr");
            config.put("ftv_orange_feed", "http://conf.example/deliver/orange_feed?ap=ftv_orange_feed");
            // the short-video player's feed banner slot (VideoPlayerActivity) delivers nothing either
            config.put("ftv_orange_feedban", "http://conf.example/deliver/orange_feedban?ap=ftv_orange_feedban");
            return Resp.json(config);
        }
        if (p.equals("/deliver/orange_pr")) {
            return Resp.json(preRoll(r));
        }
        if (p.equals("/deliver/orange_ps")) {
            return Resp.json(pause(r));
        }
        if (p.equals("/deliver/orange_cor")) {
            return Resp.json(corner(r));
        }
        if (p.equals("/deliver/orange_lp")) {
            return Resp.json(launch(r));
        }
        if (p.equals("/orange/eprbrandad")) {
            return Resp.json(eprBrand());
        }
        if (p.startsWith("/interface/") || p.startsWith("/deliver") || p.startsWith("/orange_splash_ads")
                || p.startsWith("/orange_float_ads")) {
            return Resp.json(new JSONArray());
        }
        if (p.equals("/orange/ad") || p.equals("/orange/brand/config")) {
            return Resp.json(Resp.error("404", "no ad"));
        }
        return null;
    }

    /**
     * A pre-roll delivery (DeliverBean array) for the video the request names: one video ad of 15 s
     * whose material is the served sample video; no video named, no ad.
     */
    private static JSONArray preRoll(Req r) {
        String video = video(r);
        if (video == null) {
            return new JSONArray();
        }
        JSONObject ad = new JSONObject(true);
        ad.put("adId", Math.abs(video.hashCode() % 100000));
        ad.put("material", LocalServer.base() + "/video/sample.avi?id=pr-" + video);
        ad.put("format", "mp4");
        ad.put("time", PRE_ROLL_SECONDS);
        ad.put("des", "Pre-roll for " + video);
        return delivery(r, ad);
    }

    /** The video a delivery request names (mid, videoid, vid, liveid or vchannel), or null. */
    private static String video(Req r) {
        for (String key : new String[]{"mid", "videoid", "vid", "liveid", "vchannel"}) {
            String v = r.params.get(key);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return null;
    }

    /** One delivery of one ad item for the request's slot. */
    private static JSONArray delivery(Req r, JSONObject ad) {
        JSONArray list = new JSONArray();
        list.add(ad);
        JSONArray answer = new JSONArray();
        answer.add(new JSONObject(true).fluentPut("ap", r.params.get("ap")).fluentPut("ad_list", list));
        return answer;
    }

    /**
     * A pause ad for the video the request names: a picture (one of the served stills, picked by
     * the video) with the ad mark; no video named, no ad.
     */
    private static JSONArray pause(Req r) {
        String video = video(r);
        if (video == null) {
            return new JSONArray();
        }
        int n = Math.abs(video.hashCode() % 4);
        JSONObject ad = new JSONObject(true);
        ad.put("adId", Math.abs((r.params.get("ap") + video).hashCode() % 100000));
        ad.put("material", LocalServer.base() + "/img/still" + n + ".png");
        ad.put("format", "png");
        ad.put("time", 10);
        ad.put("ad_mark", "1");
        ad.put("des", "Pause ad for " + video);
        return delivery(r, ad);
    }

    /**
     * A corner ad for the video the request names: a picture (one of the served stills, picked by
     * the video) in the top right corner of the player, 360x203 on a 1920x1080 player, from the
     * video's fifth second for 20 seconds; no video named, no ad.
     */
    private static JSONArray corner(Req r) {
        String video = video(r);
        if (video == null) {
            return new JSONArray();
        }
        JSONObject ad = new JSONObject(true);
        ad.put("adId", Math.abs((r.params.get("ap") + video).hashCode() % 100000));
        ad.put("material", LocalServer.base() + "/img/still" + Math.abs(video.hashCode() % 4) + ".png");
        ad.put("format", "png");
        ad.put("position", "0.78,0.06");
        ad.put("width", 360);
        ad.put("height", 203);
        ad.put("set_time", "00:00:05");
        ad.put("playlength", 20);
        ad.put("open_type", "0");
        ad.put("monitor", new JSONObject());
        ad.put("des", "Corner ad for " + video);
        return delivery(r, ad);
    }

    /**
     * The launch (start-up) ad: a video of 5 s, the served sample video, valid from the start of
     * the request's day for one day. No checksum is sent: the app's MD5 helper has no digest here.
     */
    private static JSONArray launch(Req r) {
        long now = System.currentTimeMillis();
        long day = 24L * 3600 * 1000;
        long start = now - now % day;
        JSONObject ad = new JSONObject(true);
        ad.put("adId", Math.abs(String.valueOf(r.params.get("ap")).hashCode() % 100000));
        ad.put("material", LocalServer.base() + "/video/sample.avi?id=" + r.params.get("ap"));
        ad.put("format", "mp4");
        ad.put("time", LAUNCH_SECONDS);
        ad.put("startDate", start);
        ad.put("endDate", start + day);
        ad.put("des", "Launch ad");
        return delivery(r, ad);
    }

    /**
     * EprBrandAdBean: the brand end-roll, enabled, a picture of 5 s shown every third play (ratio
     * of pictures to videos 1:1; no video, as none could be checked against an MD5 here).
     */
    private static JSONObject eprBrand() {
        JSONObject data = new JSONObject(true);
        data.put("disable", 0);
        data.put("dis_interval", 3);
        data.put("dis_ratio", "1:1");
        data.put("image", new JSONObject(true).fluentPut("url", LocalServer.base() + "/img/still1.png").fluentPut("duration", 5));
        return Resp.ok(data);
    }
}
