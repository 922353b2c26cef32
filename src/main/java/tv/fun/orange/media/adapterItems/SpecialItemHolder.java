/*
 * Binds one entry of a topic grid to a poster, a corner tag and name text, in a tall (H) or wide
 * (W) layout chosen at construction. bindItem hides the playing icon, fills the name through
 * bindName and picks one tag by a fixed priority. It loads the still when the item is focused and
 * the poster otherwise. For live ("lplay") entries it then calls refreshLiveStatus, which rewrites
 * the name and tag from the entry's start and end window. The holder listens to its own view's
 * clicks and focus, and onFocusChange shows the playing icon only while the view is focused.
 */
package tv.fun.orange.media.adapterItems;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Calendar;
import java.util.TimeZone;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.commonres.widget.BaseItemHolder;
import tv.fun.orange.commonres.widget.MarqueeTextView;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.constants.MediaConstant;

/**
 * 专题item的View holder
 */
public class SpecialItemHolder extends BaseItemHolder {

    public static final String TAG = "SpecialItemHolder";
    /**
     * The H layout has no info view, so infoView stays null for it. Any other viewType leaves the
     * poster, tag and name views null.
     */
    public static final int ITEM_VIEW_TYPE_H = 0;
    public static final int ITEM_VIEW_TYPE_W = 1;

    LinearLayout nameContainer;
    ImageView posterView;
    ImageView tagView;
    MarqueeTextView nameView;
    MarqueeTextView infoView;
    private ImageView playingIcon;

    /**
     * Read only to choose the children VIP tag, so it must be set before bindItem.
     */
    private String category;
    /**
     * The entry from the last bindItem call, which may be null.
     */
    private MediaExtend mediaExtend;

    public void setCategory(String category) {
        this.category = category;
    }

    public SpecialItemHolder(View itemView, int viewType) {
        super(itemView);

        // Lets code that holds only the view get this holder back.
        itemView.setTag(this);
        switch (viewType) {
            case ITEM_VIEW_TYPE_H:
                posterView = itemView.findViewById(R.id.special_item_h_pic);
                tagView = itemView.findViewById(R.id.tag);
                nameView = itemView.findViewById(R.id.special_item_h_name);
                break;
            case ITEM_VIEW_TYPE_W:
                posterView = itemView.findViewById(R.id.special_item_w_pic);
                tagView = itemView.findViewById(R.id.tag);
                nameView = itemView.findViewById(R.id.special_item_w_name);
                infoView = itemView.findViewById(R.id.special_item_w_info);
                break;
        }
        nameContainer = itemView.findViewById(R.id.special_item_name_container);
        playingIcon = itemView.findViewById(R.id.playing_icon);


        itemView.setOnClickListener(this);
        itemView.setOnFocusChangeListener(this);
    }

    public void bindItem(MediaExtend mediaExtend, boolean focused, int position) {
        // The adapter position is stored under its own key, separate from the holder tag set in
        // the constructor.
        itemView.setTag(R.integer.recycler_view_position, position);
        // Hidden on each bind, so only a later focus change shows it.
        playingIcon.setVisibility(View.GONE);

        this.mediaExtend = mediaExtend;
        if (mediaExtend != null) {
            Log.d(TAG, "setItem name=" + mediaExtend.toString());

            posterView.setImageDrawable(null);
            bindName(mediaExtend, focused);
            // Made visible by default because an earlier binding may have hidden it. The final
            // else hides it again.
            tagView.setVisibility(View.VISIBLE);
            if (AppType.isOrangeChildren())
            {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tagView.getLayoutParams();
                layoutParams.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_87px);
                layoutParams.height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_42px);
                layoutParams.topMargin = 0;
                layoutParams.rightMargin = 0;
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                tagView.setLayoutParams(layoutParams);
            }

            // Priority order: server corner tag, topic, live, carousel, paypack, VIP free, VOD,
            // 4k, dolby. The first match wins.
            if (!TextUtils.isEmpty(mediaExtend.getCorner_tag())) {
                ImageLoader.loadImageSimple(mediaExtend.getCorner_tag(), tagView);
            } else if (MediaConstant.isTopicType(mediaExtend.getAction_template())) {
                tagView.setImageResource(R.drawable.tag_special);
            } else if ("lplay".equalsIgnoreCase(mediaExtend.getAction_template())) {
                tagView.setImageResource(R.drawable.tag_live);
            } else if ("carousel".equalsIgnoreCase(mediaExtend.getAction_template())) {
                tagView.setImageResource(R.drawable.tag_carouel);
            } else if ("paypack".equalsIgnoreCase(mediaExtend.getVip_type())) {
                tagView.setImageResource(R.drawable.tag_commodity_buy);
            } else if (MediaConstant.isVipFree(mediaExtend.getVip_type())) {
                if (AppType.isOrangeMovie())
                {
                    tagView.setImageResource(R.drawable.app_tag_vip);
                }else if (AppType.isOrangeChildren())
                {
                    tagView.setImageResource(R.drawable.child_episode_vip);
                }
                else if (MediaConstant.isChildren(category)) {
                    tagView.setImageResource(R.drawable.app_tag_child_vip);
                } else {
                    tagView.setImageResource(R.drawable.app_tag_movie_vip);
                }
            } else if (MediaConstant.isVod(mediaExtend.getVip_type())) {
                tagView.setImageResource(R.drawable.app_tag_pay);
            } else if ("4k".equalsIgnoreCase(mediaExtend.getCorner_type())) {
                tagView.setImageResource(R.drawable.tag_4k);
            } else if ("dolby".equalsIgnoreCase(mediaExtend.getCorner_type())) {
                tagView.setImageResource(R.drawable.tag_dolby);
            } else {
                tagView.setVisibility(View.GONE);
            }

            String poster;
            // A focused item shows the still and an unfocused one shows the poster.
            if (focused) {
                poster = mediaExtend.getStill();
            } else {
                poster = mediaExtend.getPoster();
            }
            ImageLoader.loadImageWithResource(poster, posterView, 11);

            if ("lplay".equalsIgnoreCase(mediaExtend.getAction_template())) {
                // Falls back to the device clock when FunDateTimer returns a non-positive time.
                long time = FunDateTimer.getCurrentTimeMillis();
                if (time <= 0) {
                    time = System.currentTimeMillis();
                }
                // Runs after tag selection, so the live window can replace the live tag with the
                // preview tag or hide it.
                refreshLiveStatus(mediaExtend, time);
            }
        }
    }

    /**
     * The container is made visible first, which undoes a hide left by an earlier entry with an
     * empty name.
     */
    private void bindName(MediaExtend model, boolean focused) {
        nameContainer.setVisibility(View.VISIBLE);
        String name = model.getName();
        if (TextUtils.isEmpty(name)) {
            nameContainer.setVisibility(View.GONE);
        } else if (focused) {
            // Focused mplay entries use one line, and the wide layout also shows the short text in
            // infoView.
            if ("mplay".equalsIgnoreCase(model.getAction_template())) {
                nameView.setMultiLine(false);
                nameView.setSingleLine(true);
                nameView.setMaxLines(1);
                nameView.setLines(1);
                nameView.setContent(model.getName(), null);
                if (infoView != null) {
                    infoView.setContent(model.getAword(), null);
                }
            } else {
                // Other focused entries wrap to two lines. The width is the dimen_396px size minus
                // twice the name and info left offset.
                nameView.setMultiLine(true);
                nameView.setSingleLine(false);
                nameView.setMaxLines(2);
                nameView.setLines(2);
                nameView.setWidth(GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_396px) - GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.retrieve_item_name_info_left_offset) * 2);
                // 名称超过20个字符时，截到最后一个空格之前
                if (name.length() > 20 && name.lastIndexOf(" ") != -1) {
                    name = name.substring(0, name.lastIndexOf(" "));
                }
                nameView.setContent(name, null);
            }
        } else {

            // When unfocused, topic entries show only the name, and all other entries show the
            // name with the short text.
            if (MediaConstant.isTopicType(model.getAction_template())) {
                nameView.setContent(model.getName(), null);
            }
            else {
                nameView.setContent(model.getName(), model.getAword());
            }
        }
    }


    /**
     * Returns with nothing changed when nameView is null, time is not positive, upinfo is empty or
     * upinfo has no underscore.
     */
    public void refreshLiveStatus(MediaExtend location, long time) {
        Log.d(TAG, "refreshItemForLive time=" + time);

        if (null == this.nameView || time <= 0) {
            return;
        }

        // upinfo 格式: 开始秒数_结束秒数
        String status = location.getUpinfo();
        if (TextUtils.isEmpty(status)) {
            return;
        }

        int index = status.indexOf("_");
        if (index < 0) {
            Log.e(TAG, "refreshItemForLive error: status=" + status);
            return;
        }

        // Seconds become milliseconds. For example, "100_200" gives a start of 100000 and an end
        // of 200000, so a time of 150000 falls in the live branch.
        long startTime = Long.parseLong(status.substring(0, index)) * 1000;
        long endTime = Long.parseLong(status.substring(index + 1)) * 1000;

        Log.d(TAG, "refreshItemForLive startTime:" + startTime + ",endTime:" + endTime);

        // After the end, the stop text shows and the tag is hidden. From the start through the
        // end, inclusive, the entry shows as live. Before the start, it shows a start-time label.
        if (time > endTime) {
            this.nameView.setContent(GlobalApplication.getApplication().getResources().getString(R.string.live_stop), null);
            tagView.setVisibility(View.GONE);
        } else if (time >= startTime) {
            tagView.setImageResource(R.drawable.tag_live);
            tagView.setVisibility(View.VISIBLE);
            this.nameView.setContent(GlobalApplication.getApplication().getResources().getString(R.string.live_playing), null);
        } else {
            int nowYearDay;
            int nowMonth;
            int startDateMonth;
            int startDateDay;
            int startDateHour;
            int startDateMinute;

            // A fixed time zone makes the label independent of the device's zone setting.
            Calendar nowTime = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
            nowTime.setTimeInMillis(time);
            // nowYearDay holds the day of the month.
            nowYearDay = nowTime.get(Calendar.DAY_OF_MONTH);
            nowMonth = nowTime.get(Calendar.MONTH) + 1;

            nowTime.setTimeInMillis(startTime);
            startDateMonth = nowTime.get(Calendar.MONTH) + 1;
            startDateDay = nowTime.get(Calendar.DAY_OF_MONTH);
            startDateHour = nowTime.get(Calendar.HOUR_OF_DAY);
            startDateMinute = nowTime.get(Calendar.MINUTE);
            String startDateMinuteStr = startDateMinute + "";
            // Only minutes are padded. A start at 8:05 gives the text 8:05, with the hour left
            // unpadded.
            if (startDateMinute < 10) {
                startDateMinuteStr = "0" + startDateMinuteStr;
            }

            StringBuilder finalStr = new StringBuilder();
            // The comparison uses only month and day, not year. When the start is exactly one day
            // later in the same month, the "明天" label is used.
            if (nowMonth == startDateMonth && nowYearDay == startDateDay) {
                finalStr.append("今天").append(startDateHour).append(":").append(startDateMinuteStr);
            } else if (nowMonth == startDateMonth && startDateDay - nowYearDay == 1) {
                finalStr.append("明天").append(startDateHour).append(":").append(startDateMinuteStr);
            } else {
                // Month 3, day 9 at 8:05 gives 3月9日8:05, and 播出 is appended next.
                finalStr.append(startDateMonth).append("月").append(startDateDay).append("日").append(startDateHour).append(":").append(startDateMinuteStr);
            }
            finalStr.append("播出");
            tagView.setImageResource(R.drawable.tag_predict);
            this.nameView.setContent(finalStr.toString(), null);
            tagView.setVisibility(View.VISIBLE);
        }
    }

    public MediaExtend getMediaExtend() {
        return mediaExtend;
    }

    /**
     * The playing icon follows focus, in addition to the base class's focus handling.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        playingIcon.setVisibility(hasFocus? View.VISIBLE : View.GONE);
    }
}
