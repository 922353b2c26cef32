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
 * energy raises the tree's level; pet actions add exp; two tasks give points once each (doTask);
 * the points detail lists every change. Friends, messages, boxes and ranks are empty; exchanges,
 * stealing and the auction answer "not available"; the WeChat ad QR never completes.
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
                d.put("commodities", new JSONArray());
                d.put("signInfo", signInfo());
                d.put("vipBannerIcon", "");
                d.put("growthBannerIcon", "");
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
            case "/api/growth/getPointsDetail":
                data = history;
                break;
            case "/api/growth/exchange/records":
                data = new JSONObject(true).fluentPut("records", new JSONArray());
                break;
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
                data = new JSONObject(true).fluentPut("trees", new JSONArray());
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
                data = result(cost);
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
                if (level < 5) {
                    return Resp.json(Resp.error("403", "the tree bears no fruit yet"));
                }
                level = 1;
                energy = 0;
                data = new JSONObject(true).fluentPut("prizes", new JSONArray());
                break;
            case "/api/planting/redo":
                level = 1;
                energy = 0;
                data = null;
                break;
            case "/api/planting/friends/list":
            case "/api/friend/getMyFriends":
            case "/api/friend/getNearByFriends":
            case "/api/friend/steal":
                data = new JSONObject(true).fluentPut("friends", new JSONArray());
                break;
            case "/api/friend/getEnergyRanks":
                data = new JSONObject(true).fluentPut("ranks", new JSONArray()).fluentPut("self", userInfo());
                break;
            case "/api/message/pull":
                data = new JSONObject(true).fluentPut("systemMessages", new JSONArray()).fluentPut("friendMessages", new JSONArray());
                break;
            case "/api/message/popup":
            case "/api/message/getHelloMessages":
            case "/api/box/front/open":
                data = new JSONArray();
                break;
            case "/api/message/report":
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
                // exchanges, boxes, stealing, friend events, hellos, the auction: nothing to have here
                return Resp.json(Resp.error("403", "not available"));
        }
        return Resp.json(Resp.ok(data));
    }

    private static final String[] TASKS = {"Watch a video", "Open the planting game"};
    private final boolean[] tasksDone = new boolean[TASKS.length];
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
        while (energy >= energyToUpgrade(level)) {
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
        d.put("isRewarded", 0);
        d.put("petInfo", pet);
        d.put("nearByFriends", new JSONArray());
        d.put("fruitPrizes", new JSONArray());
        return d;
    }
}
