package tv.fun.appupgrade;

public final class R {
	public static final class attr {
		public static final int upgrade_btn_bg = 2130969003;
		public static final int upgrade_btn_container_margin_top = 2130969004;
		public static final int upgrade_btn_container_padding_bottom = 2130969005;
		public static final int upgrade_btn_font_color = 2130969006;
		public static final int upgrade_btn_font_size = 2130969007;
		public static final int upgrade_btn_height = 2130969008;
		public static final int upgrade_btn_margin_inner = 2130969009;
		public static final int upgrade_btn_text_one = 2130969010;
		public static final int upgrade_btn_text_two = 2130969011;
		public static final int upgrade_btn_width = 2130969012;
		public static final int upgrade_detail_font_color = 2130969013;
		public static final int upgrade_detail_font_size = 2130969014;
		public static final int upgrade_detail_margin_top = 2130969015;
		public static final int upgrade_detail_min_height = 2130969016;
		public static final int upgrade_dialog_bg = 2130969017;
		public static final int upgrade_dialog_width = 2130969018;
		public static final int upgrade_progress_bar_drawable = 2130969019;
		public static final int upgrade_progress_bar_height = 2130969020;
		public static final int upgrade_progress_bar_margin_bottom = 2130969021;
		public static final int upgrade_progress_bar_padding_leftright = 2130969022;
		public static final int upgrade_progress_title_font_color = 2130969023;
		public static final int upgrade_progress_title_font_size = 2130969024;
		public static final int upgrade_progress_title_margin_bottom = 2130969025;
		public static final int upgrade_title_font_color = 2130969026;
		public static final int upgrade_title_font_size = 2130969027;
		public static final int upgrade_title_img_bg = 2130969028;
		public static final int upgrade_title_img_height = 2130969029;
		public static final int upgrade_title_img_margin_top = 2130969030;
		public static final int upgrade_title_margin_top = 2130969031;
		public static final int upgrade_version_title_font_color = 2130969032;
		public static final int upgrade_version_title_font_size = 2130969033;
		public static final int upgrade_version_title_margin_top = 2130969034;
	}
	public static final class color {
		public static final int appupgrade_btn_txt_color = 2131099698;
	}
	public static final class dimen {
		public static final int appupgrade_dimen_12px = 2131165319;
		public static final int appupgrade_dimen_15px = 2131165320;
		public static final int appupgrade_dimen_200px = 2131165321;
		public static final int appupgrade_dimen_260px = 2131165322;
		public static final int appupgrade_dimen_2px = 2131165323;
		public static final int appupgrade_dimen_30px = 2131165324;
		public static final int appupgrade_dimen_42px = 2131165325;
		public static final int appupgrade_dimen_4px = 2131165326;
		public static final int appupgrade_dimen_50px = 2131165327;
		public static final int appupgrade_dimen_512px = 2131165328;
		public static final int appupgrade_dimen_60px = 2131165329;
		public static final int appupgrade_dimen_6px = 2131165330;
		public static final int appupgrade_dimen_72px = 2131165331;
		public static final int appupgrade_dimen_76px = 2131165332;
		public static final int appupgrade_dimen_792px = 2131165333;
		public static final int appupgrade_dimen_80px = 2131165334;
		public static final int appupgrade_dimen_8px = 2131165335;
	}
	public static final class drawable {
		public static final int appupgrade_btn_bg = 2131230941;
		public static final int appupgrade_btn_focus_bg = 2131230942;
		public static final int appupgrade_btn_normal_bg = 2131230943;
		public static final int appupgrade_dialog_bg = 2131230944;
		public static final int appupgrade_download_progress_style = 2131230945;
	}
	public static final class id {
		public static final int btn_container = 2131296460;
		public static final int btn_do_upgrade = 2131296463;
		public static final int btn_ignore_upgrade = 2131296464;
		public static final int detail = 2131296661;
		public static final int loadingbar = 2131297181;
		public static final int progress = 2131297549;
		public static final int progress_title = 2131297557;
		public static final int progressbar = 2131297559;
		public static final int title = 2131298000;
		public static final int upgrade_container = 2131298236;
		public static final int version_title = 2131298248;
	}
	public static final class layout {
		public static final int appupgrade_activity_upgrade = 2131427572;
	}
	public static final class string {
		public static final int appupgrade_dialog_title = 2131558503;
		public static final int appupgrade_dialog_version_title = 2131558504;
		public static final int appupgrade_do_next = 2131558505;
		public static final int appupgrade_do_retry = 2131558506;
		public static final int appupgrade_do_upgrade = 2131558507;
		public static final int appupgrade_ignore_upgrade = 2131558508;
		public static final int appupgrade_load_upgrade = 2131558509;
		public static final int appupgrade_no_upgrade = 2131558510;
		public static final int appupgrade_progress_title = 2131558511;
	}
	public static final class style {
		public static final int AppUpgradeDialogStyle = 2131623955;
		public static final int AppUpgradeDialogStyleTheme = 2131623956;
	}
	public static final class xml {
		public static final int filepaths = 2131755008;
	}
}
