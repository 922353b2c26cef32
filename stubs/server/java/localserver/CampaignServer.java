package localserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import localserver.LocalServer.Req;
import localserver.LocalServer.Resp;

/**
 * Campaign stand-in (events.example, activities host, the activity paths of service.example):
 * no campaign is running. Floating activities and play mappings come back empty, activity info
 * is an empty list, the lottery has nothing to draw, and sign-in campaigns report "not signed".
 */
final class CampaignServer implements LocalServer.Family {

    @Override
    public Resp handle(Req r) {
        String p = r.path;
        switch (p) {
            case "/api/orange/getFolatingConf":
                return Resp.json(Resp.ok(new JSONObject(true).fluentPut("videoInfos", new JSONArray())
                        .fluentPut("anchorInfos", new JSONArray()).fluentPut("channelInfos", new JSONArray())));
            case "/api/orange/getVideoMapping":
                return Resp.json(Resp.ok(new JSONObject(true).fluentPut("infos", new JSONArray())));
            case "/api/app/orange/activity/info":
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
}
