/*
 * Static text helpers for the player. They format a count of seconds as a clock string, map a
 * definition label to a numeric rank, and build a title from a device name and an episode name.
 */
package tv.fun.orange.playerview.uicontroller.util;

import android.annotation.SuppressLint;
import android.widget.TextView;

import tv.fun.orange.common.utils.StringUtils;
import tv.fun.orange.media.entity.Episode;

/**
 * 文本显示相关的工具类
 */

public class PlayerTextUtils {

    /**
     * <p>将当前播放时间呈现的TextView上 <br></>
     * 格式 mm:ss，超过一小时为 HH:mm:ss (不够2位补0) <br></>
     * @param tv 要显示时间的TextView
     * @param timeS 播放时间，单位：s
     */
    @SuppressLint("DefaultLocale")
    public static void showTime(TextView tv, int timeS) {
        // For example, 3725 s gives 1 h, 2 m and 5 s, shown as "01:02:05", while 125 s gives
        // "02:05". Hours are not capped, so 360000 s shows "100:00:00".
        int hour = timeS/3600;
        int m = (timeS%3600)/60;
        int s = timeS%60;

        String t;
        if (hour == 0) {
            t = String.format("%02d:%02d", m, s);
        }else {
            t = String.format("%02d:%02d:%02d", hour, m, s);
        }

        tv.setText(t);
    }

    private final static String S4K="4K";
    private final static String F4K="杜比4K";
    private final static String S1080="1080P";
    private final static String F1080="杜比1080P";
    private final static String SUPER_DEFINITION="超清";
    private final static String FULL_SUPER_DEFINITION="杜比超清";
    private final static String HIGE_DEFINITION="高清";
    private final static String FULL_DEFINITION="杜比高清";
    private final static String MIDDLE_DEFINITION="标清";
    private final static String FULL_MIDDLE_DEFINITION="杜比标清";
    private final static String LOW_DEFINITION="流畅";


    /**
     * Ranks run from 0 to 10, with each plain label followed by its Dolby variant. An unknown or
     * null label returns 0, the same as "4K". The Dolby 4K and both 1080P labels ignore case, so
     * "1080p" gives 2, while the rest must match exactly.
     */
    public static int parseDefinition(String str){
        int defvalue = 0;
        if(S4K.equals(str)){
            defvalue = 0;
        }else if(F4K.equalsIgnoreCase(str)){
            defvalue = 1;

        }else if(S1080.equalsIgnoreCase(str)){
            defvalue = 2;
        }else if(F1080.equalsIgnoreCase(str)){
            defvalue = 3;

        }else if(SUPER_DEFINITION.equals(str)){
            defvalue = 4;
        }else if(FULL_SUPER_DEFINITION.equals(str)){
            defvalue = 5;

        }else if(HIGE_DEFINITION.equals(str)){
            defvalue = 6;
        }else if(FULL_DEFINITION.equals(str)){
            defvalue = 7;

        }else if(MIDDLE_DEFINITION.equals(str)){
            defvalue = 8;
        }else if(FULL_MIDDLE_DEFINITION.equals(str)){
            defvalue = 9;

        }else if(LOW_DEFINITION.equals(str)){
            defvalue = 10;
        }

        return defvalue;
    }

    /**
     * <p>将播放时间转换成字符串,时间格式是 mm:ss，超过一小时为 HH:mm:ss (不够2位补0) <br></>
     * @param timeS 播放时间 (单位：秒)
     * @return 播放时间相应的字符串
     */
    @SuppressLint("DefaultLocale")
    public static String formatTime(int timeS) {
        // Uses the same arithmetic as showTime but returns the string instead of setting it.
        int hour = timeS/3600;
        int m = (timeS%3600)/60;
        int s = timeS%60;
        if (hour == 0) {
            return String.format("%02d:%02d", m, s);
        } else {
            return String.format("%02d:%02d:%02d", hour, m, s);
        }
    }

    public static String buildTitle(String device, Episode episode) {
        // A null or empty device gives "". Otherwise the title is the device name and a space,
        // followed by the episode name when it differs from the device after trimming. For
        // example, "TV" with episode "Ep 1" gives "TV Ep 1", and the trailing space remains when
        // the name is skipped.
        String title = "";
        if(!StringUtils.isEmptyOrNull(device)){
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(device);
            stringBuffer.append(" ");
            if(episode != null){
                String subTitle = episode.getName();
                if(!StringUtils.isEmptyOrNull(subTitle)
                        && !device.trim().equals(subTitle.trim())) {
                    stringBuffer.append(subTitle);
                }
            }
            title = stringBuffer.toString();

        }
        return title;
    }
}
