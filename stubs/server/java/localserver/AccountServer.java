package localserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import localserver.LocalServer.Req;
import localserver.LocalServer.Resp;

/**
 * Sign-in and billing stand-in (vip-api.example, tv-api.example, api.example and the pay paths of
 * service.example). Not a rebuild of those services: just enough for the app to run.
 * Sign-in: MAC login gives the device account; the QR page gives a code whose poll answers "not
 * scanned" (retCode 201) until LocalServer.scanQr(id) - or a phone's GET /qr/scan?id=ID&confirm=1 - marks it
 * scanned; then the poll signs in a phone account and user info knows its token. Nobody has VIP.
 * Billing: commodities come from catalog.json (a topic with a "pay" entry sells its package);
 * a pay QR creates an order that stays unpaid;
 * media auth grants only free media (canWatch "1"), paid media answer canWatch "0" (with adUnlock
 * where the title has "ad_unlock_minutes"). Exchange codes,
 * account cancel and parental password reset never complete.
 */
final class AccountServer implements LocalServer.Family {

    private static final Map<String, Boolean> qrScanned = new ConcurrentHashMap<>();
    private static volatile String latestQr;
    /** token → phone account id, for accounts signed in through a scanned QR. */
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static final AtomicInteger seq = new AtomicInteger(1);
    private final Catalog c;

    AccountServer(Catalog catalog) {
        this.c = catalog;
    }

    static void scan(String qrId) {
        if (qrId != null && qrScanned.containsKey(qrId)) {
            qrScanned.put(qrId, true);
        }
    }

    static String latestQr() {
        return latestQr;
    }

    @Override
    public Resp handle(Req r) {
        Object out = route(r);
        return out == null ? null : Resp.json(out);
    }

    private Object route(Req r) {
        String p = r.path;
        switch (p) {
            // sign-in
            case "/app/v1/account/login":
                return macLogin(r);
            case "/app/orange/login_url":
                return qrPage(r);
            case "/app/orange/is_login":
                return qrPoll(r);
            case "/qr/scan":
                // The QR's own URL only shows what it is; the phone confirms with confirm=1.
                if ("1".equals(r.p("confirm"))) {
                    scan(r.p("id"));
                }
                return Resp.ok(new JSONObject().fluentPut("scanned", qrScanned.getOrDefault(r.p("id"), false)));
            case "/app/orange/token_login":
                return tokenLogin(r);
            case "/app/orange/youku/login":
                return youkuLogin(r);
            case "/app/orange/v6/user/info":
                return userInfo(r);
            case "/app/orange/v6/pay/level":
                return payLevel(r);
            case "/app/orange/v6/pay/privilege":
            case "/app/orange/pay/privilege_new":
                return mediaAuth(r);
            case "/app/orange/account/cancel/url":
            case "/app/orange/exchange/code/url":
            case "/study/password/reset/url":
                return qrForAction(r);
            case "/app/orange/account/cancel/status":
            case "/app/orange/exchange/code/status":
            case "/study/password/reset/status":
                return Resp.error("201", "not confirmed on the phone");
            default:
                break;
        }
        // billing
        if ("/app/orange/v6/pay/topic/commodities".equals(p)) {
            return topicPackage(r);
        }
        if (p.endsWith("/commodities") || p.endsWith("/vip/choose") || p.endsWith("/vip/book")) {
            return commodities(r);
        }
        if (p.endsWith("/pay/vip/url") || p.endsWith("/partner/url") || p.endsWith("/points/url")) {
            return payQr(r);
        }
        switch (p) {
            case "/app/orange/pay/order_status":
                // VipPayResult: never "success".
                return Resp.ok(new JSONObject(true).fluentPut("status", "unpaid")
                        .fluentPut("orderCode", r.p("orderCode").isEmpty() ? r.p("order_code") : r.p("orderCode")));
            case "/app/orange/v6/pay/agreement":
                // ResPayAgreementUrl: [{title, content}], the membership agreement then the help text.
                return Resp.ok(new JSONArray()
                        .fluentAdd(new JSONObject(true).fluentPut("title", "Membership agreement")
                                .fluentPut("content", c.obj("agreement").getString("agreement")))
                        .fluentAdd(new JSONObject(true).fluentPut("title", "Payment help")
                                .fluentPut("content", "Scan the code with your phone to pay; the membership starts once the order is paid.")));
            case "/api/consume/agreement":
            case "/app/orange/v6/order/topic/list":
            case "/app/orange/pay/order_list":
            case "/app/orange/v6/pay/topic/fee":
                return Resp.ok(new JSONArray());
            case "/app/orange/v6/user/charge/unsubscribe":
                return Resp.error("404", "no renewal to cancel");
            default:
                return null;
        }
    }

    private static String accountOf(Req r) {
        String token = r.p("token");
        return token.isEmpty() ? null : tokens.get(token);
    }

    /** MacLoginData: the device account (not a phone sign-in). */
    private Object macLogin(Req r) {
        String mac = r.p("mac").isEmpty() ? "device" : r.p("mac");
        String id = "tv" + Integer.toHexString(mac.hashCode() & 0x7fffffff);
        JSONObject d = new JSONObject(true);
        d.put("status", true);
        d.put("isLogin", false);
        d.put("accountId", id);
        d.put("userId", id);
        d.put("user_id", id);
        d.put("token", "t-" + id);
        d.put("accountName", "TV " + id);
        d.put("userName", "TV " + id);
        d.put("user_name", "TV " + id);
        d.put("openId", id);
        d.put("open_id", id);
        return Resp.ok(d);
    }

    private JSONObject qrData(String id, String what) {
        JSONObject d = new JSONObject(true);
        d.put("id", id);
        d.put("rcode", id);
        d.put("url", LocalServer.base() + "/qr/" + what + "?id=" + id);
        d.put("loginUrl", LocalServer.base() + "/qr/" + what + "?id=" + id);
        d.put("qrcode", LocalServer.base() + "/img/qr.png");
        d.put("interval", 2);
        d.put("delay", 0);
        return d;
    }

    /** QrPageData: a fresh code, not scanned. */
    private Object qrPage(Req r) {
        String id = "qr" + seq.getAndIncrement();
        qrScanned.put(id, false);
        latestQr = id;
        return Resp.ok(qrData(id, "scan"));
    }

    /** PhoneLoginData: error form until the code was scanned, then the signed-in phone account. */
    private Object qrPoll(Req r) {
        String id = r.p("id");
        if (id.isEmpty()) {
            id = r.p("rcode").isEmpty() ? String.valueOf(latestQr) : r.p("rcode");
        }
        Boolean scanned = qrScanned.get(id);
        if (scanned == null) {
            return Resp.error("404", "no such qr code");
        }
        if (!scanned) {
            return Resp.error("201", "waiting for scan");
        }
        qrScanned.remove(id);
        String account = "p" + Math.abs(id.hashCode());
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        return Resp.ok(phoneAccount(account, token));
    }

    private static JSONObject phoneAccount(String account, String token) {
        JSONObject d = new JSONObject(true);
        d.put("status", true);
        d.put("isLogin", true);
        d.put("login", true);
        d.put("accountId", account);
        d.put("token", token);
        d.put("accountName", "Phone " + account);
        d.put("phone", "138****0000");
        return d;
    }

    /** Saved phone login: valid only for a token this server gave out. */
    private Object tokenLogin(Req r) {
        String account = accountOf(r);
        return account == null ? Resp.error("401", "not signed in") : Resp.ok(phoneAccount(account, r.p("token")));
    }

    /** YoukuLoginData: a partner access token for a signed-in phone account only. */
    private Object youkuLogin(Req r) {
        String account = accountOf(r);
        if (account == null) {
            return Resp.error("401", "not signed in");
        }
        JSONObject o = Resp.error("200", "ok");
        o.put("bizResp", new JSONObject(true).fluentPut("data", new JSONObject(true).fluentPut("accessToken", "yk-" + account)));
        return o;
    }

    /** UserVipData: login state by token; nobody holds VIP. */
    private Object userInfo(Req r) {
        String account = accountOf(r);
        JSONObject d = new JSONObject(true);
        d.put("isLogin", account != null);
        d.put("login", account != null);
        d.put("accountId", account == null ? r.p("accountId") : account);
        d.put("accountName", account == null ? "" : "Phone " + account);
        d.put("vip", false);
        d.put("payType", "noVip");
        d.put("userLevel", 0);
        d.put("vipInfos", new JSONArray());
        d.put("buttonText", c.obj("settings").getString("vipButtonText"));
        d.put("adText", "");
        return Resp.ok(d);
    }

    /** PayLevelBean: no VIP, ads on. */
    private Object payLevel(Req r) {
        String account = accountOf(r);
        JSONObject d = new JSONObject(true);
        d.put("status", true);
        d.put("isLogin", account != null);
        d.put("login", account != null);
        d.put("accountName", account == null ? "" : "Phone " + account);
        d.put("isvip", "0");
        d.put("adfree", "0");
        d.put("types", new JSONArray());
        d.put("freeChannels", new JSONArray());
        return Resp.ok(d);
    }

    /** MediaAuthBean, plain JSON: free media (and short videos) may be watched, paid media not. */
    private Object mediaAuth(Req r) {
        String obj = r.p("obj_id");
        JSONObject m = c.media(obj);
        if (m == null && c.mediaOfEpisode(obj) != null) {
            m = c.mediaOfEpisode(obj);
        }
        if (m == null && c.video(obj) == null) {
            return Resp.error("404", "no such media");
        }
        boolean free = m == null || "free".equals(m.getString("vip_type"));
        JSONObject d = new JSONObject(true);
        d.put("objId", obj);
        d.put("canWatch", free ? "1" : "0");
        d.put("episodesPayMode", m == null || free ? "" : m.getString("pay_mode"));
        // prefix: the first N are free; suffix: the last N are paid (as MediaEpisodes counts them)
        d.put("episodesPayNums", m == null || free ? 0 : "suffix".equals(m.getString("pay_mode"))
                ? m.getIntValue("episodes") - m.getIntValue("free_episodes") : m.getIntValue("free_episodes"));
        d.put("isLogin", accountOf(r) != null);
        d.put("login", accountOf(r) != null);
        d.put("phone", "");
        // a paid title with "ad_unlock_minutes" may be unlocked for that long by watching an advert
        d.put("adUnlock", !free && m.getIntValue("ad_unlock_minutes") > 0);
        d.put("adUnlockInterval", free ? 0 : m.getIntValue("ad_unlock_minutes"));
        return Resp.ok(d);
    }

    /** A QR code for a phone-side action (account cancel, exchange code, password reset). */
    private Object qrForAction(Req r) {
        String id = "act" + seq.getAndIncrement();
        return Resp.ok(qrData(id, "action"));
    }

    /** VipCommodityData from catalog.json's commodities (one package). */
    private Object commodities(Req r) {
        JSONArray list = new JSONArray();
        for (JSONObject o : c.list("commodities")) {
            JSONObject cd = commodity(o.getString("id"), o.getString("name"), o.getString("price"),
                    o.getString("realPrice"), o.getIntValue("days"), o.getString("privilegeType"));
            cd.put("icon", LocalServer.base() + "/img/icon.png");
            list.add(cd);
        }
        if (list.isEmpty()) {
            return Resp.error("404", "no commodities");
        }
        JSONObject pkg = new JSONObject(true);
        pkg.put("packageName", "Membership");
        pkg.put("subtitle", "");
        pkg.put("icon", LocalServer.base() + "/img/icon.png");
        pkg.put("adImg", LocalServer.base() + "/img/still0.png");
        pkg.put("defaultCommodityId", list.getJSONObject(0).getIntValue("commodityId"));
        pkg.put("commodities", list);
        JSONObject d = new JSONObject(true);
        d.put("bgImg", LocalServer.base() + "/img/bg.png");
        d.put("defaultIndex", 0);
        d.put("interval", 3);
        d.put("orderCode", "");
        d.put("servicePhone", "");
        d.put("template", "");
        d.put("packages", new JSONArray().fluentAdd(pkg));
        return Resp.ok(d);
    }

    /** One commodity as the purchase pages read it, sold at its real price (members pay the same). */
    private static JSONObject commodity(String id, String name, String price, String realPrice, int validTime, String type) {
        JSONObject cd = new JSONObject(true);
        cd.put("commodityId", id);
        cd.put("name", name);
        cd.put("displayName", name);
        cd.put("price", price);
        cd.put("realPrice", realPrice);
        cd.put("vipPrice", realPrice);
        cd.put("validTime", validTime);
        cd.put("type", type);
        cd.put("buttonText", "Buy");
        return cd;
    }

    /**
     * TopicPayCommodityIdBean: a topic with a "pay" entry in catalog.json sells one package of one
     * commodity (validTime in hours); every other topic is free. The order stays unpaid.
     */
    private Object topicPackage(Req r) {
        JSONObject t = c.topic(r.p("topicId"));
        JSONObject pay = t == null ? null : t.getJSONObject("pay");
        if (pay == null) {
            return Resp.error("404", "topic is free");
        }
        JSONObject cd = commodity(pay.getString("commodity_id"), pay.getString("package"), pay.getString("price"),
                pay.getString("realPrice"), pay.getIntValue("hours"), "topic");
        cd.put("topic_id", t.getString("id"));
        JSONObject pkg = new JSONObject(true);
        pkg.put("packageName", pay.getString("package"));
        pkg.put("subtitle", t.getString("name"));
        pkg.put("icon", LocalServer.base() + "/img/icon.png");
        pkg.put("adImg", LocalServer.base() + "/img/still0.png");
        pkg.put("defaultCommodityId", pay.getIntValue("commodity_id"));
        pkg.put("commodities", new JSONArray().fluentAdd(cd));
        JSONObject d = new JSONObject(true);
        d.put("appType", r.p("appType"));
        d.put("bgImg", LocalServer.base() + "/img/bg.png");
        d.put("defaultIndex", 0);
        d.put("interval", 3);
        d.put("orderCode", "topic" + t.getString("id"));
        d.put("servicePhone", "");
        d.put("template", "");
        d.put("packages", new JSONArray().fluentAdd(pkg));
        return Resp.ok(d);
    }

    /** VipPayQrCodeData: pay_url (the QR content), order_code, price; the order stays unpaid. */
    private Object payQr(Req r) {
        String order = "o" + seq.getAndIncrement();
        String price = "";
        JSONObject com = c.find("commodities", "id", r.p("commodityId").isEmpty() ? r.p("commodity_id") : r.p("commodityId"));
        if (com != null) {
            price = com.getString("realPrice");
        } else if (!r.p("price").isEmpty()) {
            price = r.p("price");
        }
        JSONObject d = new JSONObject(true);
        d.put("pay_url", LocalServer.base() + "/qr/pay?order=" + order);
        d.put("order_code", order);
        d.put("price", price);
        return Resp.ok(d);
    }
}
