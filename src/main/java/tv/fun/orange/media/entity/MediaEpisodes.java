/*
 * Models a series episode list along with its previews and payment rules, and shapes it into the
 * list the UI shows. After parsing, initEpisodes runs once. It works out how many episodes are
 * free, puts VIP, pay and hot badges on each Episode, and, once the loaded list reaches the upinfo
 * count, appends Preview items converted to Episode. The hasInitEpisodes flag blocks a repeat pass
 * until MediaEpisodesEntity clears it. getVip_type and getSource derive their results rather than
 * return the stored fields. The id lookups scan episodes, including any appended previews.
 */
package tv.fun.orange.media.entity;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.media.constants.MediaConstant;

/**
 * 剧集
 */
public class MediaEpisodes implements Serializable {
    private static final String TAG = "MediaEpisodes";
    private String media_id;//mediaid，主ID
    private String original_id;//原始id
    private String upinfo;//更新到多少集信息
    private String total;//总集数
    private String bestv_id;
    /**
     * Number of newest episodes to mark as hot. 0 marks none, and a value at or above the list
     * size marks all.
     */
    private int red_dot;//显示热度角标的集数
    /**
     * Only a case-insensitive "asc" counts as ascending; null or any other value is treated as
     * descending.
     */
    private String order;//asc 升序
    private String name;
    private String mtype;
    private String still;
    private String poster;
    private boolean is_edu;
    private boolean is_end;//是否大结局
    private boolean is_lose;
    private boolean is_singleset;//是否单集

    private String display_list;
    /**
     * When true, initEpisodes sets no VIP or pay badges and addVipPreViews adds nothing.
     */
    private boolean canplay;//无限制
    /**
     * Stored by the setter, but getVip_type does not read it; that getter derives the type from
     * payment_info.
     */
    private String vip_type;
    private List<Episode> episodes;//正片  分集数据

    private List<Preview> preview_vip;//预告片碎片化（收费内容）
    private List<Preview> preview;//预告片片碎片化（全内容）
    private List<PaymentInfo> payment_info;//支付结构
    private String episodes_pay_mode; //收费位置（prefix 或 suffix）
    private int episodes_pay_nums; //与episodes_pay_mode配合计算免费集数
    private String source;//片源

    /**
     * Written only by addPreViews and the setter, as the number of free previews appended.
     */
    private int preLength;//预告片的长度
    private boolean isAsc;//是否升序
    private String titbit_video_id;
    private String action_template;
    private boolean is_privilege;//特权课

    /**
     * initEpisodes turns this on once any episode gets a VIP mark, and it then lets addVipPreViews
     * run.
     */
    private boolean needAddVipPreViews = false;
    /**
     * Set when the loaded episode count reaches upinfo. The chained setters here return this.
     */
    private boolean isLastPage = false;

    /**
     * Guards initEpisodes against a second pass, which would reapply badges and append previews
     * again.
     */
    private boolean hasInitEpisodes = false;

    public String getMedia_id() {
        return media_id;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public String getOriginal_id() {
        return original_id;
    }

    public void setOriginal_id(String original_id) {
        this.original_id = original_id;
    }

    public boolean isLastPage() {
        return isLastPage;
    }

    public MediaEpisodes setLastPage(boolean lastPage) {
        isLastPage = lastPage;

        return this;
    }

    public boolean isNeedAddVipPreViews() {
        return needAddVipPreViews;
    }

    public MediaEpisodes setNeedAddVipPreViews(boolean needAddVipPreViews) {
        this.needAddVipPreViews = needAddVipPreViews;
        return this;
    }

    public String getUpinfo() {
        return upinfo;
    }

    public MediaEpisodes setUpinfo(String upinfo) {
        this.upinfo = upinfo;
        return this;
    }

    public String getTotal() {
        return total;
    }

    public MediaEpisodes setTotal(String total) {
        this.total = total;
        return this;
    }

    public String getBestv_id() {
        return bestv_id;
    }

    public void setBestv_id(String bestv_id) {
        this.bestv_id = bestv_id;
    }

    public int getRed_dot() {
        return red_dot;
    }

    public void setRed_dot(int red_dot) {
        this.red_dot = red_dot;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }


    public String getStill() {
        return still;
    }

    public void setStill(String still) {
        this.still = still;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public boolean isIs_edu() {
        return is_edu;
    }

    public void setIs_edu(boolean is_edu) {
        this.is_edu = is_edu;
    }

    public boolean isIs_end() {
        return is_end;
    }

    public void setIs_end(boolean is_end) {
        this.is_end = is_end;
    }

    public boolean isIs_lose() {
        return is_lose;
    }

    public void setIs_lose(boolean is_lose) {
        this.is_lose = is_lose;
    }

    public String getDisplay_list() {
        return display_list;
    }

    public void setDisplay_list(String display_list) {
        this.display_list = display_list;
    }

    public boolean isCanplay() {
        return canplay;
    }

    public void setCanplay(boolean canplay) {
        this.canplay = canplay;
    }

    /**
     * Walks payment_info in list order and returns the payment of the first entry whose brand
     * equals NetworkUtils.getBrand() or is "0". A "0" entry listed before the device's own entry
     * therefore wins. Returns null when the list is null, empty or has no such entry.
     */
    public String getVip_type() {
        if (payment_info == null || payment_info.size() == 0) return null;
        for (int i = 0; i < payment_info.size(); i++) {
            if (NetworkUtils.getBrand().equals(payment_info.get(i).getBrand())) {
                return payment_info.get(i).getPayment();
            }
            if ("0".equals(payment_info.get(i).getBrand())) {
                return payment_info.get(i).getPayment();
            }
        }

        return null;
    }

    public void setVip_type(String vip_type) {
        this.vip_type = vip_type;
    }

    public List<Episode> getEpisodes() {
        return episodes;
    }

    public void setEpisodes(List<Episode> episodes) {
        this.episodes = episodes;
    }

    public List<Preview> getPreview_vip() {
        return preview_vip;
    }

    public void setPreview_vip(List<Preview> preview_vip) {
        this.preview_vip = preview_vip;
    }

    public List<Preview> getPreview() {
        return preview;
    }

    public void setPreview(List<Preview> preview) {
        this.preview = preview;
    }

    public List<PaymentInfo> getPayment_info() {
        return payment_info;
    }

    public void setPayment_info(List<PaymentInfo> payment_info) {
        this.payment_info = payment_info;
    }

    public String getEpisodes_pay_mode() {
        return episodes_pay_mode;
    }

    public void setEpisodes_pay_mode(String episodes_pay_mode) {
        this.episodes_pay_mode = episodes_pay_mode;
    }

    public int getEpisodes_pay_nums() {
        return episodes_pay_nums;
    }

    public void setEpisodes_pay_nums(int episodes_pay_nums) {
        this.episodes_pay_nums = episodes_pay_nums;
    }

    public int getPreLength() {
        return preLength;
    }

    public void setPreLength(int preLength) {
        this.preLength = preLength;
    }

    public boolean isIs_singleset() {
        return is_singleset;
    }

    public void setIs_singleset(boolean is_singleset) {
        this.is_singleset = is_singleset;
    }

    public String getTitbit_video_id() {
        return titbit_video_id;
    }

    public void setTitbit_video_id(String titbit_video_id) {
        this.titbit_video_id = titbit_video_id;
    }

    public boolean isIs_privilege() {
        return is_privilege;
    }

    public void setIs_privilege(boolean is_privilege) {
        this.is_privilege = is_privilege;
    }

    public String getAction_template() {
        return action_template;
    }

    public void setAction_template(String action_template) {
        this.action_template = action_template;
    }

    /**
     * Collapses the stored source to "17172" or "0"; null or any other value gives "0".
     * initEpisodes reads the raw field, not this getter.
     */
    public String getSource() {
        return "17172".equals(this.source) ? "17172" : "0";
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Passing false lets the next initEpisodes call run the full pass again.
     */
    public void setHasInitEpisodes(boolean hasInitEpisodes) {
        this.hasInitEpisodes = hasInitEpisodes;
    }

    /**
     * Runs at most once per setting of the guard flag. episodes must be a modifiable list, because
     * items are appended to it.
     */
    public void initEpisodes() {
        Log.d(TAG, "initEpisodes hasInitEpisodes:"+ hasInitEpisodes);
        // A null list returns before the flag is set, so a later call that has data still runs.
        if (episodes == null || hasInitEpisodes) return;
        hasInitEpisodes = true;

        Log.d(TAG, "initEpisodes");
        int size = episodes.size();
        ArrayList<Episode> morePreEpisodes = new ArrayList<>();

        isAsc = "asc".equalsIgnoreCase(order);

        //计算免费集数
        int playLimit;
        // Free-count examples for 10 episodes: "17172" gives 0; prefix with pay_nums 2 gives 2;
        // suffix with pay_nums 3 gives 10 - 3 = 7; any other mode gives 1.
        if ("17172".equals(source)) {
            playLimit = 0;
        } else if ("prefix".equals(episodes_pay_mode)) {
            //前n集免费
            playLimit = episodes_pay_nums;
        } else if ("suffix".equals(episodes_pay_mode)) {
            //后n集收费
            playLimit = size - episodes_pay_nums;
        } else {
            playLimit = 1;
        }

        // Suffix with pay_nums above the list size (say 12 of 10) gives -2. It is clamped to 0, so
        // every episode counts as charged.
        if (playLimit < 0) {
            playLimit = 0;
        }

        for (int i = 0; i < size; i++) {
            Episode episode = episodes.get(i);
            // needAddVipPreViews turns on for any marked episode, even when none of the branches
            // below sets a badge.
            if (needShowVipMark(canplay, playLimit, i, isAsc, size)) {
                needAddVipPreViews = true;
                // These branches are exclusive. If neither isVod nor isVipFree accepts the type,
                // the episode gets no badge.
                if ("17172".equals(source)) {
                    episode.setShowVip("youkuvip".equals(episode.getVip_type()));
                } else if (MediaConstant.isVod(getVip_type())) {
                    episode.setShowPay(true);
                } else if (MediaConstant.isVipFree(getVip_type())) {
                    episode.setShowVip(true);
                }
            }

            // Hot marking does not depend on canplay or on the VIP checks.
            if (needShowHotMark(red_dot, i, isAsc, size)) {
                episode.setShowHot(true);
            }

            episode.setMtype(mtype);
        }

        // upinfo is read after the badge loop, so those marks are already set; a null or
        // non-integer value is treated as not the last page.
        int upinfoAsInt;
        try {
            upinfoAsInt = Integer.parseInt(upinfo);
        } catch (NumberFormatException e) {
            Log.w(TAG, "initEpisodes invalid upinfo:" + upinfo);
            upinfoAsInt = Integer.MAX_VALUE;
        }
        // Example: 20 episodes with upinfo "20" marks the last page and queues previews. Upinfo
        // "30" leaves both untouched. The size is read before any previews are added.
        if (episodes.size() >= upinfoAsInt) {
            isLastPage = true;
            addEpisodePreData(morePreEpisodes);
        }

        // Previews always go after the real episodes; descending order changes only their order
        // among themselves.
        episodes.addAll(morePreEpisodes);
    }

    /**
     * Variety titles get no previews. Otherwise VIP previews are queued first, then free ones.
     * Ascending, VIP [V1,V2] and free [P1,P2] give V1,V2,P1,P2. Descending, each item is inserted
     * at the front, giving P2,P1,V2,V1.
     */
    private void addEpisodePreData(List<Episode> morePreEpisodes) {
        Log.i(TAG, "addEpisodePreData ");
        //是否是综艺，若是不用添加预告内容,直接返回
        if ("variety".equals(mtype)) return;
        //添加分集预览 如果有收费标识的话，先添加收费预告片.
        if (needAddVipPreViews) {
            addVipPreViews(isAsc, morePreEpisodes);
        }

        addPreViews(isAsc, morePreEpisodes);
    }

    /**
     * playIndex is the 1-based episode number in play order, whatever the list order: i+1 when
     * ascending, size-i when descending. For size 10 descending, i=0 gives 10, which is marked
     * when vipCount is 7. canPlay true never marks.
     */
    private boolean needShowVipMark(boolean canPlay, int vipCount, int i, boolean isAsc, int size) {
        int playIndex = isAsc ? i + 1 : size - i;
        return !canPlay && playIndex > vipCount;
    }

    /**
     * Marks the last hotNum episode numbers. With size 10 and hotNum 2, hotStart is 8, so episode
     * numbers 9 and 10 are marked.
     */
    private boolean needShowHotMark(int hotNum, int i, boolean isAsc, int size) {
        int hotStart = size - hotNum;
        int playIndex = isAsc ? i + 1 : size - i;
        return playIndex > hotStart;
    }

    /**
     * 准备收费的预告片对应的分集信息
     */
    private List<Episode> addVipPreViews(boolean isAsc, List<Episode> morePreEpisodes) {
        // Returns the same list it was given; the caller ignores the return value.
        if (canplay || preview_vip == null || preview_vip.size() == 0) {
            return morePreEpisodes;
        }
        for (int i = 0; i < preview_vip.size(); i++) {
            Episode tEpisode = getEpisodeFromPreview(preview_vip.get(i));
            if (isAsc) {
                morePreEpisodes.add(tEpisode);
            } else {
                morePreEpisodes.add(0, tEpisode);
            }
        }

        // Clears the stored list in place, so a repeated pass adds no VIP previews.
        preview_vip.clear();

        return morePreEpisodes;
    }

    /**
     * 准备免费的预告片对应的分集信息
     */
    private List<Episode> addPreViews(boolean isAsc, List<Episode> morePreEpisodes) {
        if (preview == null || preview.size() == 0) {
            return morePreEpisodes;
        }

        for (int i = 0; i < preview.size(); i++) {
            Episode tEpisode = getEpisodeFromPreview(preview.get(i));
            if (isAsc) {
                morePreEpisodes.add(tEpisode);
            } else {
                morePreEpisodes.add(0, tEpisode);
            }
        }

        // Counts only the free previews, not the VIP ones queued before them.
        preLength = preview.size();

        return morePreEpisodes;
    }

    /**
     * 将{@link Preview}转作为{@link Episode}使用
     */
    private Episode getEpisodeFromPreview(Preview preview) {
        // Fills only display and play fields. episode_id comes from play_id rather than
        // Preview.episode_id, and num is used for both num and index. Badges stay false and mtype
        // stays null, because the badge loop has already run.
        Episode tEpisode = new Episode();
        tEpisode.setNum(preview.getNum());
        tEpisode.setIndex(preview.getNum());
        tEpisode.setEpisode_id(preview.getPlay_id());
        tEpisode.setOriginal_id(preview.getOriginal_id());
        tEpisode.setStill(preview.getStill());
        tEpisode.setName(preview.getName());
        // A null or empty template falls back to "vplay", replacing Episode's "mplay" default.
        if (TextUtils.isEmpty(preview.getAction_template())) {
            tEpisode.setAction_template("vplay");
        } else {
            tEpisode.setAction_template(preview.getAction_template());
        }
        return tEpisode;
    }

    /**
     * 根据id获取分集详情
     */
    public Episode getEpisodeById(String episodeId) {
        // Matches episode_id ignoring case; the first hit wins and null entries are skipped. After
        // initEpisodes, appended previews can match through their play_id. A null or empty id
        // returns null.
        if (!TextUtils.isEmpty(episodeId)) {
            List<Episode> episodes = getEpisodes();
            if (episodes != null) {
                for (int i = 0; i < episodes.size(); i++) {
                    if (episodes.get(i) != null && episodeId.equalsIgnoreCase(episodes.get(i).getEpisode_id())) {
                        return episodes.get(i);
                    }
                }
            }
        }
        return null;
    }

    /**
     * 根据id获取对应集数
     */
    public int getEpisodeIndexById(String episodeId) {
        // Returns the position in the current list, not the episode number; in a descending list,
        // position 0 holds the highest number. Returns -1 when nothing matches or the id is empty.
        if (!TextUtils.isEmpty(episodeId)) {
            List<Episode> episodes = getEpisodes();
            if (episodes != null) {
                for (int i = 0; i < episodes.size(); i++) {
                    if (episodes.get(i) != null && episodeId.equalsIgnoreCase(episodes.get(i).getEpisode_id())) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }
}
