/*
 * Holds an episode-list response (return code, message and payload) and turns its raw episode list
 * into the list a screen shows. After the fields are filled, initEpisodes walks item once. It
 * marks each Episode as pay, VIP or hot from the order, canplay, pay-mode, pay-count and red_dot
 * fields. It splices preview_vip entries in before the first marked episode and adds the preview
 * entries at the tail, or at the head when the order is descending. Previews become Episode
 * objects through getEpisodeFromPreview, and Episode and Preview cross Android components through
 * a Parcel in a fixed field order.
 */
package tv.fun.orange.media.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.media.constants.MediaConstant;

/**
 * Top-level response wrapper; all per-media content sits in data, which stays null until setData
 * is called.
 */
public class BestvEpisodesPageInfo {
    private String retCode;
    private String retMsg;
    private EpisodeData data;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public EpisodeData getData() {
        return data;
    }

    public void setData(EpisodeData data) {
        this.data = data;
    }

    /**
     * Payload of the response. Its accessors are plain field access except getVip_type, while
     * initEpisodes rewrites item and preLength and empties preview_vip.
     */
    public static class EpisodeData {
        private String name;
        private String mtype;
        private String still;
        private String poster;
        private String media_id;
        private String bestv_id;
        private String bestv_type;
        /**
         * Compared case-insensitively with "asc" in initEpisodes; any other value, null included,
         * is treated as descending.
         */
        private String order;
        private String vip_type;
        /**
         * Number of episodes, counted down from the highest ascending position, that get the hot
         * mark; 0 marks none, and a value at or above the list size marks all.
         */
        private int red_dot;
        private List<Episode> item;
        /**
         * Entries added at the tail for ascending order or the head otherwise; their count becomes
         * preLength.
         */
        private List<Preview> preview;
        /**
         * Entries spliced in before the first VIP-marked episode; the list is emptied after that
         * one use.
         */
        private List<Preview> preview_vip;
        /**
         * Per-brand payment entries from which getVip_type picks the pay type.
         */
        private ArrayList<VipData> payment_info;
        private boolean is_end;
        private boolean is_lose;
        private String display_list;
        private boolean is_singleset;

        private boolean canplay;   // 可免费播放
        private String episodes_pay_mode;   // 收费档位，前缀prefix/后缀suffix
        private int episodes_pay_nums;  // 收费片源数量
        private int preLength;      // 预告的长度
        private String titbit_video_id; // 花絮

        public boolean getIs_singleset() {
            return is_singleset;
        }

        /**
         * Takes a boxed Boolean, so passing null throws NullPointerException when it is unboxed
         * into the primitive field.
         */
        public void setIs_singleset(Boolean is_singleset) {
            this.is_singleset = is_singleset;
        }
        public int getRed_dot() {
            return red_dot;
        }

        public void setRed_dot(int red_dot) {
            this.red_dot = red_dot;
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

        public String getMedia_id() {
            return media_id;
        }

        public void setMedia_id(String media_id) {
            this.media_id = media_id;
        }

        public String getBestv_id() {
            return bestv_id;
        }

        public void setBestv_id(String bestv_id) {
            this.bestv_id = bestv_id;
        }

        public String getBestv_type() {
            return bestv_type;
        }

        public void setBestv_type(String bestv_type) {
            this.bestv_type = bestv_type;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        /**
         * Derives the pay type from payment_info rather than from the stored vip_type. It returns
         * the payment of the first entry whose brand equals NetworkUtils.getBrand() or is "0", so
         * a "0" entry listed before the device's own brand wins. A null or empty list, or no
         * matching entry, gives null.
         */
        public String getVip_type() {
            if (null == payment_info || payment_info.size() == 0) {
                return null;
            } else {
                for(int i = 0; i < payment_info.size(); i++){
                    if(NetworkUtils.getBrand().equals(payment_info.get(i).getBrand()))
                        return payment_info.get(i).getPayment();
                    else if("0".equals(payment_info.get(i).getBrand()))
                        return payment_info.get(i).getPayment();
                }
            }
            return null;
        }

        public void setVip_type(String vip_type) {
            this.vip_type = vip_type;
        }

        public List<Episode> getItem() {
            return item;
        }

        public void setItem(List<Episode> item) {
            this.item = item;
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

        public ArrayList<VipData> getPayment_info() {
            return payment_info;
        }

        public void setPayment_info(ArrayList<VipData> payment_info) {
            this.payment_info = payment_info;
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

        /**
         * Zero until initEpisodes runs with a non-empty preview list; after that it is the number
         * of tail preview entries.
         */
        public int getPreLength() {
            return preLength;
        }

        public String getTitbit_video_id() {
            return titbit_video_id;
        }

        public void setTitbit_video_id(String titbit_video_id) {
            this.titbit_video_id = titbit_video_id;
        }

        /**
         * 初始化 图标参数
         */
        public void initEpisodes() {
            // Built fresh and assigned back to item at the end, so the raw list is replaced by one
            // that also holds preview-derived entries.
            List<Episode> items = new ArrayList<>();
            // item must be non-null here, or this call throws NullPointerException.
            int size = item.size();
            boolean isOrderAsc = "asc".equalsIgnoreCase(order); // 是否升序
            // Number of episodes, in ascending numbering, that play without payment. Mode "prefix"
            // uses episodes_pay_nums, and mode "suffix" uses size minus episodes_pay_nums, e.g. 10
            // episodes with 4 paid gives 6. Any other mode keeps 1.
            int freeEpisodes = 1;   // 默认1集
            if("prefix".equals(episodes_pay_mode))
                freeEpisodes = episodes_pay_nums;   // 前缀
            else if("suffix".equals(episodes_pay_mode))
                freeEpisodes = size - episodes_pay_nums;    // 后缀
            // A suffix count larger than the list, e.g. 12 of 10, would give -2; clamped to 0,
            // which marks every episode.
            if (freeEpisodes < 0)
                freeEpisodes = 0;
            // Each source episode is visited once, in list order, and appended after any VIP
            // previews it triggers, so in ascending order those previews land just before the
            // first marked episode.
            for (int i = 0; i < size; i++) {
                boolean isHandlerVip = false;
                Episode episode = item.get(i);
                // When canplay is true this is always false, so no pay marks and no VIP previews
                // appear.
                if (needShowVipMark(canplay, freeEpisodes, i, isOrderAsc, size)) {
                    isHandlerVip = true;
                    // getVip_type picks the mark: on-demand types get showPay, otherwise only a
                    // type MediaConstant accepts as VIP pay gets showVip; a null or other type
                    // leaves the episode unflagged, though VIP previews are still added.
                    if (MediaConstant.isVod(getVip_type())) {
                        // 点播
                        episode.setShowPay(true);
                    } else {
                        // 会员
                        if (MediaConstant.isVipPayType(getVip_type()))
                            episode.setShowVip(true);
                    }
                }
                // Hot marking is independent of VIP marking, so an episode can carry both.
                if (needShowHotMark(red_dot, i, isOrderAsc, size))
                    episode.setShowHot(true);

                // Runs for every marked episode, but preview_vip is emptied on the first call, so
                // later calls add nothing.
                if(isHandlerVip) items = addVipPreViews(isOrderAsc, items);

                items.add(episode);
            }

            // 加预告
            item = addPreViews(isOrderAsc, items);
        }

        /**
         * 是否显示VIP打标
         */
        private boolean needShowVipMark(boolean canPlay, int freeEpisodesSize, int i, boolean isOrderAsc, int size) {
            // 无需处理，都是免费
            if (canPlay)
                return false;
            // Turns the list position into a 1-based ascending number: ascending keeps i+1,
            // descending maps i=0 of 10 to 10. With 3 free episodes, ascending marks i=3 onward
            // and descending marks i=0 to 6.
            int itemIndex = (isOrderAsc ? (i + 1) : (size - i));
            return (itemIndex > freeEpisodesSize);
        }

        private boolean needShowHotMark(int red_dot, int i, boolean isOrderAsc, int size) {
            int itemIndex = (isOrderAsc ? (i + 1) : (size - i));
            // Marks the last red_dot episodes in ascending numbering: with 10 episodes and red_dot
            // 2, numbers 9 and 10 are hot, i.e. i=8 and 9 when ascending or i=0 and 1 when
            // descending.
            return itemIndex > (size - red_dot);
        }

        /**
         * 添加项位预览
         *  - 收费数量
         */
        private List<Episode> addVipPreViews(boolean isOrderAsc, List<Episode> items) {
            if (canplay) {
                return items;
            } else {
                // 添加预览-购买
                if (null != preview_vip && preview_vip.size() != 0) {
                    // Walks from the last entry backwards. Ascending appends, so [a, b] ends up as
                    // b, a; descending inserts each at index 0, so they end up as a, b at the
                    // front of the list built so far.
                    for (int i = preview_vip.size() - 1; i >= 0; i--) {
                        // 添加预览项
                        Episode episode = getEpisodeFromPreview(preview_vip.get(i));
                        if (isOrderAsc)
                            items.add(episode);
                        else
                            items.add(0, episode);
                    }
                    // Clears the response's own list, so later marked episodes and later
                    // initEpisodes calls add no more VIP previews.
                    preview_vip.clear();    // 只添加一次
                }
            }
            return items;
        }

        /**
         * 添加尾预览
         */
        private List<Episode> addPreViews(boolean isOrderAsc, List<Episode> items) {
            if (null != preview && preview.size() != 0) {
                // Same backward walk as addVipPreViews: ascending appends the previews in reverse
                // at the tail, descending puts them in their original order at the head. This list
                // is not cleared.
                for (int i = preview.size() - 1; i >= 0; i--) {
                    // 添加预览项
                    Episode episode = getEpisodeFromPreview(preview.get(i));
                    if (isOrderAsc)
                        items.add(episode);
                    else
                        items.add(0, episode);
                }
                // Recorded for getPreLength; a null or empty preview list leaves the earlier value
                // in place.
                preLength = preview.size();
            }

            return items;
        }

        /**
         * Maps a Preview to an Episode: num fills both num and index, play_id becomes episode_id,
         * and the preview's action_template replaces the "mplay" default even when null. The mark
         * flags stay false.
         */
        private Episode getEpisodeFromPreview(Preview p) {
            // 预览
            Episode episode = new Episode();
            episode.setNum(p.getNum());
            episode.setIndex(p.getNum());
            episode.setEpisode_id(p.getPlay_id());
            episode.setStill(p.getStill());
            episode.setName(p.getName());
            episode.setAction_template(p.getAction_template());

            return episode;
        }

        /**
         * One row of the shown list. Its mark flags are set by initEpisodes or their setters, and
         * its Parcel form holds only the fields declared here, in one fixed order.
         */
        public static class Episode extends tv.fun.orange.media.entity.Episode implements Parcelable {
            private String episode_id;
            private String index;
            private String name;
            private String num;
            private String still;
            private int disable;
            private String create_time;
            /**
             * Default kept unless a setter or the Parcel constructor replaces it.
             */
            private String action_template = "mplay";

            // 其他字段
            private boolean currentPlay;
            private boolean showHot;    // 热门标记
            private boolean showVip;    // 会员展示
            private boolean showPay;    // 点播展示

            public Episode() {
            }

            /**
             * Reads fields in exactly the order writeToParcel writes them, with each of the four
             * booleans read from one byte where any non-zero value means true. Changing one side
             * without the other misreads every later field.
             */
            protected Episode(Parcel in) {
                episode_id = in.readString();
                index = in.readString();
                name = in.readString();
                num = in.readString();
                still = in.readString();
                disable = in.readInt();
                create_time = in.readString();
                action_template = in.readString();

                currentPlay = in.readByte() != 0;
                showHot = in.readByte() != 0;
                showVip = in.readByte() != 0;
                showPay = in.readByte() != 0;
            }

            public String getEpisode_id() {
                return episode_id;
            }

            public void setEpisode_id(String episode_id) {
                this.episode_id = episode_id;
            }

            public String getIndex() {
                return index;
            }

            public void setIndex(String index) {
                this.index = index;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public int getDisable() {
                return disable;
            }

            public void setDisable(int disable) {
                this.disable = disable;
            }

            public String getStill() {
                return still;
            }

            public void setStill(String still) {
                this.still = still;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getAction_template() {
                return action_template;
            }

            public void setAction_template(String action_template) {
                this.action_template = action_template;
            }

            // other
            public boolean isCurrentPlay() {
                return currentPlay;
            }

            public void setCurrentPlay(boolean currentPlay) {
                this.currentPlay = currentPlay;
            }

            public boolean isShowHot() {
                return showHot;
            }

            public void setShowHot(boolean showHot) {
                this.showHot = showHot;
            }

            public boolean isShowVip() {
                return showVip;
            }

            public void setShowVip(boolean showVip) {
                this.showVip = showVip;
            }

            public boolean isShowPay() {
                return showPay;
            }

            public void setShowPay(boolean showPay) {
                this.showPay = showPay;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(episode_id);
                dest.writeString(index);
                dest.writeString(name);
                dest.writeString(num);
                dest.writeString(still);
                dest.writeInt(disable);
                dest.writeString(create_time);
                dest.writeString(action_template);

                // Each boolean takes one byte, 1 or 0, matching the reads in the Parcel
                // constructor.
                dest.writeByte((byte) (currentPlay ? 1 : 0));
                dest.writeByte((byte) (showHot ? 1 : 0));
                dest.writeByte((byte) (showVip ? 1 : 0));
                dest.writeByte((byte) (showPay ? 1 : 0));
            }

            /**
             * Lets Android rebuild Episode objects and arrays from a Parcel.
             */
            public static final Creator<Episode> CREATOR = new Creator<Episode>() {
                @Override
                public Episode createFromParcel(Parcel in) {
                    return new Episode(in);
                }

                @Override
                public Episode[] newArray(int size) {
                    return new Episode[size];
                }
            };
        }

        // 预览
        public static class Preview implements Parcelable {
            /**
             * Becomes episode_id when getEpisodeFromPreview converts this entry.
             */
            private String play_id;
            private String action_template;
            private String num;
            private String name;
            private String still;

            public Preview() {
            }

            /**
             * Read order must match writeToParcel: play_id, action_template, num, name, still.
             */
            protected Preview(Parcel in) {
                play_id = in.readString();
                action_template = in.readString();
                num = in.readString();
                name = in.readString();
                still = in.readString();
            }

            public String getPlay_id() {
                return play_id;
            }

            public void setPlay_id(String play_id) {
                this.play_id = play_id;
            }

            public String getAction_template() {
                return action_template;
            }

            public void setAction_template(String action_template) {
                this.action_template = action_template;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getStill() {
                return still;
            }

            public void setStill(String still) {
                this.still = still;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(play_id);
                dest.writeString(action_template);
                dest.writeString(num);
                dest.writeString(name);
                dest.writeString(still);
            }

            public static final Creator<Preview> CREATOR = new Creator<Preview>() {
                @Override
                public Preview createFromParcel(Parcel in) {
                    return new Preview(in);
                }

                @Override
                public Preview[] newArray(int size) {
                    return new Preview[size];
                }
            };
        }
    }
}
