/*
 * Routes each request path, with any trailing slash removed, to a builder that turns catalog
 * entries and request parameters into an answer. Results that are not already a Resp are wrapped
 * with Resp.json, and an unknown path gives null. Card builders feed the list builders, which cut
 * pages with page() and wrap them with listOf or rowOf. Follows, child profiles and liked ids are
 * held in concurrent collections while the server runs, so follow and like answers reflect earlier
 * modify calls. Play addresses carry a SHA-1 infohash of each clarity's stream id, and seconds()
 * maps such a hash back to a catalog length.
 */
package localserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import localserver.LocalServer.Req;
import localserver.LocalServer.Resp;

/**
 * Content server stand-in (content.example and the content paths of service.example,
 * rewards.example, recommend.example, portal.example, geo.example): home tabs and waterfall rows,
 * channels/retrieve and filters, media detail, episodes, play data, relates, topics and topic
 * groups, anchors, ranks, search and hot words, recipes, config, child profile, likes, messages and tips.
 * Every answer is computed from catalog.json and the request's parameters (id, pg/pz, key, type,
 * filters); an unknown id gets the envelope's error form. Image and play URLs point back here.
 * Play data is served as plain JSON (what a pass-through BufferTransformer accepts); no encoding.
 */
final class ContentServer implements LocalServer.Family {

    private final Catalog c;
    /** Follows (anchor id → followed), child profiles by mac, liked ids: kept while the server runs. */
    private final Set<String> follows = ConcurrentHashMap.newKeySet();
    private final Map<String, JSONObject> babies = new ConcurrentHashMap<>();
    private final Set<String> liked = ConcurrentHashMap.newKeySet();

    ContentServer(Catalog catalog) {
        this.c = catalog;
    }

    @Override
    public Resp handle(Req r) {
        Object out = route(r);
        return out == null ? null : out instanceof Resp ? (Resp) out : Resp.json(out);
    }

    private Object route(Req r) {
        String p = r.path.endsWith("/") && r.path.length() > 1 ? r.path.substring(0, r.path.length() - 1) : r.path;
        if (p.startsWith("/apk/")) {
            return apk(p);
        }
        switch (p) {
            // home
            case "/orange/homepage":
                return r.params.containsKey("block_id") ? blockPage(r) : homepage(r);
            case "/orange/waterfall":
                return waterfall(r);
            case "/orange/row":
                return row(r);
            case "/orange/custom":
                return customPage(r);
            case "/template/basic":
                return styleSheet();
            case "/orange/recommend/v5/autoplaylist":
                return listOf(r, videos(null, "vv"), "still");
            case "/orange/enjoy":
                return enjoy(r);
            case "/orange/globalchannel":
                return globalChannels(r);
            case "/orange/globalvideolist":
                return globalVideoList(r);
            case "/orange/verticalgroup":
                return verticalGroup(r);
            case "/orange/p2p/config":
                // P2pConfig: no P2P upload here.
                return Resp.error("200", "ok").fluentPut("closeP2pUpload", true);
            case "/guess":
                return rowOf("Guess you like", "general4", mediaList(null, "vv"), r);
            case "/app/v1/favorites/video/upload":
                return Resp.ok(new JSONObject());
            case "/orangechild/pleasestay":
                return rowOf("More to watch", "general4", mediaList("children", "score"), r);
            // channels / retrieve
            case "/orange/mretrieve":
                return r.params.containsKey("tag") ? listOf(r, videosByTag(r.p("tag")), "still") : mretrieve(r);
            case "/orange/mretrieve/config":
                return filterConfig(r);
            case "/orange/mretrievetabs":
                return retrieveTabs(r);
            case "/orange/channels":
                return channels();
            case "/orange/vretrieve":
            case "/app/vretrieve":
                return vretrieve(r);
            case "/orange/channeltopic":
            case "/orange/topicgroup":
                return topicGroup(r);
            case "/media/topicgroup":
                // RelateInfo (NewRankActivity): data = [{name, items: the group's topics}]
                return groupOf(topicGroup(r));
            case "/floor/index":
                return rankTabs(r);
            case "/orange/rank":
                return rank(r);
            case "/orangemovie/media/recommend":
                // the Mine tab's guess row (SettingWaterfallFragment): data = [{items: the videos}]
                return groupOf(listOf(r, mediaList("movie", "score"), "poster"));
            // detail
            case "/media/detail/v2":
            case "/youku/media/detail":
            case "/media/detail":
                return detail(r);
            case "/media/episode/v2":
            case "/youku/media/episode":
            case "/media/episode":
                return episodes(r);
            case "/youku/media/detailtab":
                return detailTab(r);
            case "/media/relate/v2":
            case "/media/relate":
            case "/orangemovie/media/relate":
                return mediaRelate(r);
            case "/media/play/v2":
                return episodePlay(r);
            case "/orange/play":
                return videoPlay(r.p("id"));
            case "/orange/play/batch":
                return batchPlay(r);
            case "/orange/relate":
            case "/youku/vrelate":
            case "/douyu/vrelate":
                return videoRelate(r);
            // topics
            case "/orange/topic":
            case "/douyu/vtopic":
            case "/media/topic":
            case "/youku/media/topic":
                return topic(r);
            case "/media/topics":
                return topics(r);
            // anchors
            case "/orange/anchorvideo":
            case "/douyu/anchorvideo":
                return anchorVideos(r);
            case "/anchor/relate":
            case "/douyu/anchor/relate":
            case "/anchor/rand/relate":
                return anchorRelate(r);
            case "/anchor/guess":
            case "/anchor/latest":
                return Resp.ok(anchorItems(r));
            case "/app/orange/anchor/list":
                return anchorList(r);
            case "/app/orange/anchor/relation":
                return anchorRelation(r);
            case "/app/orange/anchor/relation/modify":
                return anchorModify(r);
            // search
            case "/orange/search/v5":
            case "/orange/search":
            case "/orangechild/suggest":
                return search(r);
            case "/orange/search/hot/v5":
            case "/orange/searchhot":
            case "/media/hotsearch":
                return hotWords(r);
            case "/media/search":
                return mediaSearch(r);
            // video commerce: an anchor's products (ProductItemList: data = {total, items})
            case "/orange/anchor/commodity":
                return anchorProducts(r);
            // recipes (foods)
            case "/food/recipebytag":
                return recipesByTag(r);
            case "/food/recipe/detail":
                return recipeDetail(r);
            // config, child profile, likes, messages, tips
            case "/orange/config":
                return orangeConfig(r);
            case "/app/orange/v6/setting":
                return Resp.ok(settings());
            case "/app/orange/top_tip":
                return Resp.ok(c.obj("top_tip"));
            case "/app/orange/v6/user/agreement":
                return agreement(r);
            case "/user/baby":
                return baby(r);
            case "/user/updateBaby":
                return updateBaby(r);
            case "/api/orange/child/save":
                return Resp.ok(new JSONObject());
            case "/user/like":
                return likes(r);
            case "/user/updatelike":
                return updateLike(r);
            case "/api/orange/message/list":
                return Resp.ok(messages(r));
            case "/tool/background":
                return Resp.ok(new JSONObject(true).fluentPut("bg_img", LocalServer.base() + "/img/bg.png"));
            case "/geoloc":
                return Resp.ok(new JSONObject().fluentPut("ip", r.remote));
            default:
                return null;
        }
    }

    // ---- items -------------------------------------------------------------------------------

    private String img(String kind, String id) {
        int n;
        try {
            n = (int) (Long.parseLong(id) % 4);
        } catch (NumberFormatException e) {
            n = 0;
        }
        return LocalServer.base() + "/img/" + kind + n + ".png";
    }

    private String icon() {
        return LocalServer.base() + "/img/icon.png";
    }

    /** A long-video card in the field names MediaExtend (and the detail/relate beans) read. */
    private JSONObject mediaItem(JSONObject m) {
        String id = m.getString("id");
        JSONObject o = new JSONObject(true);
        o.put("media_id", id);
        o.put("id", id);
        o.put("original_id", id);
        o.put("name", m.getString("name"));
        o.put("title", m.getString("name"));
        o.put("mtype", m.getString("mtype"));
        o.put("aword", m.getString("aword"));
        o.put("score", m.getString("score"));
        o.put("poster", img("poster", id));
        o.put("still", img("still", id));
        o.put("screen_img", img("still", id));
        o.put("img", img("poster", id));
        o.put("icon", icon());
        o.put("action_template", "mplay");
        o.put("vip_type", appVipType(m));
        o.put("is_vip", "vip".equals(m.getString("vip_type")));
        // the corner tag is a picture's address (the cards load it): the served VIP tag for a VIP title
        o.put("corner_tag", "vip".equals(m.getString("vip_type")) ? LocalServer.base() + "/img/tag_vip.png" : "");
        o.put("release_year", m.getString("year"));
        o.put("countries", m.getJSONArray("countries"));
        o.put("categories", m.getJSONArray("categories"));
        o.put("actors", m.getJSONArray("actors"));
        o.put("is_end", m.getBooleanValue("is_end"));
        // the bare count of episodes (all, or out so far): the screens format it (（全%s集）, 更新至%s)
        o.put("upinfo", m.getIntValue("episodes") <= 1 ? "" : String.valueOf(m.getIntValue("episodes")));
        o.put("update_to", String.valueOf(m.getIntValue("episodes")));
        o.put("total_vv", m.getLongValue("total_vv"));
        o.put("source", "0");
        o.put("content_id", id);
        return o;
    }

    /** The catalog's "vip" as the app names that pay type (VipConst.PAY_VIP). */
    private static String appVipType(JSONObject m) {
        String t = m.getString("vip_type");
        return "vip".equals(t) ? "vipfree" : t;
    }

    private String upinfo(JSONObject m) {
        int n = m.getIntValue("episodes");
        return n <= 1 ? "" : (m.getBooleanValue("is_end") ? n + " episodes" : "Up to episode " + n);
    }

    /** A short-video card. */
    private JSONObject videoItem(JSONObject v) {
        String id = v.getString("id");
        JSONObject a = c.anchor(v.getString("anchor_id"));
        JSONObject o = new JSONObject(true);
        o.put("media_id", id);
        o.put("id", id);
        o.put("original_id", id);
        o.put("name", v.getString("name"));
        o.put("title", v.getString("name"));
        o.put("mtype", "video");
        o.put("still", img("still", id));
        o.put("poster", img("still", id));
        o.put("img", img("still", id));
        o.put("action_template", "vplay");
        o.put("duration", String.valueOf(v.getIntValue("duration")));
        o.put("total_vv", v.getLongValue("total_vv"));
        // a video's create_time is seconds since the epoch (SpecialAutoPlayFragment, AutoPlayFragment parse it so)
        o.put("create_time", String.valueOf(java.time.LocalDateTime.parse(v.getString("create_time").replace(' ', 'T'))
                .toEpochSecond(java.time.ZoneOffset.ofHours(8))));
        o.put("tags", v.getJSONArray("tags"));
        // a vertical clip (catalog "vertical") opens the vertical player
        o.put("is_vertical", v.getBooleanValue("vertical") ? 1 : 0);
        o.put("vip_type", "free");
        o.put("source", "0");
        if (a != null) {
            o.put("anchor_id", a.getIntValue("id"));
            o.put("anchor_name", a.getString("name"));
            o.put("anchor_icon", icon());
        }
        return o;
    }

    private JSONObject anchorItem(JSONObject a) {
        String id = a.getString("id");
        JSONObject o = new JSONObject(true);
        o.put("anchor_id", a.getIntValue("id"));
        o.put("anchorId", id);
        o.put("id", id);
        o.put("media_id", id);
        o.put("name", a.getString("name"));
        o.put("anchor_name", a.getString("name"));
        o.put("aword", a.getString("aword"));
        o.put("icon", icon());
        o.put("anchor_icon", icon());
        o.put("img", icon());
        o.put("avatar", icon());
        o.put("still", img("still", id));
        o.put("action_template", "anchor");
        o.put("subscribe_num", a.getLongValue("subscribe_num"));
        o.put("total_vv", anchorVideos(id).stream().mapToLong(v -> v.getLongValue("total_vv")).sum());
        o.put("is_follow", follows.contains(id));
        return o;
    }

    private JSONObject topicItem(JSONObject t) {
        String id = t.getString("id");
        boolean media = "media".equals(t.getString("kind"));
        JSONObject o = new JSONObject(true);
        o.put("topic_id", t.getIntValue("id"));
        o.put("media_id", id);
        o.put("id", id);
        o.put("name", t.getString("name"));
        o.put("title", t.getString("name"));
        o.put("still", img("still", id));
        o.put("poster", img("poster", id));
        o.put("action_template", media ? "mtopic" : "vtopic");
        o.put("url", LocalServer.base() + "/orange/topic?id=" + id);
        // MediaClickHelper opens a topic from action_data
        o.put("action_data", LocalServer.base() + "/orange/topic?id=" + id);
        return o;
    }

    /** A card of the Explore row: its id, names, pictures, action and the url the action opens. */
    private JSONObject exploreCard(String id, String name, String action, String url) {
        JSONObject o = new JSONObject(true);
        o.put("media_id", id);
        o.put("id", id);
        o.put("name", name);
        o.put("title", name);
        o.put("still", img("still", id));
        o.put("poster", img("poster", id));
        o.put("img", img("still", id));
        o.put("action_template", action);
        o.put("url", url);
        return o;
    }

    /** A channel card (albumblock): the list of one media type, named by its served id (the id the list's filters take). */
    private JSONObject channelItem(JSONObject k) {
        String id = k.getString("id");
        JSONObject o = exploreCard(id, k.getString("name"), "albumblock", LocalServer.base() + "/orange/mretrieve?mtype=" + id);
        o.put("mtype", id);
        return o;
    }

    /** A live card (urllive): url is the stream, corner_tag the channel's logo, still the picture OK shows. */
    private JSONObject liveItem(JSONObject l) {
        String id = l.getString("id");
        JSONObject o = exploreCard(id, l.getString("name"), "urllive", videoUrl(id));
        o.put("aword", l.getString("aword"));
        o.put("corner_tag", icon());
        return o;
    }

    /** A recommended-app card (hot_app): aword is the app's package, url its apk, still the download page's poster. */
    private JSONObject appItem(JSONObject a) {
        JSONObject o = exploreCard(a.getString("id"), a.getString("name"), "hot_app", LocalServer.base() + "/apk/" + a.getString("package") + ".apk");
        o.put("aword", a.getString("package"));
        return o;
    }

    /** A recommended app's apk (/apk/PACKAGE.apk): a zip holding the app's catalog entry. */
    private Object apk(String path) {
        for (JSONObject a : c.list("apps")) {
            if (path.equals("/apk/" + a.getString("package") + ".apk")) {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
                    zip.putNextEntry(new java.util.zip.ZipEntry("app.json"));
                    zip.write(a.toJSONString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
                    zip.closeEntry();
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                return new Resp(200, "application/vnd.android.package-archive", out.toByteArray());
            }
        }
        return Resp.error("404", "no such app");
    }

    /** A media type as a request names it: a served id (media_types) or the type's name; comma lists map each. */
    private String namedType(String mtype) {
        List<String> out = new ArrayList<>();
        for (String t : mtype.split(",")) {
            JSONObject k = c.find("media_types", "id", t.trim());
            out.add(k == null ? t.trim() : k.getString("mtype"));
        }
        return String.join(",", out);
    }

    // ---- lists ------------------------------------------------------------------------------

    private List<JSONObject> mediaList(String mtypes, String sort) {
        List<String> types = mtypes == null || mtypes.isEmpty() ? null : Arrays.asList(mtypes.split(","));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : c.list("media")) {
            if (types == null || types.contains(m.getString("mtype"))) {
                out.add(mediaItem(m));
            }
        }
        sortItems(out, sort);
        return out;
    }

    private void sortItems(List<JSONObject> items, String sort) {
        if ("score".equals(sort)) {
            items.sort(Comparator.comparing((JSONObject o) -> o.getString("score")).reversed());
        } else if ("vv".equals(sort)) {
            items.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("total_vv")).reversed());
        } else if ("time".equals(sort)) {
            items.sort(Comparator.comparing((JSONObject o) -> o.getString("create_time")).reversed());
        }
    }

    private List<JSONObject> videos(String vtypes, String sort) {
        List<String> types = vtypes == null || vtypes.isEmpty() ? null : Arrays.asList(vtypes.split(","));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : c.list("videos")) {
            if (types == null || types.contains(v.getString("vtype"))) {
                out.add(videoItem(v));
            }
        }
        sortItems(out, sort);
        return out;
    }

    private List<JSONObject> videosByTag(String tagIds) {
        List<String> tags = Arrays.asList(tagIds.split(","));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : c.list("videos")) {
            for (Object t : v.getJSONArray("tags")) {
                if (tags.contains(String.valueOf(t))) {
                    out.add(videoItem(v));
                    break;
                }
            }
        }
        return out;
    }

    private List<JSONObject> anchorVideos(String anchorId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : c.list("videos")) {
            if (v.getString("anchor_id").equals(anchorId)) {
                out.add(videoItem(v));
            }
        }
        return out;
    }

    private List<JSONObject> topicList() {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : c.list("topics")) {
            out.add(topicItem(t));
        }
        return out;
    }

    private List<JSONObject> anchorItems(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : c.list("anchors")) {
            out.add(anchorItem(a));
        }
        return page(out, r, 20);
    }

    /** One page of a list: pg (from 1) and pz, or from/to; the whole list when none is given. */
    private static <T> List<T> page(List<T> all, Req r, int dflt) {
        int from;
        int to;
        if (r.params.containsKey("from") || r.params.containsKey("to")) {
            from = Math.max(0, r.num("from", 0));
            to = r.num("to", all.size());
        } else {
            int pz = r.num("pz", r.num("size", dflt));
            int pg = r.num("pg", r.num("page", 1));
            if (pz <= 0 || pg <= 0) {
                return new ArrayList<>();
            }
            from = (pg - 1) * pz;
            to = from + pz;
        }
        to = Math.min(to, all.size());
        return from >= to ? new ArrayList<>() : new ArrayList<>(all.subList(from, to));
    }

    /** RetrieveListObject: retCode, style_template, totalnum, data = [items]. */
    private JSONObject listOf(Req r, List<JSONObject> all, String style) {
        List<JSONObject> items = page(all, r, 20);
        if (items.isEmpty()) {
            return Resp.error("404", "no data");
        }
        JSONObject o = Resp.ok(items);
        o.put("style_template", style);
        o.put("totalnum", all.size());
        return o;
    }

    private JSONObject rowOf(String name, String style, List<JSONObject> items, Req r) {
        JSONObject o = new JSONObject(true);
        o.put("retCode", "200");
        o.put("retMsg", "ok");
        o.put("name", name);
        o.put("title", name);
        o.put("style_template", style);
        o.put("data", page(items, r, 30));
        return o;
    }

    // ---- home --------------------------------------------------------------------------------

    private JSONObject homepage(Req r) {
        JSONArray tabs = new JSONArray();
        boolean first = true;
        for (JSONObject t : c.list("tabs")) {
            JSONObject o = new JSONObject(true);
            o.put("type", t.getString("type"));
            o.put("name", t.getString("name"));
            o.put("eng_name", t.getString("type"));
            // a tab whose page is not a waterfall names its own data path (catalog "url")
            o.put("url", LocalServer.base() + (t.containsKey("url") ? t.getString("url") : "/orange/waterfall?tab=" + t.getString("type")));
            // the template picks the tab's page (HomePageAdapter): the first tab is the recommend page
            o.put("action_template", t.containsKey("template") ? t.getString("template") : "recommend".equals(t.getString("type")) ? "recommend" : "common");
            o.put("is_default", first ? 1 : 0);
            o.put("is_default_tab", first ? 1 : 0);
            o.put("is_off", 0);
            o.put("icon", icon());
            o.put("icon_focus", icon());
            o.put("icon_nofocus_selected", icon());
            tabs.add(o);
            first = false;
        }
        JSONObject config = new JSONObject(true);
        config.put("is_set", true);
        config.put("is_show_score", true);
        config.put("is_show_vv", true);
        config.put("home_refresh_delay", 0);
        config.put("home_refresh_rand", 0);
        config.put("show_ad", false);
        config.put("bg_img", LocalServer.base() + "/img/bg.png");
        config.put("bg_color", "#141E3C");
        return Resp.ok(new JSONObject(true).fluentPut("items", tabs).fluentPut("config", config));
    }

    private List<JSONObject> rowItems(JSONObject spec) {
        if (spec.get("items") instanceof JSONArray) {
            // a row of several kinds of cards: each spec's cards in turn
            List<JSONObject> items = new ArrayList<>();
            for (Object one : spec.getJSONArray("items")) {
                items.addAll(rowItems(new JSONObject().fluentPut("items", one)));
            }
            return items;
        }
        JSONObject s = spec.getJSONObject("items");
        String kind = s.getString("kind");
        List<JSONObject> items;
        if ("video".equals(kind)) {
            items = s.containsKey("tag") ? videosByTag(s.getString("tag")) : videos(s.getString("vtype"), s.getString("sort"));
            if (s.getBooleanValue("vertical")) {
                items.removeIf(v -> v.getIntValue("is_vertical") != 1);
            }
        } else if ("topic".equals(kind)) {
            items = topicList();
        } else if ("anchor".equals(kind)) {
            items = new ArrayList<>();
            for (JSONObject a : c.list("anchors")) {
                items.add(anchorItem(a));
            }
        } else if ("channel".equals(kind)) {
            items = new ArrayList<>();
            for (JSONObject k : c.list("media_types")) {
                if (!s.containsKey("mtype") || Arrays.asList(s.getString("mtype").split(",")).contains(k.getString("mtype"))) {
                    items.add(channelItem(k));
                }
            }
        } else if ("live".equals(kind)) {
            items = new ArrayList<>();
            for (JSONObject l : c.list("lives")) {
                items.add(liveItem(l));
            }
        } else if ("app".equals(kind)) {
            items = new ArrayList<>();
            for (JSONObject a : c.list("apps")) {
                items.add(appItem(a));
            }
        } else if ("product".equals(kind)) {
            // video commerce: a commodity-topic card per anchor that sells products, opening its clips
            items = new ArrayList<>();
            for (JSONObject a : c.list("anchors")) {
                String id = a.getString("id");
                if (c.list("products").stream().anyMatch(p -> id.equals(p.getString("anchor_id")))) {
                    JSONObject o = anchorItem(a);
                    o.put("action_template", "commodity_topic");
                    o.put("url", LocalServer.base() + "/orange/vretrieve?anchor_ids=" + id);
                    items.add(o);
                }
            }
        } else if ("rank".equals(kind)) {
            // a rank card per rank topic group (NewRankActivity), opening on the group's first topic
            items = new ArrayList<>();
            for (JSONObject g : c.list("topic_groups")) {
                if (g.getBooleanValue("rank")) {
                    String id = g.getString("block_id");
                    JSONObject o = exploreCard(id, g.getString("name"), "long_media_rank", LocalServer.base() + "/media/topicgroup?block_id=" + id);
                    o.put("block_id", g.getJSONArray("topics").getString(0));
                    items.add(o);
                }
            }
        } else if ("block".equals(kind)) {
            // a retrieve block's page under the spec's template (second_channel)
            JSONObject b = c.find("retrieve_blocks", "block_id", s.getString("block_id"));
            items = new ArrayList<>();
            items.add(exploreCard(b.getString("block_id"), b.getString("name"), s.getString("template"),
                    LocalServer.base() + "/orange/mretrievetabs?block_id=" + b.getString("block_id")));
        } else if ("page".equals(kind)) {
            // a served list's page under the spec's template (allchannel, verticaltopicgroup, fulltopicgroup)
            items = new ArrayList<>();
            items.add(exploreCard(s.getString("id"), s.getString("name"), s.getString("template"), LocalServer.base() + s.getString("path")));
        } else {
            items = mediaList(s.getString("mtype"), s.getString("sort"));
        }
        if (s.containsKey("template")) {
            // the spec's template opens the cards (vplay_youku: the Youku player)
            items.forEach(o -> o.put("action_template", s.getString("template")));
        }
        int limit = s.getIntValue("limit");
        return limit > 0 && items.size() > limit ? new ArrayList<>(items.subList(0, limit)) : items;
    }

    private JSONObject rowObject(JSONObject tab, int idx, boolean withData) {
        JSONObject spec = tab.getJSONArray("rows").getJSONObject(idx);
        JSONObject row = new JSONObject(true);
        row.put("name", spec.getString("name"));
        row.put("title", spec.getString("name"));
        row.put("style_template", spec.getString("style_template"));
        row.put("flooridx", idx);
        row.put("floor_id", idx + 1);
        // a row's block_id is a number (WaterfallRowObject.block_id is an int)
        row.put("block_id", (c.list("tabs").indexOf(tab) + 1) * 100 + idx);
        row.put("url", LocalServer.base() + "/orange/row?tab=" + tab.getString("type") + "&idx=" + idx);
        if (withData) {
            row.put("data", rowItems(spec));
        }
        return row;
    }

    /** Tab page: loadtype 1 = the first two rows, 2 = the rest, absent/0 = all. */
    private JSONObject waterfall(Req r) {
        JSONObject tab = c.tab(r.p("tab"));
        if (tab == null) {
            return Resp.error("404", "no such tab");
        }
        int n = tab.getJSONArray("rows").size();
        int loadType = r.num("loadtype", 0);
        int from = loadType == 2 ? Math.min(2, n) : 0;
        int to = loadType == 1 ? Math.min(2, n) : n;
        JSONArray rows = new JSONArray();
        for (int i = from; i < to; i++) {
            rows.add(rowObject(tab, i, true));
        }
        if (rows.isEmpty()) {
            return Resp.error("404", "no rows");
        }
        JSONObject config = new JSONObject(true).fluentPut("bg_img", LocalServer.base() + "/img/bg.png")
                .fluentPut("bg_color", "#141E3C");
        return Resp.ok(new JSONObject(true).fluentPut("config", config).fluentPut("rows", rows));
    }

    /** One row of a tab page (WaterfallRowObject: retCode plus the row's fields and data). */
    private JSONObject row(Req r) {
        JSONObject tab = c.tab(r.p("tab"));
        int idx = r.num("idx", -1);
        if (tab == null || idx < 0 || idx >= tab.getJSONArray("rows").size()) {
            return Resp.error("404", "no such row");
        }
        JSONObject row = rowObject(tab, idx, false);
        row.put("data", page(rowItems(tab.getJSONArray("rows").getJSONObject(idx)), r, 30));
        JSONObject o = new JSONObject(true).fluentPut("retCode", "200").fluentPut("retMsg", "ok");
        o.putAll(row);
        return o;
    }

    /** CustomWaterfallDataObject: floors = the tab's rows, each {name, layoutTemplate, exhibits:[{name, items}]}. */
    private JSONObject customPage(Req r) {
        JSONObject tab = c.tab(r.p("tab"));
        if (tab == null || tab.getJSONArray("rows") == null) {
            return Resp.error("404", "no such tab");
        }
        JSONArray floors = new JSONArray();
        for (int i = 0; i < tab.getJSONArray("rows").size(); i++) {
            JSONObject spec = tab.getJSONArray("rows").getJSONObject(i);
            JSONArray exhibits = new JSONArray();
            for (JSONObject item : rowItems(spec)) {
                JSONArray one = new JSONArray();
                one.add(item);
                exhibits.add(new JSONObject(true).fluentPut("name", item.getString("name")).fluentPut("items", one)
                        .fluentPut("cardStyle", "card_rect"));
            }
            floors.add(new JSONObject(true).fluentPut("name", spec.getString("name"))
                    .fluentPut("layoutTemplate", spec.getString("style_template")).fluentPut("exhibits", exhibits));
        }
        return new JSONObject(true).fluentPut("retCode", "200").fluentPut("retMsg", "ok").fluentPut("floors", floors);
    }

    /** StylesSheet of the custom pages: one floor style per row style the catalog uses, one rect card style (name below the picture). */
    private JSONObject styleSheet() {
        JSONArray floorStyles = new JSONArray();
        for (String style : new String[] {"general4", "fixed", "general32"}) {
            JSONArray cards = new JSONArray();
            cards.add(new JSONObject(true).fluentPut("style", "card_rect").fluentPut("size", "400_288"));
            floorStyles.add(new JSONObject(true).fluentPut("style", style).fluentPut("card_num", 4).fluentPut("cards", cards));
        }
        JSONObject font = new JSONObject(true).fluentPut("size", 24).fluentPut("lines", 1)
                .fluentPut("normal_color", "#ffffff").fluentPut("focus_color", "#1a1a1a").fluentPut("bg_normal_color", "#00000000");
        JSONObject layout = new JSONObject(true).fluentPut("shape", "rect").fluentPut("size", "400_288")
                .fluentPut("focusarea_size", "400_230").fluentPut("textarea_lay", "below").fluentPut("textarea_size", "400_50")
                .fluentPut("font", font).fluentPut("tag", new JSONObject(true).fluentPut("size", "40_40")
                        .fluentPut("position", "left_top").fluentPut("margin", "0_0"));
        JSONArray cardStyles = new JSONArray();
        cardStyles.add(new JSONObject(true).fluentPut("style", "card_rect").fluentPut("layout", layout));
        return new JSONObject(true).fluentPut("floor_styles", floorStyles).fluentPut("card_styles", cardStyles);
    }

    /** /orange/homepage?block_id=N: a block page with a row per tab of that retrieve block; others unknown. */
    private JSONObject blockPage(Req r) {
        JSONObject block = c.find("retrieve_blocks", "block_id", r.p("block_id"));
        if (block == null) {
            return Resp.error("404", "no such block");
        }
        JSONArray rows = new JSONArray();
        for (Object o : block.getJSONArray("tabs")) {
            JSONObject t = (JSONObject) o;
            rows.add(new JSONObject(true).fluentPut("name", t.getString("name")).fluentPut("style_template", "general4")
                    .fluentPut("data", mediaList(t.getString("mtype"), "score")));
        }
        return Resp.ok(new JSONObject(true).fluentPut("rows", rows));
    }

    private JSONObject globalChannels(Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject t : c.list("tags")) {
            JSONObject o = new JSONObject(true);
            // the full-screen group's tab: its group name (two characters, as ChannelTabHolder shows it)
            o.put("name", t.containsKey("group") ? t.getString("group") : t.getString("name"));
            o.put("block_id", t.getString("id"));
            o.put("still", img("still", t.getString("id")));
            o.put("icon", icon());
            o.put("bg_img", LocalServer.base() + "/img/bg.png");
            o.put("action_template", "newshall");
            JSONArray items = new JSONArray();
            for (JSONObject v : videosByTag(t.getString("id"))) {
                items.add(new JSONObject(true).fluentPut("name", v.getString("name")).fluentPut("icon", icon())
                        .fluentPut("content_id", v.getString("id")).fluentPut("action_template", "vplay")
                        .fluentPut("url", LocalServer.base() + "/orange/play?id=" + v.getString("id")));
            }
            o.put("items", items);
            out.add(o);
        }
        return Resp.ok(out);
    }

    private JSONObject anchorProducts(Req r) {
        JSONArray items = new JSONArray();
        for (JSONObject p : c.list("products")) {
            if (p.getString("anchor_id").equals(r.p("anchor_id"))) {
                String id = p.getString("commodity_id");
                items.add(new JSONObject(true).fluentPut("commodity_id", p.getIntValue("commodity_id"))
                        .fluentPut("anchor_id", p.getIntValue("anchor_id")).fluentPut("name", p.getString("name"))
                        .fluentPut("source", "local").fluentPut("list_poster", img("poster", id))
                        .fluentPut("player_float", img("still", id)).fluentPut("detail_qrcode", img("still", id))
                        .fluentPut("topic_entry", img("still", id)));
            }
        }
        if (items.isEmpty()) {
            return Resp.error("404", "no products");
        }
        return Resp.ok(new JSONObject(true).fluentPut("total", items.size()).fluentPut("items", items));
    }

    /** HomeTabDataObject (VerticalGroupPlayerActivity): data.items = a tab per tag, each url its videos. */
    private JSONObject verticalGroup(Req r) {
        JSONArray items = new JSONArray();
        for (JSONObject t : c.list("tags")) {
            items.add(new JSONObject(true).fluentPut("name", t.getString("name")).fluentPut("type", t.getString("id"))
                    .fluentPut("action_template", "vertical")
                    .fluentPut("url", LocalServer.base() + "/orange/vretrieve?tag=" + t.getString("id")));
        }
        return Resp.ok(new JSONObject(true).fluentPut("items", items));
    }

    /** NewsTabBean: one block of the short-video topics, each item opening its topic. */
    private JSONObject globalVideoList(Req r) {
        JSONArray items = new JSONArray();
        for (JSONObject t : c.list("topics")) {
            if ("video".equals(t.getString("kind"))) {
                items.add(new JSONObject(true).fluentPut("name", t.getString("name")).fluentPut("icon", icon())
                        .fluentPut("topic_id", t.getString("id")).fluentPut("content_id", t.getString("id"))
                        .fluentPut("action_template", "vtopic")
                        .fluentPut("url", LocalServer.base() + "/orange/topic?id=" + t.getString("id"))
                        .fluentPut("action_data", LocalServer.base() + "/orange/topic?id=" + t.getString("id")));
            }
        }
        if (items.isEmpty()) {
            return Resp.error("404", "no video topics");
        }
        JSONObject d = new JSONObject(true);
        d.put("name", "Videos");
        d.put("still", img("still", "0"));
        d.put("action_template", "newshall");
        d.put("bg_img", LocalServer.base() + "/img/bg.png");
        d.put("block_id", "videos");
        d.put("icon", icon());
        d.put("items", items);
        return Resp.ok(d);
    }

    /** The Enjoy tab's clips by views; a clip the catalog relates to a title (video_relates) serves it as relate_content (看正片). */
    private JSONObject enjoy(Req r) {
        List<JSONObject> items = videos(null, "vv");
        for (JSONObject v : items) {
            JSONObject rel = c.find("video_relates", "video", v.getString("id"));
            JSONObject m = rel == null ? null : c.media(rel.getString("media"));
            if (m != null) {
                v.put("relate_content", mediaItem(m));
            }
        }
        return listOf(r, items, "still");
    }

    // ---- retrieve ----------------------------------------------------------------------------

    /** /orange/mretrieve?mtype=T[&category=..&year=..&area=..&language=..]&pg&pz; T a type's name or served id. */
    private JSONObject mretrieve(Req r) {
        String mtype = namedType(r.p("mtype"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : c.list("media")) {
            if (!mtype.isEmpty() && !Arrays.asList(mtype.split(",")).contains(m.getString("mtype"))) {
                continue;
            }
            if (matches(m.getJSONArray("categories"), r.p("category")) && matches(m.getString("year"), r.p("year"))
                    && matches(m.getJSONArray("countries"), r.p("area"))
                    && matches(m.getJSONArray("languages"), r.p("language"))) {
                out.add(mediaItem(m));
            }
        }
        sortItems(out, "hot".equals(r.p("sort")) ? "vv" : "score");
        return listOf(r, out, "poster");
    }

    private static boolean matches(Object have, String wanted) {
        if (wanted.isEmpty() || "all".equalsIgnoreCase(wanted)) {
            return true;
        }
        List<String> w = Arrays.asList(wanted.split(","));
        if (have instanceof JSONArray) {
            for (Object o : (JSONArray) have) {
                if (w.contains(String.valueOf(o))) {
                    return true;
                }
            }
            return false;
        }
        return w.contains(String.valueOf(have));
    }

    /** MediaFilterBean (filt_type a type's name or served id): data.filt_enable and data.config = [{type, item:[{field_name, field_value}]}]. */
    private JSONObject filterConfig(Req r) {
        String mtype = namedType(r.p("filt_type"));
        Map<String, Set<String>> values = new HashMap<>();
        String[][] keys = {{"category", "categories"}, {"year", "year"}, {"area", "countries"}, {"language", "languages"}};
        boolean any = false;
        for (JSONObject m : c.list("media")) {
            if (!mtype.isEmpty() && !mtype.equals(m.getString("mtype"))) {
                continue;
            }
            any = true;
            for (String[] k : keys) {
                Set<String> set = values.computeIfAbsent(k[0], x -> new LinkedHashSet<>());
                Object v = m.get(k[1]);
                if (v instanceof JSONArray) {
                    for (Object o : (JSONArray) v) {
                        set.add(String.valueOf(o));
                    }
                } else {
                    set.add(String.valueOf(v));
                }
            }
        }
        if (!any) {
            return Resp.error("404", "no such media type");
        }
        JSONArray config = new JSONArray();
        for (String[] k : keys) {
            JSONArray items = new JSONArray();
            items.add(new JSONObject(true).fluentPut("field_name", "All").fluentPut("field_value", ""));
            for (String v : values.get(k[0])) {
                items.add(new JSONObject(true).fluentPut("field_name", v).fluentPut("field_value", v));
            }
            config.add(new JSONObject(true).fluentPut("type", k[0]).fluentPut("item", items));
        }
        return Resp.ok(new JSONObject(true).fluentPut("filt_enable", 1).fluentPut("config", config));
    }

    /** ListDataObject (the Channels tab): data = {name, items: one channel card a retrieve block, opening its page}. */
    private JSONObject channels() {
        JSONArray items = new JSONArray();
        for (JSONObject b : c.list("retrieve_blocks")) {
            items.add(new JSONObject(true).fluentPut("name", b.getString("name")).fluentPut("title", b.getString("name"))
                    .fluentPut("img", img("poster", b.getString("block_id"))).fluentPut("action_template", "channel")
                    .fluentPut("url", LocalServer.base() + "/orange/mretrievetabs?block_id=" + b.getString("block_id")));
        }
        return Resp.ok(new JSONObject(true).fluentPut("name", "Channels").fluentPut("items", items));
    }

    /** RetrieveTabObject: data = {name, bg_img, bg_color, ad_id, commodity_id, items:[{name, url, ...}]}. */
    private JSONObject retrieveTabs(Req r) {
        JSONObject block = c.find("retrieve_blocks", "block_id", r.p("block_id"));
        if (block == null) {
            return Resp.error("404", "no such block");
        }
        JSONArray items = new JSONArray();
        for (Object o : block.getJSONArray("tabs")) {
            JSONObject t = (JSONObject) o;
            // a tab names the media type of its list, or its own list path (the anchors' lists)
            String url = LocalServer.base() + (t.containsKey("path") ? t.getString("path") : "/orange/mretrieve?mtype=" + t.getString("mtype"));
            items.add(new JSONObject(true).fluentPut("name", t.getString("name")).fluentPut("url", url)
                    .fluentPut("tab_url", url).fluentPut("mtype", t.getString("mtype"))
                    .fluentPut("content_id", t.getString("mtype")).fluentPut("action_template", "retrieve"));
        }
        JSONObject data = new JSONObject(true);
        data.put("name", block.getString("name"));
        data.put("bg_img", LocalServer.base() + "/img/bg.png");
        data.put("bg_color", "#141E3C");
        data.put("ad_id", "");
        data.put("commodity_id", "");
        data.put("items", items);
        return Resp.ok(data);
    }

    /** /orange/vretrieve?vtype=|tag_ids=|anchor_ids=|tag=[&source=]&pg&pz: short videos. */
    private JSONObject vretrieve(Req r) {
        List<JSONObject> out;
        if (!r.p("anchor_ids").isEmpty()) {
            out = new ArrayList<>();
            for (String a : r.p("anchor_ids").split(",")) {
                out.addAll(anchorVideos(a));
            }
        } else if (!r.p("tag_ids").isEmpty() || !r.p("tag").isEmpty()) {
            out = videosByTag(r.p("tag_ids").isEmpty() ? r.p("tag") : r.p("tag_ids"));
            if (!r.p("vtype").isEmpty()) {
                out.removeIf(v -> !Arrays.asList(r.p("vtype").split(",")).contains(c.video(v.getString("id")).getString("vtype")));
            }
        } else {
            out = videos(r.p("vtype"), "time");
        }
        return listOf(r, out, "still");
    }

    /** Topic group / channel topic: a WaterfallRowObject of topic cards. */
    private JSONObject topicGroup(Req r) {
        String block = r.p("block_id");
        JSONObject group = c.find("topic_groups", "block_id", block);
        if (group == null && r.path.contains("channeltopic")) {
            group = c.list("topic_groups").isEmpty() ? null : c.list("topic_groups").get(0);
        }
        if (group == null) {
            return Resp.error("404", "no such topic group");
        }
        List<JSONObject> items = new ArrayList<>();
        for (Object id : group.getJSONArray("topics")) {
            JSONObject t = c.topic(String.valueOf(id));
            if (t != null) {
                items.add(topicItem(t));
            }
        }
        JSONObject row = rowOf(group.getString("name"), "general4", items, r);
        row.put("block_id", block);
        return row;
    }

    private static JSONObject groupOf(JSONObject row) {
        if (!"200".equals(row.getString("retCode"))) {
            return row;
        }
        JSONArray data = new JSONArray();
        data.add(new JSONObject(true).fluentPut("name", row.getString("name")).fluentPut("items", row.get("data")));
        return Resp.ok(data);
    }

    /** MovieRankTabObject: data.rows = [{name, url, selected}], each url a rank list. */
    private JSONObject rankTabs(Req r) {
        JSONObject block = c.find("rank_blocks", "block_id", r.p("block_id"));
        if (block == null) {
            return Resp.error("404", "no such rank block");
        }
        JSONArray rows = new JSONArray();
        boolean first = true;
        for (Object o : block.getJSONArray("ranks")) {
            JSONObject k = (JSONObject) o;
            rows.add(new JSONObject(true).fluentPut("name", k.getString("name")).fluentPut("selected", first)
                    .fluentPut("mtype", k.getString("mtype"))
                    .fluentPut("url", LocalServer.base() + "/orange/rank?mtype=" + k.getString("mtype")));
            first = false;
        }
        return Resp.ok(new JSONObject(true).fluentPut("name", block.getString("name")).fluentPut("rows", rows));
    }

    /** RankDataBeanObject: data = media of one type by views, with rank numbers. */
    private JSONObject rank(Req r) {
        List<JSONObject> items = mediaList(r.p("mtype"), "vv");
        if (items.isEmpty()) {
            return Resp.error("404", "no such rank");
        }
        for (int i = 0; i < items.size(); i++) {
            items.get(i).put("rank", i + 1);
            items.get(i).put("billboard_rank", i + 1);
        }
        return Resp.ok(items);
    }

    // ---- detail, episodes, play --------------------------------------------------------------

    private JSONObject detail(Req r) {
        JSONObject m = c.media(r.p("id"));
        if (m == null) {
            return Resp.error("404", "no such media");
        }
        JSONObject d = mediaItem(m);
        String id = m.getString("id");
        int n = m.getIntValue("episodes");
        d.put("description", m.getString("description"));
        JSONArray langs = new JSONArray();
        for (Object l : m.getJSONArray("languages")) {
            langs.add(new JSONObject(true).fluentPut("name", String.valueOf(l)).fluentPut("media_id", id));
        }
        d.put("languages", langs);
        d.put("directors", new JSONArray());
        d.put("total_num", String.valueOf(n));
        d.put("clarity", clarities().get(0).getString("name"));
        d.put("episode_id", Catalog.episodeId(id, 1));
        d.put("bg_img", LocalServer.base() + "/img/bg.png");
        d.put("bg_color", "#141E3C");
        d.put("canplay", "free".equals(m.getString("vip_type")));
        d.put("is_singleset", n == 1);
        d.put("update_info", upinfo(m));
        d.put("total", String.valueOf(n));
        d.put("floor_block_id", 0);
        d.put("longVideoSource", "0");
        // the rank button: the first rank topic (of a rank topic group) that holds the media, and its place there
        for (JSONObject g : c.list("topic_groups")) {
            for (Object t : g.getBooleanValue("rank") ? g.getJSONArray("topics") : new JSONArray()) {
                JSONObject topic = c.topic(String.valueOf(t));
                if (topic != null && !d.containsKey("billboard_id") && topic.getJSONArray("items").contains(id)) {
                    d.put("billboard_id", topic.getIntValue("id"));
                    d.put("billboard_name", topic.getString("name"));
                    d.put("billboard_rank", topic.getJSONArray("items").indexOf(id) + 1);
                }
            }
        }
        return Resp.ok(d);
    }

    private JSONObject episodes(Req r) {
        JSONObject m = c.media(r.p("id"));
        if (m == null) {
            return Resp.error("404", "no such media");
        }
        String id = m.getString("id");
        int n = m.getIntValue("episodes");
        boolean vip = "vip".equals(m.getString("vip_type"));
        int free = vip ? m.getIntValue("free_episodes") : n;
        List<JSONObject> eps = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            JSONObject e = new JSONObject(true);
            e.put("media_id", id);
            e.put("episode_id", Catalog.episodeId(id, i));
            e.put("original_id", Catalog.episodeId(id, i));
            e.put("index", String.valueOf(i));
            e.put("num", String.valueOf(i));
            e.put("record_num", String.valueOf(i));
            e.put("name", n == 1 ? m.getString("name") : m.getString("name") + " " + i);
            e.put("aword", m.getString("aword"));
            e.put("still", img("still", id));
            e.put("disable", 0);
            e.put("create_time", "2026-12-0" + Math.min(9, i) + " 08:00:00");
            e.put("vip_type", i <= free ? "free" : "vipfree");
            e.put("duration", String.valueOf(m.getIntValue("episode_duration")));
            e.put("source", "0");
            e.put("mtype", m.getString("mtype"));
            e.put("action_template", "mplay");
            eps.add(e);
        }
        JSONObject d = new JSONObject(true);
        d.put("media_id", id);
        d.put("original_id", id);
        d.put("name", m.getString("name"));
        d.put("mtype", m.getString("mtype"));
        d.put("still", img("still", id));
        d.put("poster", img("poster", id));
        d.put("total", String.valueOf(n));
        d.put("upinfo", String.valueOf(n)); // MediaEpisodes parses it as the count of episodes out
        d.put("display_list", "common"); // the episode panels look their item layout up by this name
        d.put("order", "asc");
        d.put("is_end", m.getBooleanValue("is_end"));
        d.put("is_singleset", n == 1);
        d.put("canplay", !vip);
        d.put("vip_type", appVipType(m));
        d.put("source", "0");
        d.put("action_template", "mplay");
        d.put("episodes_pay_mode", vip ? m.getString("pay_mode") : "");
        // prefix: the first N are free; suffix: the last N are paid (as MediaEpisodes counts them)
        d.put("episodes_pay_nums", !vip ? 0 : "suffix".equals(m.getString("pay_mode")) ? n - free : free);
        d.put("preview", new JSONArray());
        d.put("preview_vip", new JSONArray());
        // the app reads the pay type of a title from here (brand "0" = every device)
        d.put("payment_info", !vip ? new JSONArray() : new JSONArray().fluentAdd(
                new JSONObject(true).fluentPut("brand", "0").fluentPut("payment", appVipType(m))));
        // DetailPageActivity reads /media/episode as BestvEpisodesPageInfo (list "item"); the v2 and
        // youku paths are read as MediaEpisodes / MediaEpisodesEntity (list "episodes")
        String list = r.path.replaceAll("/+$", "").equals("/media/episode") ? "item" : "episodes";
        d.put(list, r.params.containsKey("pg") ? page(eps, r, 20) : eps);
        return Resp.ok(d);
    }

    /** CommonDetailFloor: data.items = floors {name, url}, each url a WaterfallRowObject. */
    private JSONObject detailTab(Req r) {
        JSONObject m = c.media(r.p("id"));
        if (m == null) {
            return Resp.error("404", "no such media");
        }
        JSONArray items = new JSONArray();
        items.add(new JSONObject(true).fluentPut("name", "You may also like").fluentPut("style_template", "general4")
                .fluentPut("url", LocalServer.base() + "/media/relate/v2?id=" + m.getString("id") + "&row=1"));
        return Resp.ok(new JSONObject(true).fluentPut("items", items));
    }

    /** Same type first, then the rest; the media itself left out. */
    private List<JSONObject> related(JSONObject m) {
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> rest = new ArrayList<>();
        for (JSONObject o : c.list("media")) {
            if (o.getString("id").equals(m.getString("id"))) {
                continue;
            }
            (o.getString("mtype").equals(m.getString("mtype")) ? out : rest).add(mediaItem(o));
        }
        out.addAll(rest);
        return out;
    }

    /** CommonRecommendBean: data = [media cards]; with row=1 a WaterfallRowObject for a detail floor. */
    private JSONObject mediaRelate(Req r) {
        JSONObject m = c.media(r.p("id"));
        if (m == null) {
            return Resp.error("404", "no such media");
        }
        List<JSONObject> items = page(related(m), r, 12);
        if ("1".equals(r.p("row"))) {
            return rowOf("You may also like", "general4", items, r);
        }
        return Resp.ok(items);
    }

    /** One torrent a clarity of the catalog (best first, the first the default), each its own stream. */
    private JSONArray torrents(String id) {
        JSONArray out = new JSONArray();
        for (int k = 0; k < clarities().size(); k++) {
            String url = videoUrl(streamId(id, k));
            JSONObject code = new JSONObject(true).fluentPut("code", "h264").fluentPut("fsp", url).fluentPut("url", url);
            out.add(new JSONObject(true).fluentPut("clarity", clarities().get(k).getString("name")).fluentPut("fsp", url)
                    .fluentPut("url", url).fluentPut("codes", new JSONArray().fluentAdd(code)));
        }
        return out;
    }

    /** The catalog's clarities {name, code}, best first; a catalog that names none has one, 高清. */
    private List<JSONObject> clarities() {
        List<JSONObject> out = c.list("clarities");
        return out.isEmpty() ? Arrays.asList(new JSONObject().fluentPut("name", "高清").fluentPut("code", "hd")) : out;
    }

    /** The stream of a clarity: the default one is the id's own, another the id with the clarity's code. */
    private String streamId(String id, int clarity) {
        return clarity == 0 ? id : id + "-" + clarities().get(clarity).getString("code");
    }

    /** Whether the infohash is that of one of the clarity streams of id. */
    private boolean streamOf(String infoHash, String id) {
        for (int k = 0; k < clarities().size(); k++) {
            if (infoHash.equals(infoHash(streamId(id, k)))) {
                return true;
            }
        }
        return false;
    }

    /** A P2P-style address: the infohash (SHA-1 of the id) names the file's folder. */
    private String videoUrl(String id) {
        return LocalServer.base() + "/video/" + infoHash(id) + "/sample.avi?id=" + id;
    }

    private static String infoHash(String id) {
        try {
            byte[] h = java.security.MessageDigest.getInstance("SHA-1").digest(id.getBytes("UTF-8"));
            return String.format("%040x", new java.math.BigInteger(1, h));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The catalog length (seconds) of the episode or short video whose play address has this infohash, or 0. */
    int seconds(String infoHash) {
        for (JSONObject m : c.list("media")) {
            for (int n = 1; n <= m.getIntValue("episodes"); n++) {
                if (streamOf(infoHash, Catalog.episodeId(m.getString("id"), n))) {
                    return m.getIntValue("episode_duration");
                }
            }
        }
        for (JSONObject v : c.list("videos")) {
            if (streamOf(infoHash, v.getString("id"))) {
                return v.getIntValue("duration");
            }
        }
        return 0;
    }

    /** EpisodePlayEntity (MediaTorrents), plain JSON. A paid episode beyond the free ones: canplay false. */
    private JSONObject episodePlay(Req r) {
        String eid = r.p("id");
        JSONObject m = c.mediaOfEpisode(eid);
        if (m == null) {
            m = c.media(eid);
            eid = m == null ? eid : Catalog.episodeId(eid, 1);
        }
        if (m == null) {
            return Resp.error("404", "no such episode");
        }
        int num = Catalog.episodeNum(eid);
        boolean vip = "vip".equals(m.getString("vip_type"));
        JSONObject d = new JSONObject(true);
        d.put("episode_id", eid);
        d.put("num", String.valueOf(num));
        d.put("index", String.valueOf(num));
        d.put("head_time", 0);
        d.put("name", m.getString("name") + (m.getIntValue("episodes") > 1 ? " " + num : ""));
        d.put("vip_type", vip && num > m.getIntValue("free_episodes") ? "vipfree" : "free");
        d.put("default_clarity", clarities().get(0).getString("name"));
        d.put("channel_id", m.getString("mtype"));
        d.put("source", 0);
        d.put("canplay", !vip || num <= m.getIntValue("free_episodes"));
        d.put("torrents", torrents(eid));
        d.put("hls_torrents", new JSONArray());
        return Resp.ok(d);
    }

    /** VideoPlayEntity (VideoTorrents), plain JSON. */
    private JSONObject videoPlay(String id) {
        JSONObject v = c.video(id);
        if (v == null) {
            return Resp.error("404", "no such video");
        }
        JSONObject d = videoItem(v);
        d.put("default_clarity", clarities().get(0).getString("name"));
        d.put("canplay", true);
        d.put("canWatch", true);
        d.put("source", 0);
        d.put("torrents", torrents(id));
        d.put("hls_torrents", new JSONArray());
        return Resp.ok(d);
    }

    /** SvideoBatchInfo: data = [play data] for the body's vids (or ids/id, comma separated). */
    private JSONObject batchPlay(Req r) {
        String ids = !r.p("vids").isEmpty() ? r.p("vids") : r.p("ids").isEmpty() ? r.p("id") : r.p("ids");
        JSONArray out = new JSONArray();
        for (String id : ids.replaceAll("[\\[\\]\"]", "").split(",")) {
            JSONObject one = videoPlay(id.trim());
            if ("200".equals(one.getString("retCode"))) {
                out.add(one.get("data"));
            }
        }
        return out.isEmpty() ? Resp.error("404", "no such videos") : Resp.ok(out);
    }

    /** RelateVideoBean: data = [videos], totalnum: the same anchor's videos, then those sharing a tag (vertical=true: vertical ones). */
    private JSONObject videoRelate(Req r) {
        JSONObject v = c.video(r.p("id"));
        if (v == null) {
            return Resp.error("404", "no such video");
        }
        List<JSONObject> items = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        seen.add(v.getString("id"));
        List<JSONObject> cands = anchorVideos(v.getString("anchor_id"));
        cands.addAll(videosByTag(String.join(",", v.getJSONArray("tags").toJavaList(String.class))));
        for (JSONObject o : cands) {
            if (seen.add(o.getString("id"))) {
                items.add(o);
            }
        }
        if ("true".equals(r.p("vertical"))) {
            // the vertical player asks for vertical clips only
            items.removeIf(o -> o.getIntValue("is_vertical") != 1);
        }
        JSONObject o = Resp.ok(page(items, r, 20));
        o.put("totalnum", items.size());
        return o;
    }

    // ---- topics ------------------------------------------------------------------------------

    /** SpecialMediaObject: data = {topic_id, name, type, mtype, poster, still, bg_img, ..., items}. */
    private JSONObject topic(Req r) {
        JSONObject t = c.topic(r.p("id"));
        if (t == null) {
            return Resp.error("404", "no such topic");
        }
        boolean media = "media".equals(t.getString("kind"));
        List<JSONObject> items = new ArrayList<>();
        for (Object id : t.getJSONArray("items")) {
            JSONObject o = media ? c.media(String.valueOf(id)) : c.video(String.valueOf(id));
            if (o != null) {
                items.add(media ? mediaItem(o) : videoItem(o));
            }
        }
        JSONObject d = topicItem(t);
        d.put("type", media ? "media" : "video");
        d.put("mtype", media ? "media" : "video");
        d.put("bg_img", LocalServer.base() + "/img/bg.png");
        d.put("display_template", media ? "poster" : "still");
        d.put("pic_template", media ? "poster" : "still");
        d.put("auto_play", t.containsKey("auto_play") ? t.getIntValue("auto_play") : media ? 0 : 1);
        d.put("state", 1);
        d.put("ad_id", "");
        d.put("totalnum", items.size());
        d.put("items", page(items, r, 50));
        return Resp.ok(d);
    }

    private JSONObject topics(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (String id : r.p("ids").split(",")) {
            JSONObject t = c.topic(id.trim());
            if (t != null) {
                out.add(topicItem(t));
            }
        }
        return out.isEmpty() ? Resp.error("404", "no such topics") : Resp.ok(out);
    }

    // ---- anchors -----------------------------------------------------------------------------

    /** AnchorBean: data = anchor fields + items (order=1 by views, 3 newest first) + totalnum. */
    private JSONObject anchorVideos(Req r) {
        JSONObject a = c.anchor(r.p("id"));
        if (a == null) {
            return Resp.error("404", "no such anchor");
        }
        List<JSONObject> items = anchorVideos(a.getString("id"));
        sortItems(items, "1".equals(r.p("order")) ? "vv" : "time");
        JSONObject d = anchorItem(a);
        d.put("bg_img_spec", LocalServer.base() + "/img/bg.png");
        // the anchor's shop window opens when the catalog sells products of the anchor
        d.put("commodity_enable", c.list("products").stream().anyMatch(p -> a.getString("id").equals(p.getString("anchor_id"))) ? 1 : 0);
        d.put("tags", tagNames("tags", a.getJSONArray("tags")));
        d.put("totalnum", items.size());
        d.put("items", page(items, r, 30));
        return Resp.ok(d);
    }

    /** The names of the tags of these ids in the catalog's list (an anchor's tags, a recipe's tags). */
    private JSONArray tagNames(String list, JSONArray ids) {
        JSONArray out = new JSONArray();
        for (Object id : ids) {
            JSONObject t = c.find(list, "id", String.valueOf(id));
            if (t != null) {
                out.add(t.getString("name"));
            }
        }
        return out;
    }

    /** RelateVideoBean for an anchor: data = [the other anchors, those sharing a tag first], totalnum. */
    private JSONObject anchorRelate(Req r) {
        JSONObject a = c.anchor(r.p("id"));
        if (a == null) {
            return Resp.error("404", "no such anchor");
        }
        List<JSONObject> items = new ArrayList<>();
        List<JSONObject> rest = new ArrayList<>();
        for (JSONObject o : c.list("anchors")) {
            if (o.getString("id").equals(a.getString("id"))) {
                continue;
            }
            boolean shared = !java.util.Collections.disjoint(o.getJSONArray("tags"), a.getJSONArray("tags"));
            (shared ? items : rest).add(anchorItem(o));
        }
        items.addAll(rest);
        if (items.isEmpty()) {
            return Resp.error("404", "no related anchors");
        }
        JSONObject o = Resp.ok(page(items, r, 20));
        o.put("totalnum", items.size());
        return o;
    }

    /** AnchorResultBean: data = [{total, pageNum, pageSize, pages, nextPage, list: [anchor ids]}]. */
    private static JSONObject anchorPage(List<String> ids, Req r) {
        int size = Math.max(1, r.num("size", 20));
        int pageNum = Math.max(1, r.num("page", 1));
        List<String> part = page(ids, r, 20);
        int pages = (ids.size() + size - 1) / size;
        JSONObject pg = new JSONObject(true);
        pg.put("total", ids.size());
        pg.put("pageNum", pageNum);
        pg.put("pageSize", String.valueOf(size));
        pg.put("pages", pages);
        pg.put("nextPage", pageNum < pages ? String.valueOf(pageNum + 1) : "");
        pg.put("list", part);
        return Resp.ok(new JSONArray().fluentAdd(pg));
    }

    /** Followed anchors (page, size). */
    private JSONObject anchorList(Req r) {
        List<String> ids = new ArrayList<>();
        for (JSONObject a : c.list("anchors")) {
            if (follows.contains(a.getString("id"))) {
                ids.add(a.getString("id"));
            }
        }
        return anchorPage(ids, r);
    }

    /** Whether anchorId is followed: the list holds it when it is. */
    private JSONObject anchorRelation(Req r) {
        String id = r.p("anchorId");
        if (c.anchor(id) == null) {
            return Resp.error("404", "no such anchor");
        }
        List<String> ids = new ArrayList<>();
        if (follows.contains(id)) {
            ids.add(id);
        }
        return anchorPage(ids, r);
    }

    /** status=1 follows the anchors in anchorIds, anything else unfollows them; answers the followed ones. */
    private JSONObject anchorModify(Req r) {
        boolean any = false;
        for (String id : r.p("anchorIds").split(",")) {
            if (c.anchor(id.trim()) == null) {
                continue;
            }
            any = true;
            if ("1".equals(r.p("status"))) {
                follows.add(id.trim());
            } else {
                follows.remove(id.trim());
            }
        }
        return any ? anchorList(r) : Resp.error("404", "no such anchor");
    }

    // ---- search ------------------------------------------------------------------------------

    private static boolean hit(String text, String key) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(key);
    }

    /**
     * SearchResultBean: data = {suggests (long videos), short_videos, anchors (SearchBean lists),
     * search_suggests (matching names), default_suggests (the hot words)}; items repeats suggests.
     */
    private JSONObject search(Req r) {
        String key = r.p("key").isEmpty() ? r.p("q") : r.p("key");
        key = key.toLowerCase(Locale.ROOT);
        if (key.isEmpty()) {
            return Resp.error("400", "no key");
        }
        List<JSONObject> items = new ArrayList<>();
        JSONArray names = new JSONArray();
        for (JSONObject m : c.list("media")) {
            if (hit(m.getString("name"), key) || hit(m.getString("aword"), key) || hit(m.getString("categories"), key)) {
                JSONObject o = mediaItem(m);
                o.put("mediaid", m.getIntValue("id"));
                o.put("actor", m.getJSONArray("actors"));
                o.put("areas", m.getJSONArray("countries"));
                o.put("description", m.getString("description"));
                items.add(searchItem(o, m));
                names.add(m.getString("name"));
            }
        }
        List<JSONObject> shorts = new ArrayList<>();
        for (JSONObject v : c.list("videos")) {
            if (hit(v.getString("name"), key)) {
                shorts.add(videoItem(v).fluentPut("mediaid", v.getIntValue("id")));
                names.add(v.getString("name"));
            }
        }
        List<JSONObject> anchors = new ArrayList<>();
        for (JSONObject a : c.list("anchors")) {
            if (hit(a.getString("name"), key) || hit(a.getString("aword"), key)) {
                anchors.add(anchorItem(a).fluentPut("portrait", icon()));
                names.add(a.getString("name"));
            }
        }
        JSONObject d = new JSONObject(true);
        d.put("suggests", page(items, r, 30));
        d.put("items", page(items, r, 30));
        d.put("short_videos", page(shorts, r, 30));
        d.put("anchors", anchors);
        d.put("search_suggests", names);
        d.put("default_suggests", new JSONArray(new ArrayList<>(c.root.getJSONArray("hot_words"))));
        return Resp.ok(d);
    }

    /** HotMediaInfoBlockObject: data = [{name, ...}] from the catalog's hot words. */
    private JSONObject hotWords(Req r) {
        JSONArray out = new JSONArray();
        for (Object w : c.root.getJSONArray("hot_words")) {
            out.add(new JSONObject(true).fluentPut("name", String.valueOf(w)).fluentPut("key", String.valueOf(w)));
        }
        return Resp.ok(out);
    }

    /** SearchBean of a long video: channel (its name; "vip_card" marks a purchase card), channelen, total_num, portrait (the card's poster). */
    private static JSONObject searchItem(JSONObject o, JSONObject m) {
        o.put("channel", m.getString("mtype"));
        o.put("channelen", m.getString("mtype"));
        o.put("total_num", m.getIntValue("episodes"));
        o.put("portrait", o.getString("poster"));
        return o;
    }

    /** /media/search?q=&from&to: long videos whose name matches (HotMediaInfoBlockObject form), none when nothing does. */
    private JSONObject mediaSearch(Req r) {
        String key = r.p("q").toLowerCase(Locale.ROOT);
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject m : c.list("media")) {
            if (!key.isEmpty() && (hit(m.getString("name"), key) || hit(m.getString("aword"), key))) {
                items.add(searchItem(mediaItem(m), m));
            }
        }
        // no match is an empty list: the search page then shows its own no-result view
        return Resp.ok(page(items, r, 100));
    }

    // ---- config, child profile, likes, messages ----------------------------------------------

    /** YoukuConfig: data = {youkuClarity:{needLogin, needVip}, previewText, adText}. */
    private JSONObject settings() {
        JSONObject s = c.obj("settings");
        JSONObject d = new JSONObject(true);
        d.put("youkuClarity", new JSONObject(true).fluentPut("needLogin", new JSONArray()).fluentPut("needVip", new JSONArray()));
        d.put("previewText", s.getString("vipPromptText"));
        d.put("adText", "");
        return d;
    }

    /** OrangeConfig (TV-wide settings); payment_type 0 = the app's own pay pages. */
    private JSONObject orangeConfig(Req r) {
        JSONObject d = new JSONObject(true);
        d.put("payment_type", 0);
        d.put("home_mode", 0);
        d.put("logo_ad_enable", "0");
        d.put("qrcode_enable", "0");
        d.put("ad_refresh_enable", "0");
        d.put("show_ad", 1);
        // 1 lets anchor pages open (CommonConfig reads 0 as "skip anchors")
        d.put("skip_anchor_enable", 1);
        // 1 shows the search entries and the follow buttons (CommonConfig reads 0 as "hide them")
        d.put("search_enable", 1);
        d.put("follow_enable", 1);
        // 0: the first play also goes the P2P way (the bean's default 1 sends it to the CDN)
        d.put("first_play_use_cdn", 0);
        d.put("home_refresh_delay", 0);
        d.put("pop_times", 0);
        d.put("bg_img", LocalServer.base() + "/img/bg.png");
        d.put("vip_receive_enable", c.obj("settings").getIntValue("vip_receive_enable"));
        return Resp.ok(d);
    }

    /** PrivacyPolicyEntity; with versionCode the text of that version, else the newest. */
    private JSONObject agreement(Req r) {
        JSONObject a = c.obj("agreement");
        int asked = r.num("versionCode", a.getIntValue("versionCode"));
        if (asked > a.getIntValue("versionCode")) {
            return Resp.error("404", "no such version");
        }
        JSONObject d = new JSONObject(true);
        d.putAll(a);
        d.put("sdk_link_url", LocalServer.base() + a.getString("sdk_link_url"));
        return Resp.ok(d);
    }

    private JSONObject baby(Req r) {
        JSONObject b = babies.get(r.p("mac"));
        return b == null ? Resp.error("404", "no child profile") : Resp.ok(b);
    }

    private JSONObject updateBaby(Req r) {
        String mac = r.p("mac");
        JSONObject b = new JSONObject(true);
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            b.put(e.getKey(), e.getValue());
        }
        babies.put(mac, b);
        return Resp.ok(b);
    }

    /** UserLikeListObject: data = [{like_id, name, img, is_like}]. */
    private JSONObject likes(Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject l : c.list("likes")) {
            out.add(new JSONObject(true).fluentPut("like_id", l.getString("like_id")).fluentPut("name", l.getString("name"))
                    .fluentPut("img", img("poster", l.getString("like_id")))
                    .fluentPut("is_like", liked.contains(l.getString("like_id"))));
        }
        return Resp.ok(out);
    }

    /** Body/query like_ids (or ids): the liked set becomes exactly these. */
    private JSONObject updateLike(Req r) {
        String ids = r.p("like_ids").isEmpty() ? r.p("ids") : r.p("like_ids");
        liked.clear();
        for (String id : ids.replaceAll("[\\[\\]\"]", "").split(",")) {
            if (c.find("likes", "like_id", id.trim()) != null) {
                liked.add(id.trim());
            }
        }
        return likes(r);
    }

    // ---- recipes -----------------------------------------------------------------------------

    /** RecipeTeachImageBean: data.items = [{recipe_id, name, cover_img}], the recipes of tag id. */
    private JSONObject recipesByTag(Req r) {
        if (c.find("recipe_tags", "id", r.p("id")) == null) {
            return Resp.error("404", "no such recipe tag");
        }
        JSONArray items = new JSONArray();
        for (JSONObject x : c.list("recipes")) {
            if (x.getJSONArray("tags").contains(r.p("id"))) {
                items.add(new JSONObject(true).fluentPut("recipe_id", x.getIntValue("id")).fluentPut("name", x.getString("name"))
                        .fluentPut("cover_img", img("still", x.getString("id"))));
            }
        }
        return Resp.ok(new JSONObject(true).fluentPut("items", items));
    }

    /**
     * RecipeDetailBean: data = the recipe with its anchor (name, icon, count of its recipes), its tag
     * names (comma separated), ingredients (major) and numbered cooking steps.
     */
    private JSONObject recipeDetail(Req r) {
        JSONObject x = c.find("recipes", "id", r.p("id"));
        if (x == null) {
            return Resp.error("404", "no such recipe");
        }
        JSONObject a = c.anchor(x.getString("anchor_id"));
        int count = 0;
        for (JSONObject o : c.list("recipes")) {
            count += o.getString("anchor_id").equals(x.getString("anchor_id")) ? 1 : 0;
        }
        JSONArray steps = new JSONArray();
        JSONArray texts = x.getJSONArray("steps");
        for (int i = 0; i < texts.size(); i++) {
            String pic = img("still", String.valueOf(i));
            steps.add(new JSONObject(true).fluentPut("position", i + 1).fluentPut("content", texts.getString(i))
                    .fluentPut("thumb", pic).fluentPut("image", pic));
        }
        JSONObject d = new JSONObject(true);
        d.put("name", x.getString("name"));
        d.put("cover_img", img("still", x.getString("id")));
        d.put("cook_story", x.getString("story"));
        d.put("cook_time", x.getString("cook_time"));
        d.put("cook_difficulty", x.getString("cook_difficulty"));
        d.put("anchor_name", a == null ? "" : a.getString("name"));
        d.put("anchor_icon", icon());
        d.put("anchor_recipe_cnt", count);
        d.put("tags", String.join(",", tagNames("recipe_tags", x.getJSONArray("tags")).toJavaList(String.class)));
        d.put("major", x.getJSONArray("major"));
        d.put("cook_step", steps);
        return Resp.ok(d);
    }

    /**
     * The message centre's messages as MessageDao stores them (MessageItemData: msgId, status,
     * actionType, message, showTime, endTime as "yyyy-MM-dd HH:mm:ss"), unread, each
     * shown until its "hours" after the request's ctime (ms).
     */
    private JSONArray messages(Req r) {
        long now;
        try {
            now = Long.parseLong(r.p("ctime"));
        } catch (NumberFormatException e) {
            now = System.currentTimeMillis();
        }
        java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JSONArray out = new JSONArray();
        for (JSONObject m : c.list("messages")) {
            JSONObject o = new JSONObject(true);
            o.put("msgId", m.getIntValue("id"));
            o.put("status", 0);
            o.put("actionType", m.getString("action"));
            o.put("message", m.getString("content"));
            o.put("showTime", m.getString("create_time"));
            o.put("endTime", df.format(new java.util.Date(now + m.getLongValue("hours") * 3600 * 1000)));
            out.add(o);
        }
        return out;
    }
}
