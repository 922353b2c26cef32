package localserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import localserver.LocalServer.Req;
import localserver.LocalServer.Resp;

/**
 * Campaign stand-in (events.example, activities host, the activity paths of service.example):
 * activity info lists the launch pop-up campaigns of catalog.json's "campaigns", each running from
 * the request's time for its "hours" (ProductActivityBean: image, action, how often it may show).
 * No other campaign is running: floating activities and play mappings come back empty, the lottery
 * has nothing to draw, and sign-in campaigns report "not signed".
 */
final class CampaignServer implements LocalServer.Family {

    private final Catalog c;

    /** Reads its own copy of the catalog (LocalServer builds this family without one). */
    CampaignServer() throws IOException {
        this.c = Catalog.load();
    }

    @Override
    public Resp handle(Req r) {
        String p = r.path;
        switch (p) {
            case "/api/app/orange/activity/info":
                return Resp.json(Resp.ok(campaigns()));
            case "/api/orange/getFolatingConf":
                return Resp.json(Resp.ok(new JSONObject(true).fluentPut("videoInfos", new JSONArray())
                        .fluentPut("anchorInfos", new JSONArray()).fluentPut("channelInfos", new JSONArray())));
            case "/api/orange/getVideoMapping":
                return Resp.json(Resp.ok(new JSONObject(true).fluentPut("infos", new JSONArray())));
            case "/api/lottery/getMyPrizes":
                return Resp.json(Resp.ok(new JSONArray()));
            case "/api/orange/get_sign_info":
                return Resp.json(Resp.ok(new JSONObject(true).fluentPut("signed", false).fluentPut("days", 0)));
            case "/api/orange/sign_in":
            case "/api/orange/get_sign_code":
            case "/api/orange/use_sign_code":
            case "/api/lottery/draw":
            case "/api/orange/lottery/prelude":
            case "/api/orange/video/share":
                return Resp.json(Resp.error("403", "no campaign running"));
            default:
                return p.startsWith("/api/activity/") || p.startsWith("/activity/")
                        ? Resp.json(Resp.error("404", "no campaign running")) : null;
        }
    }

    /**
     * The running campaigns, as the pop-up SDK stores them (times in seconds); the action's picture
     * goes in actionParams as FloatActivityHelper reads a "graphic" one (qrType 3, imgUrl).
     */
    private JSONArray campaigns() {
        long now = System.currentTimeMillis() / 1000;
        JSONArray out = new JSONArray();
        for (JSONObject k : c.list("campaigns")) {
            JSONObject o = new JSONObject(true);
            o.put("activityId", k.getLongValue("id"));
            o.put("name", k.getString("name"));
            o.put("activityImg", LocalServer.base() + "/img/" + k.getString("image") + ".png");
            o.put("actionType", k.getString("action"));
            o.put("actionParams", new JSONObject(true).fluentPut("qrType", "3")
                    .fluentPut("imgUrl", LocalServer.base() + "/img/" + k.getString("picture") + ".png").toJSONString());
            o.put("startTime", now);
            o.put("endTime", now + k.getLongValue("hours") * 3600);
            o.put("duration", k.getLongValue("seconds"));
            o.put("displayTimes", k.getLongValue("times"));
            o.put("displayTimesDay", k.getString("times_a_day"));
            o.put("timeStamp", now);
            out.add(o);
        }
        return out;
    }
}
