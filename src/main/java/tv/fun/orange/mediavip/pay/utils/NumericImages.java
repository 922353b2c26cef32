/*
 * Holds five parallel tables of drawable resource ids for drawing a price one glyph at a time.
 * Every table has eleven entries: indexes 0 to 9 hold the image for that digit and index 10 holds
 * the image for the decimal point. NumericView depends on this order, looking up a digit character
 * c at c - '0' and a '.' at index 10, so any new table must keep the same layout. A view picks its
 * table through NumericView.setNumberImages.
 */
package tv.fun.orange.mediavip.pay.utils;

import tv.fun.orange.mediavip.R;

public class NumericImages {

    /**
     * NumericView uses this table until setNumberImages is called, and VipCommodityViewHolder also
     * selects it explicitly.
     */
    public static final int[] NUMBER_IMAGES_V1 = {
            R.drawable.number_0_selector,
            R.drawable.number_1_selector,
            R.drawable.number_2_selector,
            R.drawable.number_3_selector,
            R.drawable.number_4_selector,
            R.drawable.number_5_selector,
            R.drawable.number_6_selector,
            R.drawable.number_7_selector,
            R.drawable.number_8_selector,
            R.drawable.number_9_selector,
            R.drawable.number_dot_selector
    };

    public static final int[] NUMBER_IMAGES_V2 = {
            R.drawable.number_0_selector_v2,
            R.drawable.number_1_selector_v2,
            R.drawable.number_2_selector_v2,
            R.drawable.number_3_selector_v2,
            R.drawable.number_4_selector_v2,
            R.drawable.number_5_selector_v2,
            R.drawable.number_6_selector_v2,
            R.drawable.number_7_selector_v2,
            R.drawable.number_8_selector_v2,
            R.drawable.number_9_selector_v2,
            R.drawable.number_dot_selector_v2
    };

    /**
     * Used for the unfocused price in CommodityListViewHolder.
     */
    public static final int[] NUMBER_IMAGES_V2_NORMAL = {
            R.drawable.mv_0_normal,
            R.drawable.mv_1_normal,
            R.drawable.mv_2_normal,
            R.drawable.mv_3_normal,
            R.drawable.mv_4_normal,
            R.drawable.mv_5_normal,
            R.drawable.mv_6_normal,
            R.drawable.mv_7_normal,
            R.drawable.mv_8_normal,
            R.drawable.mv_9_normal,
            R.drawable.mv_dot_normal
    };

    /**
     * Used for the focused price in CommodityListViewHolder, paired with the unfocused table
     * above.
     */
    public static final int[] NUMBER_IMAGES_V2_FOCUS = {
            R.drawable.mv_0_focus,
            R.drawable.mv_1_focus,
            R.drawable.mv_2_focus,
            R.drawable.mv_3_focus,
            R.drawable.mv_4_focus,
            R.drawable.mv_5_focus,
            R.drawable.mv_6_focus,
            R.drawable.mv_7_focus,
            R.drawable.mv_8_focus,
            R.drawable.mv_9_focus,
            R.drawable.mv_dot_focus
    };

    public static final int[] NUMBER_IMAGES_RED = {
            R.drawable.mv_0_red,
            R.drawable.mv_1_red,
            R.drawable.mv_2_red,
            R.drawable.mv_3_red,
            R.drawable.mv_4_red,
            R.drawable.mv_5_red,
            R.drawable.mv_6_red,
            R.drawable.mv_7_red,
            R.drawable.mv_8_red,
            R.drawable.mv_9_red,
            R.drawable.mv_dot_red
    };
}
