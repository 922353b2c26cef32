/*
 * Holds the static lookup data for the multi-view panel: clarity id to display name, the clarity
 * types that need login or VIP for source "17172", the play modes, and the screen-mode choices for
 * each source. The Youku-named lists start empty and are filled from a YoukuConfig by
 * loadSupportDefinitions, and reset clears them; ClarityAdapter reads them through the getters.
 * Screen modes are enum constants grouped into per-source lists in the static block, and
 * getScreenModes and getScreenMode pick the list by source string. The name and screen-mode
 * lookups are instance methods on a lazily created singleton.
 */
package tv.fun.baseplayer.playpanel.multi;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.fun.baseplayer.R;
import tv.fun.baseplayer.core.ScreenMode;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.config.bean.ClarityData;
import tv.fun.orange.config.bean.YoukuConfig;
import tv.fun.orange.media.constants.MediaConstant;

public class MultiViewSupport
{
	/**
	 * The getters return this same list object, so callers see later loads and clears.
	 */
	private static List<Integer> youkuLoginSupportDefinitions = new ArrayList<Integer>();
	private static List<Integer> youkuVipSupportDefinitions = new ArrayList<Integer>();
	private static HashMap<Integer, String> definitionNames = new HashMap<Integer, String>();
	private static List<PlayerScreenMode> youkuScreenModes, orangeScreenModes, douyuScreenModes;

	static enum PlayerMode {
		ORDER("顺序播放"), LOOPING("循环播放");
		private String name;

		private PlayerMode(String name) {
			this.name = name;
		}

		public String getName() {
			return this.name;
		}

		/**
		 * Maps an ordinal back to its constant; any other value gives null.
		 */
		public static PlayerMode getPlayerMode(int ordinal) {
			if (ordinal == ORDER.ordinal()) {
				return ORDER;
			} else if (ordinal == LOOPING.ordinal()) {
				return LOOPING;
			}
			return null;
		}
	}

	/**
	 * mode is the value matched by getScreenMode, name is the menu label, and ordinal is the
	 * constant's position in its source's list (0 to 3), which MoreMenuAdapter compares with menu
	 * item ordinals.
	 */
	public static enum PlayerScreenMode
	{
		/**
		 * Labels are read from application resources when the enum is first loaded, so the
		 * application must exist by then; the static block below loads the enum whenever
		 * MultiViewSupport is loaded.
		 */
		ORANGE_AUTO(5, GlobalApplication.getApplication().getResources()
				.getString(R.string.player_menu_ratio_scale), 0), ORANGE_16_9(7,
				GlobalApplication.getApplication().getResources().getString(R.string.player_menu_ratio_16_9), 1),

		ORANGE_4_3(8, GlobalApplication.getApplication().getResources()
				.getString(R.string.player_menu_ratio_4_3), 2), DOUYU_AUTO(0,
				GlobalApplication.getApplication().getResources().getString(R.string.player_menu_ratio_scale), 0), DOUYU_16_9(
				1, GlobalApplication.getApplication().getResources()
						.getString(R.string.player_menu_ratio_16_9), 1),

		DOUYU_4_3(2, GlobalApplication.getApplication().getResources().getString(R.string.player_menu_ratio_4_3)
				, 2), DOUYU_FULL(3, GlobalApplication.getApplication()
				.getResources().getString(R.string.player_menu_ratio_full), 3), YOUKU_ORIGIN(ScreenMode.SCREEN_AUTO,
				GlobalApplication.getApplication().getResources().getString(R.string.player_menu_youku_ratio_origin), 0), YOUKU_FULL(
				ScreenMode.SCREEN_AP_16_9, GlobalApplication.getApplication().getResources()
						.getString(R.string.player_menu_youku_ratio_full), 1),

		YOUKU_16_9(ScreenMode.SCREEN_AP_4_3, GlobalApplication.getApplication().getResources()
				.getString(R.string.player_menu_ratio_16_9), 2), YOUKU_4_3(ScreenMode.SCREEN_FULL, GlobalApplication.getApplication().getResources()
				.getString(R.string.player_menu_ratio_4_3), 3)

		;
		private int mode;
		private String name;
		private int ordinal;

		public int getOrdinal() {
			return ordinal;
		}

		/**
		 * The setters change the shared constant, so the change shows wherever that constant is
		 * used.
		 */
		public void setOrdinal(int ordinal) {
			this.ordinal = ordinal;
		}

		public void setMode(int mode) {
			this.mode = mode;
		}

		public void setName(String name) {
			this.name = name;
		}

		private PlayerScreenMode(int mode, String name, int ordinal) {
			this.mode = mode;
			this.name = name;
			this.ordinal = ordinal;
		}

		public int getMode() {
			return mode;
		}

		public String getName() {
			return name;
		}
	}

	static
	{
		// Ids 1 through 7 have fixed display names; getDefinitionName returns null for any other
		// id.
		definitionNames.put(0x0001, "普清");
		definitionNames.put(0x0002, "高清");
		definitionNames.put(0x0003, "超清");
		definitionNames.put(0x0004, "1080P");
		definitionNames.put(0x0005, "4K");
		definitionNames.put(0x0006, "自动");
		definitionNames.put(0x0007, "杜比");

		// List order is the menu order and matches each constant's ordinal field.
		youkuScreenModes = new ArrayList<PlayerScreenMode>();
		youkuScreenModes.add(PlayerScreenMode.YOUKU_ORIGIN);
		youkuScreenModes.add(PlayerScreenMode.YOUKU_FULL);
		youkuScreenModes.add(PlayerScreenMode.YOUKU_16_9);
		youkuScreenModes.add(PlayerScreenMode.YOUKU_4_3);

		orangeScreenModes = new ArrayList<PlayerScreenMode>();
		orangeScreenModes.add(PlayerScreenMode.ORANGE_AUTO);
		orangeScreenModes.add(PlayerScreenMode.ORANGE_16_9);
		orangeScreenModes.add(PlayerScreenMode.ORANGE_4_3);

		douyuScreenModes = new ArrayList<PlayerScreenMode>();
		douyuScreenModes.add(PlayerScreenMode.DOUYU_AUTO);
		douyuScreenModes.add(PlayerScreenMode.DOUYU_16_9);
		douyuScreenModes.add(PlayerScreenMode.DOUYU_4_3);
		douyuScreenModes.add(PlayerScreenMode.DOUYU_FULL);
	}

	public static List<Integer> getYoukuLoginSupportDefinitions()
	{
		return youkuLoginSupportDefinitions;
	}

	public static List<Integer> getYoukuVipSupportDefinitions()
	{
		return youkuVipSupportDefinitions;
	}

	/**
	 * Forgets the loaded Youku definitions, before a new config is loaded.
	 */
	public static void reset()
	{
		youkuLoginSupportDefinitions.clear();
		youkuVipSupportDefinitions.clear();
	}

	/**
	 * Appends the config's needLogin and needVip values to the two lists, so calling it twice
	 * without reset leaves duplicates, which the contains checks in ClarityAdapter do not mind.
	 */
	public static void loadSupportDefinitions(YoukuConfig yc)
	{
		for (ClarityData mCla : yc.getData().getYoukuClarity().getNeedLogin())
		{
			youkuLoginSupportDefinitions.add(mCla.getValue());
		}
		for (ClarityData mCla2 : yc.getData().getYoukuClarity().getNeedVip())
		{
			youkuVipSupportDefinitions.add(mCla2.getValue());
		}
	}

	private static volatile MultiViewSupport instance;

	private MultiViewSupport()
	{
	}

	public static MultiViewSupport getInstance()
	{
		if (instance == null)
		{
			synchronized (MultiViewSupport.class)
			{
				if (instance == null)
				{
					instance = new MultiViewSupport();
				}
			}
		}
		return instance;
	}

	/**
	 * 根据清晰度ID映射该清晰度对应的名称
	 * 
	 * @param definitionType
	 *            清晰度ID
	 * @return 清晰度友好名称
	 */
	public String getDefinitionName(int definitionType)
	{
		if (!definitionNames.containsKey(definitionType))
		{
			Log.i("MultiViewSupport", "mYoukuSupportDefinitions not contains key:" + definitionType);
			return null;
		}

		return definitionNames.get(definitionType);
	}

	public List<PlayerScreenMode> getScreenModes(String source)
	{

		// Sources that MediaConstant reports as neither kind use the orange list, while "17172"
		// and "17174" use the youku and douyu lists; an unknown source or an empty list gives
		// null.
		if (MediaConstant.isNotYoukuOrDouyuSource(source))
		{
			if (orangeScreenModes != null && orangeScreenModes.size() > 0)
			{
				return orangeScreenModes;
			}
		}
		else if ("17172".equals(source))
		{
			if (youkuScreenModes != null && youkuScreenModes.size() > 0)
			{
				return youkuScreenModes;
			}
		}
		else if ("17174".equals(source))
		{
			if (douyuScreenModes != null && douyuScreenModes.size() > 0)
			{
				return douyuScreenModes;
			}
		}
		return null;
	}

	/**
	 * Searches the source's list in order for the constant whose mode equals the argument. Mode 7
	 * with an orange source gives ORANGE_16_9, and no match gives null.
	 */
	public PlayerScreenMode getScreenMode(int mode, String source)
	{
		if (MediaConstant.isNotYoukuOrDouyuSource(source))
		{
			for (PlayerScreenMode psm : orangeScreenModes)
			{
				if (mode == psm.getMode())
				{
					return psm;
				}
			}

		}
		else if ("17172".equals(source))
		{
			for (PlayerScreenMode psm : youkuScreenModes)
			{
				if (mode == psm.getMode())
				{
					return psm;
				}
			}
		}
		else if ("17174".equals(source))
		{
			for (PlayerScreenMode psm : douyuScreenModes)
			{
				if (mode == psm.getMode())
				{
					return psm;
				}
			}
		}
		return null;
	}
}
