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
 * energy raises the tree's level; pet actions add exp. Friends, messages, boxes and ranks are empty;
 * exchanges and the auction fail for want of points or items; the WeChat ad QR never completes.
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
            case "/api/growth/mainPage":
            case "/api/growth/getSignInfo":
                data = signInfo();
                break;
            case "/api/growth/signIn":
                if (LocalDate.now().equals(signedOn)) {
                    return Resp.json(Resp.error("409", "already signed in today"));
                }
                signedOn = LocalDate.now();
                signDays++;
                points += 10;
                data = signInfo().fluentPut("gainPoints", 10);
                break;
            case "/api/growth/getPointsDetail":
            case "/api/growth/exchange/records":
            case "/api/friend/getMyFriends":
            case "/api/friend/getNearByFriends":
            case "/api/friend/getEnergyRanks":
            case "/api/planting/friends/list":
            case "/api/message/pull":
            case "/api/message/getHelloMessages":
            case "/api/box/front/open":
                data = new JSONArray();
                break;
            case "/api/growth/usePoints":
            case "/api/growth/exchange":
            case "/api/box/open":
            case "/api/friend/steal":
            case "/api/pet/steal":
            case "/api/friend/treeInfo":
            case "/api/friend/sayHello":
            case "/api/friend/sayHello/prelude":
            case "/api/activity/wx_ad/get_status":
                return Resp.json(Resp.error("403", "not available"));
            case "/api/planting/mainPage":
            case "/api/tree/infos":
            case "/api/pet/infos":
                data = tree();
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
                points -= cost;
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
                points -= 5;
                petExp += 10;
                if (petExp >= 50 * petLevel) {
                    petExp -= 50 * petLevel;
                    petLevel++;
                }
                data = result(5);
                break;
            }
            case "/api/planting/pickFruit":
            case "/api/planting/redo":
                if (level < 5) {
                    return Resp.json(Resp.error("403", "the tree bears no fruit yet"));
                }
                level = 1;
                energy = 0;
                data = tree();
                break;
            default:
                if (p.startsWith("/api/auction/") || p.equals("/api/activity/wx_ad/get_url")) {
                    return Resp.json(Resp.error("403", "not available"));
                }
                data = new JSONObject();
        }
        return Resp.json(Resp.ok(data));
    }

    private JSONObject signInfo() {
        JSONObject d = new JSONObject(true);
        d.put("points", points);
        d.put("signed", LocalDate.now().equals(signedOn));
        d.put("isSigned", LocalDate.now().equals(signedOn));
        d.put("signDays", signDays);
        d.put("tasks", new JSONArray());
        return d;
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
        d.put("nickName", "Player");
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
