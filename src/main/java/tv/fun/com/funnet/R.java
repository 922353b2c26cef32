package tv.fun.com.funnet;

public final class R {
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f050000;
    }
    public static final class color {
        public static final int notification_action_color_filter = 0x7f060161;
        public static final int notification_icon_bg_color = 0x7f060162;
        public static final int ripple_material_light = 0x7f0601d9;
        public static final int secondary_text_default_material_light = 0x7f0601f3;
    }
    public static final class dimen {
        public static final int notification_action_icon_size = 0x7f070509;
        public static final int notification_action_text_size = 0x7f07050a;
        public static final int notification_big_circle_margin = 0x7f07050b;
        public static final int notification_content_margin_start = 0x7f07050c;
        public static final int notification_large_icon_height = 0x7f07050d;
        public static final int notification_large_icon_width = 0x7f07050e;
        public static final int notification_main_column_padding_top = 0x7f07050f;
        public static final int notification_media_narrow_margin = 0x7f070510;
        public static final int notification_right_icon_size = 0x7f070511;
        public static final int notification_right_side_padding_top = 0x7f070512;
        public static final int notification_small_icon_background_padding = 0x7f070513;
        public static final int notification_small_icon_size_as_large = 0x7f070514;
        public static final int notification_subtext_size = 0x7f070515;
        public static final int notification_top_pad = 0x7f070516;
        public static final int notification_top_pad_large_text = 0x7f070517;
    }
    public static final class drawable {
        public static final int notification_action_background = 0x7f080434;
        public static final int notification_bg = 0x7f080435;
        public static final int notification_bg_low = 0x7f080436;
        public static final int notification_bg_low_normal = 0x7f080437;
        public static final int notification_bg_low_pressed = 0x7f080438;
        public static final int notification_bg_normal = 0x7f080439;
        public static final int notification_bg_normal_pressed = 0x7f08043a;
        public static final int notification_icon_background = 0x7f08043b;
        public static final int notification_template_icon_bg = 0x7f08043c;
        public static final int notification_template_icon_low_bg = 0x7f08043d;
        public static final int notification_tile_bg = 0x7f08043e;
        public static final int notify_panel_notification_icon_bg = 0x7f08043f;
    }
    public static final class id {
        public static final int action_container = 0x7f090037;
        public static final int action_divider = 0x7f09003a;
        public static final int action_image = 0x7f09003b;
        public static final int action_text = 0x7f090041;
        public static final int actions = 0x7f090042;
        public static final int chronometer = 0x7f09011a;
        public static final int icon = 0x7f0902c3;
        public static final int icon_group = 0x7f0902c6;
        public static final int info = 0x7f0902f5;
        public static final int line1 = 0x7f090351;
        public static final int line3 = 0x7f090352;
        public static final int normal = 0x7f090418;
        public static final int notification_background = 0x7f090419;
        public static final int notification_main_column = 0x7f09041a;
        public static final int notification_main_column_container = 0x7f09041b;
        public static final int right_icon = 0x7f090576;
        public static final int right_side = 0x7f090577;
        public static final int text = 0x7f0906ac;
        public static final int text2 = 0x7f0906ad;
        public static final int time = 0x7f0906bb;
        public static final int title = 0x7f0906d0;
    }
    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 0x7f0a000a;
    }
    public static final class layout {
        public static final int notification_action = 0x7f0b01cd;
        public static final int notification_action_tombstone = 0x7f0b01ce;
        public static final int notification_template_custom_big = 0x7f0b01d5;
        public static final int notification_template_icon_group = 0x7f0b01d6;
        public static final int notification_template_part_chronometer = 0x7f0b01d9;
        public static final int notification_template_part_time = 0x7f0b01da;
    }
    public static final class string {
        public static final int status_bar_notification_info_overflow = 0x7f0d03dc;
    }
}
