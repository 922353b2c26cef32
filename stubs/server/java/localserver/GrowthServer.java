package localserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;

import localserver.LocalServer.Req;
import localserver.LocalServer.Resp;

/**
 * Points and planting game stand-in (growth-api.example, ad-api.example, points-tv.example): one
 * player's state in memory - points, daily sign-in, one tree (energy, level, watering and
 * fertilising chances) and one pet (exp, feed/play/train chances). Sign-in adds points once a day;
 * watering/fertilising cost points and add energy; collecting adds the energy asked for; enough
 * energy raises the tree's level up to the fruit level, where the fruit is picked once for its prize
 * and the tree is then planted again; pet actions add exp; two tasks give points once each (doTask),
 * listed after the sign-in and nickname missions; a finished advert gives points;
 * the points detail lists every change. Two neighbours keep their own trees in memory: the
 * nearby list, my friends (the followed ones) and the energy ranking come from them; watering,
 * manure, like and the random event change a neighbour's tree once a day each; follow toggles;
 * stealing takes a tenth of a neighbour's energy once a day. Commodities are exchanged for their
 * points (refused when the points or the uses run out) and listed in the records; each box opens
 * once for its points. One system and one friend message, unread until reported read; the auction answers "not available"; the WeChat
 * ad QR never completes. The main page names the picture of its banner (the planting game's entry).
 */
final class GrowthServer implements LocalServer.Family {

    private int points = 100;
    private LocalDate signedOn;
    private int signDays;
    private int level = 1;
    private int energy;
    private int leftWatering = 3;
    private int leftFertilize = 2;
    private int petLevel = 1;
    private int petExp;
    private int leftFeed = 3;
    private int leftPlay = 3;
    private int leftTrain = 1;
    /** The level at which the tree bears fruit (the served tree resource's total level). */
    private static final int FRUIT_LEVEL = 2;
    private boolean rewarded;

    private static int energyToUpgrade(int level) {
        return 100 * level;
    }

    @Override
    public synchronized Resp handle(Req r) {
        String p = r.path;
        if (!(p.startsWith("/api/growth/") || p.startsWith("/api/planting/") || p.startsWith("/api/tree/")
                || p.startsWith("/api/pet/") || p.startsWith("/api/box/") || p.startsWith("/api/message/")
                || p.startsWith("/api/friend/") || p.startsWith("/api/userInfo/") || p.startsWith("/api/activity/wx_ad/")
                || p.startsWith("/api/auction/"))) {
            return null;
        }
        Object data;
        switch (p) {
            case "/api/growth/mainPage": {
                JSONObject d = new JSONObject(true);
                d.put("userInfo", userInfo());
                d.put("tasks", tasks());
                d.put("commodities", commodities());
                d.put("signInfo", signInfo());
                d.put("vipBannerIcon", "");
                d.put("growthBannerIcon", LocalServer.base() + "/img/banner.png");
                data = d;
                break;
            }
            case "/api/growth/getSignInfo":
                data = signInfo();
                break;
            case "/api/growth/signIn":
                if (LocalDate.now().equals(signedOn)) {
                    return Resp.json(Resp.error("409", "already signed in today"));
                }
                signedOn = LocalDate.now();
                signDays++;
                gain("Daily sign-in", 10);
                data = userInfo();
                break;
            case "/api/growth/doTask": {
                int task = r.num("taskId", -1);
                if (task < 0 || task >= TASKS.length || tasksDone[task]) {
                    return Resp.json(Resp.error("404", "no such open task"));
                }
                tasksDone[task] = true;
                gain(TASKS[task], 20);
                data = userInfo();
                break;
            }
            case "/api/growth/posts/ad":
                gain("Watching an advert", AD_POINTS);
                data = new JSONObject(true).fluentPut("points", AD_POINTS);
                break;
            case "/api/growth/getPointsDetail":
                data = history;
                break;
            case "/api/growth/exchange/records":
                data = new JSONObject(true).fluentPut("records", records);
                break;
            case "/api/growth/usePoints": {
                int id = r.num("commodityId", -1);
                if (id < 0 || id >= GOODS.length) {
                    return Resp.json(Resp.error("404", "no such commodity"));
                }
                if (goodsLeft[id] <= 0) {
                    return Resp.json(Resp.error("614", "no exchanges left"));
                }
                if (points < GOODS_POINTS[id]) {
                    return Resp.json(Resp.error("403", "not enough points"));
                }
                goodsLeft[id]--;
                gain("Exchange: " + GOODS[id], -GOODS_POINTS[id]);
                String now = java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' ');
                records.add(0, new JSONObject(true).fluentPut("commodityName", GOODS[id]).fluentPut("commodityType", "coupon")
                        .fluentPut("status", 1).fluentPut("code", "EX" + (records.size() + 1)).fluentPut("acceptUrl", "")
                        .fluentPut("remarks", "").fluentPut("invalidTime", "").fluentPut("createTime", now));
                data = null;
                break;
            }
            case "/api/growth/setNickName":
            case "/api/growth/uploadUserInfo":
            case "/api/userInfo/update":
                if (!r.p("nickName").isEmpty()) {
                    nickName = r.p("nickName");
                }
                data = userInfo();
                break;
            case "/api/planting/mainPage":
                data = tree();
                break;
            case "/api/tree/infos":
                data = new JSONObject(true).fluentPut("trees", new JSONArray().fluentAdd(new JSONObject(true)
                        .fluentPut("resourceId", "1").fluentPut("name", "Little tree").fluentPut("icon", LocalServer.base() + "/img/icon.png")
                        .fluentPut("resUrl", "").fluentPut("totalLevel", FRUIT_LEVEL)));
                break;
            case "/api/pet/infos":
                data = new JSONObject(true).fluentPut("fileName", "").fluentPut("resUrl", "")
                        .fluentPut("petNames", new JSONArray().fluentAdd("Puppy"));
                break;
            case "/api/planting/collectEnergy":
                addEnergy(Math.max(0, r.num("addEnergy", r.num("energy", 0))));
                data = result(0);
                break;
            case "/api/planting/watering/prelude":
            case "/api/planting/fertilize/prelude":
                data = prelude(p.contains("watering") ? leftWatering : leftFertilize, p.contains("watering") ? 10 : 20);
                break;
            case "/api/planting/watering/confirm":
            case "/api/planting/fertilize/confirm": {
                boolean water = p.contains("watering");
                int cost = water ? 10 : 20;
                if ((water ? leftWatering : leftFertilize) <= 0 || points < cost) {
                    return Resp.json(Resp.error("403", "no chance or points left"));
                }
                if (water) {
                    leftWatering--;
                } else {
                    leftFertilize--;
                }
                gain(water ? "Watering" : "Fertilising", -cost);
                addEnergy(water ? 20 : 50);
                data = result(cost).fluentPut("leftChance", water ? leftWatering : leftFertilize);
                break;
            }
            case "/api/pet/feed/prelude":
            case "/api/pet/play/prelude":
            case "/api/pet/train/prelude":
                data = prelude(p.contains("feed") ? leftFeed : p.contains("play") ? leftPlay : leftTrain, 5);
                break;
            case "/api/pet/feed/confirm":
            case "/api/pet/play/confirm":
            case "/api/pet/train/confirm": {
                int left = p.contains("feed") ? leftFeed : p.contains("play") ? leftPlay : leftTrain;
                if (left <= 0 || points < 5) {
                    return Resp.json(Resp.error("403", "no chance or points left"));
                }
                if (p.contains("feed")) {
                    leftFeed--;
                } else if (p.contains("play")) {
                    leftPlay--;
                } else {
                    leftTrain--;
                }
                gain("Pet care", -5);
                petExp += 10;
                if (petExp >= 50 * petLevel) {
                    petExp -= 50 * petLevel;
                    petLevel++;
                }
                data = result(5);
                break;
            }
            case "/api/planting/pickFruit":
                if (level < FRUIT_LEVEL || rewarded) {
                    return Resp.json(Resp.error("403", "the tree bears no fruit yet"));
                }
                rewarded = true;
                gain("Picking fruit", 50);
                data = new JSONObject(true).fluentPut("prizes", new JSONArray().fluentAdd(new JSONObject(true)
                        .fluentPut("prizeName", "50 points").fluentPut("prizeImg", LocalServer.base() + "/img/icon.png")
                        .fluentPut("prizeType", "points").fluentPut("prizeValue", 50).fluentPut("url", "")));
                break;
            case "/api/planting/redo":
                if (!rewarded || !"1".equals(r.p("treeId"))) {
                    return Resp.json(Resp.error("403", "pick the fruit first"));
                }
                level = 1;
                energy = 0;
                rewarded = false;
                data = null;
                break;
            case "/api/planting/friends/list":
            case "/api/friend/getNearByFriends":
                data = new JSONObject(true).fluentPut("friends", friendItems(false));
                break;
            case "/api/friend/getMyFriends":
                data = new JSONObject(true).fluentPut("friends", friendItems(true));
                break;
            case "/api/friend/steal":
                // the enemies: nobody steals from this player here
                data = new JSONObject(true).fluentPut("friends", new JSONArray());
                break;
            case "/api/friend/getEnergyRanks": {
                JSONArray ranks = friendItems(false);
                JSONObject self = new JSONObject(true).fluentPut("friendId", "self").fluentPut("nickName", nickName)
                        .fluentPut("icon", "").fluentPut("sex", 0).fluentPut("energy", energy).fluentPut("level", level);
                ranks.add(self);
                ranks.sort((a, b) -> ((JSONObject) b).getIntValue("energy") - ((JSONObject) a).getIntValue("energy"));
                for (int i = 0; i < ranks.size(); i++) {
                    ranks.getJSONObject(i).put("rank", i + 1);
                }
                data = new JSONObject(true).fluentPut("ranks", ranks).fluentPut("self", self);
                break;
            }
            case "/api/friend/treeInfo": {
                Friend f = friend(r.p("friendId"));
                if (f == null) {
                    return Resp.json(Resp.error("404", "no such friend"));
                }
                data = f.tree();
                break;
            }
            case "/api/friend/event/report": {
                Friend f = friend(r.p("friendId"));
                int type = r.num("eventType", -1);
                if (f == null || type < 1 || type > 6) {
                    return Resp.json(Resp.error("404", "no such friend or event"));
                }
                if (type != 4 && type != 6 && f.done[type]) {
                    return Resp.json(Resp.error("409", "already done today"));
                }
                if (type == 5 && points < 5) {
                    return Resp.json(Resp.error("403", "not enough points"));
                }
                JSONObject res = new JSONObject(true);
                res.put("name", "");
                res.put("icon", "");
                res.put("description", "");
                if (type == 1 || type == 2) {
                    int add = type == 1 ? 10 : 20;
                    f.energy += add;
                    res.put("friendGainEnergy", add);
                    res.put("selfGainPoints", 5);
                    gain(type == 1 ? "Watering a friend's tree" : "Manuring a friend's tree", 5);
                } else if (type == 3) {
                    f.star++;
                    res.put("friendGainStar", 1);
                } else if (type == 5) {
                    gain("Random event", -5);
                    f.energy += 5;
                    res.put("name", "Rain");
                    res.put("description", "A gentle rain fell&+5g for the tree");
                    res.put("costPoints", 5);
                    res.put("friendGainEnergy", 5);
                } else {
                    f.followed = type == 4;
                }
                f.done[type] = true;
                res.put("points", points);
                data = res;
                break;
            }
            case "/api/friend/sayHello/prelude":
                if (friend(r.p("friendId")) == null) {
                    return Resp.json(Resp.error("404", "no such friend"));
                }
                data = new JSONObject(true).fluentPut("messages", new JSONArray().fluentAdd("Hello!").fluentAdd("Nice tree!"));
                break;
            case "/api/friend/sayHello":
                if (friend(r.p("friendId")) == null || r.p("message").isEmpty()) {
                    return Resp.json(Resp.error("404", "no such friend or message"));
                }
                data = null;
                break;
            case "/api/pet/steal": {
                Friend f = friend(r.p("friendId"));
                if (f == null || f.stolen || f.energy < 10) {
                    return Resp.json(Resp.error("403", "nothing to steal"));
                }
                int take = f.energy / 10;
                f.energy -= take;
                f.stolen = true;
                addEnergy(take);
                data = result(0).fluentPut("stealEnergy", take);
                break;
            }
            case "/api/message/pull":
                data = new JSONObject(true).fluentPut("systemMessages", message(0, "", "Your tree is growing well"))
                        .fluentPut("friendMessages", message(1, "f1", "Lily watered your tree"));
                break;
            case "/api/message/popup":
            case "/api/message/getHelloMessages":
                data = new JSONArray();
                break;
            case "/api/box/front/open": {
                JSONArray boxes = new JSONArray();
                for (int i = 0; i < BOX_VV.length; i++) {
                    boxes.add(new JSONObject(true).fluentPut("id", i + 1).fluentPut("name", "Box " + (i + 1))
                            .fluentPut("vv", BOX_VV[i]).fluentPut("status", boxOpened[i] ? 1 : 0));
                }
                data = boxes;
                break;
            }
            case "/api/box/open": {
                int box = r.num("boxId", 0) - 1;
                if (box < 0 || box >= BOX_VV.length || boxOpened[box]) {
                    return Resp.json(Resp.error("403", "the box is not there to open"));
                }
                boxOpened[box] = true;
                int got = 10 * (box + 1);
                gain("Box " + (box + 1), got);
                data = new JSONArray().fluentAdd(new JSONObject(true).fluentPut("prizeName", got + " points")
                        .fluentPut("prizeImg", LocalServer.base() + "/img/icon.png").fluentPut("prizeType", "points")
                        .fluentPut("prizeValue", got).fluentPut("url", "").fluentPut("icon", LocalServer.base() + "/img/icon.png")
                        .fluentPut("gainPoints", got));
                break;
            }
            case "/api/message/report":
                for (int i = 0; i < messageRead.length; i++) {
                    messageRead[i] |= r.p("msgId").equals("m" + (i + 1));
                }
                data = null;
                break;
            case "/api/activity/wx_ad/get_url": {
                String id = "ad" + (++adSeq);
                data = new JSONObject(true).fluentPut("adId", id).fluentPut("url", LocalServer.base() + "/rewardedad?id=" + id);
                break;
            }
            case "/api/activity/wx_ad/get_status":
                data = new JSONObject(true).fluentPut("status", 0);
                break;
            default:
                // the auction and anything else: nothing to have here
                return Resp.json(Resp.error("403", "not available"));
        }
        return Resp.json(Resp.ok(data));
    }

    private static final String[] TASKS = {"Watch a video", "Open the planting game"};
    private static final String[] GOODS = {"One-day VIP card", "Sticker pack"};
    private static final int[] GOODS_POINTS = {500, 30};
    private final int[] goodsLeft = {1, 3};
    private final JSONArray records = new JSONArray();
    private static final int[] BOX_VV = {0, 3};
    private final boolean[] boxOpened = new boolean[BOX_VV.length];

    /** A neighbour's tree, changed by this player's friend events. */
    private static final class Friend {
        final String id;
        final String nickName;
        final int sex;
        int energy;
        int star;
        boolean followed;
        boolean stolen;
        final boolean[] done = new boolean[7];

        Friend(String id, String nickName, int sex, int energy) {
            this.id = id;
            this.nickName = nickName;
            this.sex = sex;
            this.energy = energy;
        }

        JSONObject item() {
            return new JSONObject(true).fluentPut("friendId", id).fluentPut("nickName", nickName).fluentPut("icon", "")
                    .fluentPut("sex", sex).fluentPut("energy", energy).fluentPut("rank", 0).fluentPut("level", 1 + energy / 100);
        }

        JSONObject tree() {
            int lvl = 1 + energy / 100;
            JSONArray status = new JSONArray();
            for (int t = 1; t <= 6; t++) {
                int st = t == 4 ? (followed ? 1 : 0) : t == 6 ? (followed ? 0 : 1) : (done[t] ? 1 : 0);
                status.add(new JSONObject(true).fluentPut("eventType", t).fluentPut("status", st));
            }
            JSONObject d = new JSONObject(true);
            d.put("treeId", id);
            d.put("treeType", 1);
            d.put("level", lvl);
            d.put("energy", energy);
            d.put("energyToUpgrade", 100);
            d.put("levelDifferEnergy", 100 - energy % 100);
            d.put("nickName", nickName);
            d.put("sex", sex);
            d.put("star", star);
            d.put("starTitle", "");
            d.put("eventStatus", status);
            return d;
        }
    }

    private final Friend[] friends = {new Friend("f1", "Lily", 2, 120), new Friend("f2", "Tom", 1, 60)};

    private LocalDate friendsDay = LocalDate.now();

    private Friend friend(String id) {
        if (!LocalDate.now().equals(friendsDay)) {
            friendsDay = LocalDate.now();
            for (Friend f : friends) {
                java.util.Arrays.fill(f.done, false);
                f.stolen = false;
            }
        }
        for (Friend f : friends) {
            if (f.id.equals(id)) {
                return f;
            }
        }
        return null;
    }

    private JSONArray friendItems(boolean followedOnly) {
        JSONArray out = new JSONArray();
        for (Friend f : friends) {
            if (!followedOnly || f.followed) {
                out.add(f.item());
            }
        }
        return out;
    }

    private JSONArray commodities() {
        JSONArray out = new JSONArray();
        for (int i = 0; i < GOODS.length; i++) {
            out.add(new JSONObject(true).fluentPut("id", i).fluentPut("name", GOODS[i]).fluentPut("icon", LocalServer.base() + "/img/icon.png")
                    .fluentPut("type", "coupon").fluentPut("points", GOODS_POINTS[i]).fluentPut("useLimit", goodsLeft[i])
                    .fluentPut("vipLevel", 0).fluentPut("vipLevelMax", 99).fluentPut("probability", 100));
        }
        return out;
    }
    private final boolean[] tasksDone = new boolean[TASKS.length];
    private static final int AD_POINTS = 5;
    private final boolean[] messageRead = new boolean[2];

    private JSONArray message(int i, String friendId, String content) {
        return new JSONArray().fluentAdd(new JSONObject(true).fluentPut("messageId", "m" + (i + 1)).fluentPut("friendId", friendId)
                .fluentPut("nickName", friendId.isEmpty() ? "" : "Lily").fluentPut("icon", "").fluentPut("content", content)
                .fluentPut("createTime", "").fluentPut("isRead", messageRead[i] ? 1 : 0));
    }
    private final JSONArray history = new JSONArray();
    private String nickName = "Player";
    private int adSeq;

    private void gain(String what, int n) {
        points += n;
        history.add(0, new JSONObject(true).fluentPut("id", history.size() + 1).fluentPut("name", what).fluentPut("points", n)
                .fluentPut("createTime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' ')));
    }

    private JSONArray tasks() {
        JSONArray out = new JSONArray();
        out.add(new JSONObject(true).fluentPut("taskId", TASKS.length).fluentPut("name", "Daily sign-in").fluentPut("icon", "")
                .fluentPut("handleType", "sign_in").fluentPut("isFinished", LocalDate.now().equals(signedOn) ? 1 : 0).fluentPut("points", 10).fluentPut("exp", 0));
        out.add(new JSONObject(true).fluentPut("taskId", TASKS.length + 1).fluentPut("name", "Set a nickname").fluentPut("icon", "")
                .fluentPut("handleType", "set_nick_name").fluentPut("isFinished", "Player".equals(nickName) ? 0 : 1).fluentPut("points", 0).fluentPut("exp", 0));
        for (int i = 0; i < TASKS.length; i++) {
            out.add(new JSONObject(true).fluentPut("taskId", i).fluentPut("name", TASKS[i]).fluentPut("icon", LocalServer.base() + "/img/icon.png")
                    .fluentPut("handleType", "").fluentPut("isFinished", tasksDone[i] ? 1 : 0).fluentPut("points", 20).fluentPut("exp", 0));
        }
        return out;
    }

    private JSONObject userInfo() {
        JSONObject d = new JSONObject(true);
        d.put("accountId", "");
        d.put("nickName", nickName);
        d.put("sex", 0);
        d.put("level", level);
        d.put("title", "");
        d.put("exp", petExp);
        d.put("expToUpgrade", 50 * petLevel);
        d.put("levelDifferExp", 50 * petLevel - petExp);
        d.put("points", points);
        d.put("ranking", "");
        d.put("topRate", "");
        return d;
    }

    private JSONObject signInfo() {
        return new JSONObject(true).fluentPut("isSigned", LocalDate.now().equals(signedOn) ? 1 : 0).fluentPut("signDays", signDays);
    }

    private void addEnergy(int n) {
        energy += n;
        while (level < FRUIT_LEVEL && energy >= energyToUpgrade(level)) {
            energy -= energyToUpgrade(level);
            level++;
        }
    }

    private JSONObject prelude(int left, int cost) {
        return new JSONObject(true).fluentPut("leftChance", left).fluentPut("costPoints", cost).fluentPut("points", points);
    }

    private JSONObject result(int cost) {
        JSONObject d = new JSONObject(true);
        d.put("costPoints", cost);
        d.put("points", points);
        d.put("energy", energy);
        d.put("level", level);
        d.put("energyToUpgrade", energyToUpgrade(level));
        d.put("levelDifferEnergy", energyToUpgrade(level) - energy);
        d.put("exp", petExp);
        d.put("nextExp", 50 * petLevel);
        d.put("leftChance", 0);
        d.put("selfGainPoints", 0);
        d.put("name", "Little tree");
        return d;
    }

    private JSONObject tree() {
        JSONObject pet = new JSONObject(true);
        pet.put("petName", "Puppy");
        pet.put("level", petLevel);
        pet.put("exp", petExp);
        pet.put("nextExp", 50 * petLevel);
        pet.put("leftFeed", leftFeed);
        pet.put("leftPlay", leftPlay);
        pet.put("leftTrain", leftTrain);
        pet.put("icon", LocalServer.base() + "/img/icon.png");
        JSONObject d = new JSONObject(true);
        d.put("treeId", "1");
        d.put("treeType", 1);
        d.put("level", level);
        d.put("energy", energy);
        d.put("energyToUpgrade", energyToUpgrade(level));
        d.put("levelDifferEnergy", energyToUpgrade(level) - energy);
        d.put("upgradeProgress", energy * 100 / energyToUpgrade(level));
        d.put("leftWateringTimes", leftWatering);
        d.put("leftFertilizeTimes", leftFertilize);
        d.put("points", points);
        d.put("nickName", nickName);
        d.put("sex", 0);
        d.put("star", 0);
        d.put("starTitle", "");
        d.put("isRewarded", rewarded ? 1 : 0);
        d.put("petInfo", pet);
        d.put("nearByFriends", friendItems(false));
        d.put("fruitPrizes", new JSONArray());
        return d;
    }
}
