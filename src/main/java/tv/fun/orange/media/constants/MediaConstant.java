/*
 * Holds the string codes the app compares against item data (actions, media types, pay types,
 * stream formats, sources and page keys) and static predicates that classify a value by matching
 * it against fixed sets of those codes. Most predicates call equals or equalsIgnoreCase on the
 * constant, so a null value matches nothing; a few compare case-sensitively, so case rules differ
 * between checks. A second group rewrites list urls: withPageParams sets pg and pz,
 * removePageParams and formatUrl strip them, parsePageNumber reads pg back and extractBlockId
 * pulls out block_id. resolveExtendValue picks which MediaExtend field identifies an item for a
 * given action. Everything is static and no state is kept.
 */
package tv.fun.orange.media.constants;

import android.text.TextUtils;

import tv.fun.orange.media.bean.MediaExtend;

public class MediaConstant {
	/**
	 * Player view class names held as plain strings; referring to them needs none of those classes
	 * to be present.
	 */
	public static final String DOUYU_PLAYER_CLASSNAME = "tv.fun.orange.douyuplayer.DouyuPlayerView";
	public static final String FUN_PLAYER_CLASSNAME = "tv.fun.baseplayer.playerview.FunPlayerView";
	public static final String YOUKU_PLAYER_CLASSNAME = "tv.fun.orange.youkuplayer.YoukuPlayerView";
	public static final String PAGE_SPECIAL_AUTO = "special_auto_play";

	/**
	 * Exact, case-sensitive match of the two HLS-TS codes; calling equals on the constant makes
	 * null return false.
	 */
	public static boolean isHlsTs(String type) {
		return H265_HLS_TS.equals(type) || H264_HLS_TS.equals(type);
	}

	/**
	 * True for null, empty and every source other than the two named, so SOURCE_OBRILOR and
	 * SOURCE_QIYI both pass.
	 */
	public static boolean isNotYoukuOrDouyuSource(String source) {
		return !SOURCE_YOUKU.equals(source) && !SOURCE_DOUYU.equals(source);
	}

	public static enum PageType {
		COMMON, HOME, CHANNEL, KANKANNEWS;
	}


	/**
	 * Empty or null type returns false at once; otherwise any of three VipConst pay codes matches,
	 * ignoring case, so "VIPFREE" and "Vod" both return true.
	 */
	public static boolean isVipPayType(String type) {
		if(TextUtils.isEmpty(type)) {
			return false;
		}
		return VipConst.PAY_VIP.equalsIgnoreCase(type) || VipConst.PAY_VIP_YOUKU.equalsIgnoreCase(type)||VipConst.PAY_VOD.equalsIgnoreCase(type);
	}

	/**
	 * Each of these three checks is one branch of isVipPayType on its own, with the same
	 * empty-input and case rules.
	 */
	public static boolean isVipFree(String type) {
		return TextUtils.isEmpty(type) ? false : VipConst.PAY_VIP.equalsIgnoreCase(type);
	}

	public static boolean isYoukuVip(String type) {
		return TextUtils.isEmpty(type) ? false : VipConst.PAY_VIP_YOUKU.equalsIgnoreCase(type);
	}
	public static boolean isVod(String type) {
		return TextUtils.isEmpty(type) ? false : VipConst.PAY_VOD.equalsIgnoreCase(type);
	}
	/**
	 * Nine actions, compared ignoring case; the set includes ACTION_STAR besides the f-prefixed
	 * codes, and null matches none.
	 */
	public static boolean isObrilorType(String action) {
		return ACTION_FMEDIA.equalsIgnoreCase(action)
				|| ACTION_FVTOPIC.equalsIgnoreCase(action)
				|| ACTION_FMTOPIC.equalsIgnoreCase(action)
				|| ACTION_FMEXTOPIC.equalsIgnoreCase(action)
				|| ACTION_FPAYPACK.equalsIgnoreCase(action)
				|| ACTION_FCAROUSEL.equalsIgnoreCase(action)
				|| ACTION_FWATER_FULL.equalsIgnoreCase(action)
				|| ACTION_STAR.equalsIgnoreCase(action)
				|| ACTION_FVPLAY.equalsIgnoreCase(action);
	}

	/**
	 * Action codes matched by the predicates below; a value may sit in several sets, as fmtopic
	 * does in isObrilorType, isTopicType, isMtopicType, isPlayableTopicType and
	 * isObrilorMediaOrTopic.
	 */
	public final static String ACTION_APP = "app";
	public final static String ACTION_ALL_CHANNEL = "allchannel";
	public final static String ACTION_BABY = "baby_info";
	public final static String ACTION_BABY_COLLECT = "collect";
	public final static String ACTION_BABY_SEARCH = "baby_search";
	public final static String ACTION_BABY_VIP_ENTRIES = "child_vip_pay";
	public final static String ACTION_BABY_VIP_FILMS = "child_vip_films";
	public final static String ACTION_FEED_AD = "feed_ad";
	public final static String ACTION_USER_GUIDE_AD = "userGuideAd";
	public final static String ACTION_USER_GUIDE_IMAGE_AD = "userGuideImageAd";
	public final static String ACTION_AD_LANDING = "landing_ad";
	public final static String ACTION_JUMPTAB = "jumptab";
	public final static String ACTION_ALBUM_BLOCK = "albumblock";
	public final static String ACTION_ALBUM_SEARCH = "albumsearch";
	public final static String ACTION_CAROUSEL = "carousel";
	public final static String ACTION_EARLYEDU = "earlyedu";
	public final static String ACTION_MORE_ANCHOR = "more_anchor";
	public final static String ACTION_MORE_HISTORY = "more_history";
	public final static String ACTION_MORE_SPECIAL = "more_special";
	public final static String ACTION_MORE_VIDEO = "more_video";
	public final static String ACTION_MY_ABOUT = "myabout";
	public final static String ACTION_MY_LOGIN = "mylogin";
	public final static String ACTION_MY_SETTING = "mysetting";
	public final static String ACTION_MY_UPGRADE = "myupgrade";
	public final static String ACTION_MOVIE_SEARCH = "movie_search";
	public final static String ACTION_MPLAY = "mplay";
	public final static String ACTION_MPLAY_YOUKU = "mplay_youku";
	public final static String ACTION_MPLAY_BESTV = "mplay_bestv";
	public final static String ACTION_MPLAY_MI = "mplay_mi";
	public final static String ACTION_MTOPIC = "mtopic";
	public final static String ACTION_MTOPIC_YOUKU = "mtopic_youku";
	public final static String ACTION_MEXTOPIC = "mextopic";
	public final static String ACTION_FMTOPIC = "fmtopic";
	public final static String ACTION_FMEDIA = "fmedia";
	public final static String ACTION_FSHOPPING_VIDEO = "fshop_video";
	public final static String ACTION_FSHOPPING_C_VIDEO = "fshop_c_video";
	public final static String ACTION_LIVE_MEDIA = "urllive";
	public final static String ACTION_LONG_MEDIA_RANK = "long_media_rank";
	public final static String ACTION_SEARCH = "search";
	public final static String ACTION_SECOND_CHANNEL = "second_channel";
	public final static String ACTION_SHOPPING_VIDEO = "shop_video";
	public final static String ACTION_SHOPPING_C_VIDEO = "shop_c_video";
	public final static String ACTION_SLIDE_ROW = "slide_row";
	public final static String ACTION_VPLAY_YOUKU = "vplay_youku";
	public final static String ACTION_VPLAY_DOUYU = "vplay_douyu";
	public final static String ACTION_VPLAY = "vplay";
	public final static String ACTION_FMEXTOPIC = "fmextopic";
	public final static String ACTION_FVPLAY = "fvplay";
	public final static String ACTION_FVTOPIC = "fvtopic";
	public final static String ACTION_FPAYPACK = "fpaypack";
	public final static String ACTION_FLIVE = "flive";
	public final static String ACTION_FCAROUSEL = "fcarousel";
	public final static String ACTION_FWATER_FULL = "fwaterfall";
	public final static String ACTION_HOT_APP = "hot_app";
	public final static String ACTION_CHANNEL = "channel";
	public final static String ACTION_TOPIC = "topic";
    public final static String ACTION_TOPIC_NEED_PAY = "paidTopic";
	public final static String ACTION_TOPIC_GROUP = "topicgroup";
	public final static String ACTION_FULL_TOPIC_GROUP = "fulltopicgroup";
	public final static String ACTION_HTOPIC_GROUP = "htopicgroup";
	public final static String ACTION_CHANNEL_TOPIC_GROUP = "channeltopicgroup";
	public final static String ACTION_HCHANNEL_TOPIC_GROUP = "hchanneltopicgroup";
	public final static String ACTION_RETRIEVAL_TOPIC_GROUP = "rtopicgroup";
	public final static String ACTION_HRETRIEVAL_TOPIC_GROUP = "hrtopicgroup";
	public final static String ACTION_TAG_TOPIC= "tagtopic";
	public final static String ACTION_COMMODITY = "paypack";
	public final static String ACTION_VTOPIC = "vtopic";
	public final static String ACTION_VTOPIC_DOUYU = "vtopic_douyu";
	public final static String ACTION_WATER_FULL = "waterfall";
	public final static String ACTION_VIP_PAY = "vippay";
	public final static String ACTION_YOUKU_HISTORY = "history";
	public final static String ACTION_VERTICAL_GROUP = "verticaltopicgroup";
	public final static String ACTION_VERTICAL_COMMODITY_TOPIC = "commodity_topic_vertical";
	public final static String ACTION_HORIZONTAL_COMMODITY_TOPIC = "commodity_topic_horizontal";
	public final static String ACTION_VERTICAL_COMMODITY_COMMON = "commodity_topic";
	public final static String ACTION_VIP_RIGHT = "activity";


	public final static String ACTION_HMEDIA = "hmedia";
	public final static String ACTION_HMTOPIC = "hmtopic";
	public final static String ACTION_HMEXTOPIC = "hmextopic";
	public final static String ACTION_HVTOPIC = "hvtopic";
	public final static String ACTION_HVPLAY = "hvplay";
	public final static String ACTION_HCAROUSEL = "hcarousel";
	public final static String ACTION_HCURRICULUM = "hcurriculum";
	public final static String ACTION_LPLAY = "lplay";
	public final static String ACTION_ANTIPLAY = "antilplay";
	public final static String ACTION_STAR = "star";
	public final static String ACTION_HKANKAN_NEWS = "hnewshall";
	public final static String ACTION_KANKAN_NEWS = "newshall";
	public final static String ACTION_MORE_STAR = "morestar";
	public final static String ACTION_ANCHOR = "anchor";
	public final static String ACTION_STAFF = "staff";
	public final static String ACTION_FOODS = "recipe";
	public final static String ACTION_ANCHOR_DOUYU = "anchor_douyu";
	public final static String ACTION_BLOCKBEGIN = "blockbegin";
	public final static String ACTION_BLOCKEND = "blockend";
	public final static String ACTION_TAG_VIP_EXCHANGE = "vip_exchange";
	public final static String ACTION_AD_SHOW = "miniprogram_ad";
	public final static String ACTION_CHILD_APP_MEMBER = "child_app_member";
	public final static String ACTION_CHILD_MORE_HISTORY = "child_more_history";//儿童端专用
	public final static String ACTION_CHILD_MORE_COLLECT = "child_more_collect";//儿童端专用
	public final static String ACTION_MY_VIPRECORD = "viprecord";

	public final static String MTYPE_MOVIE = "movie";
	public final static String MTYPE_TV = "tv";
	public final static String MTYPE_CARTOON = "cartoon";
	public final static String MTYPE_VARIETY = "variety";
	public final static String MTYPE_CHILDREN = "children";
	public final static String MTYPE_LIVE = "live";
	public final static String MTYPE_SHOPPINGMALL="shoppingmall";

	/**
	 * Both arguments must be non-empty, but the value of type is not otherwise used; any mtype
	 * other than live, variety or movie counts as series, so "tv", "cartoon" and an unknown "abc"
	 * all return true.
	 */
	public static boolean isSeriesType(String type, String mtype) {
		if(TextUtils.isEmpty(type) || TextUtils.isEmpty(mtype)) {
			return false;
		}
		return !MTYPE_LIVE.equalsIgnoreCase(mtype) && !MTYPE_VARIETY.equalsIgnoreCase(mtype)
				&& !MTYPE_MOVIE.equalsIgnoreCase(mtype);
	}
	/**
	 * Ignores case, unlike isChildrenOrCartoon below; null returns false.
	 */
	public static boolean isChildren(String type) {
		return MTYPE_CHILDREN.equalsIgnoreCase(type);
	}

	/**
	 * Stream format codes; only the two HLS-TS values are recognized by isHlsTs and so by
	 * isCachedCode.
	 */
	public final static String H265_HLS_TS = "h265_hls_ts";
	public final static String H264_HLS_TS = "h264_hls_ts";
	public final static String H264_TS = "h264_ts";
	public final static String H264_MP4 = "h264";
	public final static String H265_MP4 = "h265";


	/**
	 * Source ids are compared as strings, so "17172" matches but "017172" or a padded " 17172"
	 * does not.
	 */
	public final static String SOURCE_OBRILOR = "0";
	public final static String SOURCE_QIYI = "17171";
	public final static String SOURCE_YOUKU = "17172";
	public final static String SOURCE_DOUYU = "17174";

	public final static String TEMPLATE_ACTIVITY_MEDIAPAY = "MediaPayActivity";

	public final static String ACTION_CHANGE_LIKE = "changelike";

	public final static String AD_PAGE_NORMAL_WINDOW = "window";
	public final static String AD_PAGE_HOME = "home";
	public final static String AD_PAGE_SPECIAL = "special";
	public final static String AD_PAGE_VIDEO = "video";
	public final static String AD_PAGE_VERTICAL_PLAY = "verticalplay";
	public final static String AD_PAGE_ANCHOR = "anchor";
	public final static String AD_PAGE_NEWS_HOME = "newshome";
	public final static String AD_PAGE_MEDIA = "media";
	public final static String ERR_PAGE_NORMAL_SPECIAL = "special_normal";
	public final static String ERR_PAGE_PLAYER_DETAIL = "special_detail_page";
	public final static String ERR_PAGE_PLAYER_SPECIAL_TV = "tv_special_error";

	public final static int ENJOY_PAGE_SIZE = 50; // 大家在看，猜你喜欢的分页大小
	public final static int FOLLOW_PAGE_SIZE = 30; // 我的关注分页大小
	public final static int NEWS_PAGE_SIZE = 30; // 新闻节目，栏目分页大小
	public final static int RETRIEVE_NET_PAGE_SIZE = 60; // 网络端复合筛选分页大小
	public final static int SPECIAL_PAGE_SIZE = 60; // 专题页正片分页大小
	public final static int VERTICAL_PAGE_SIZE = 20;
	public final static int SLEEP_DELAY = 120000;

	//儿童模式相关常量值
	public final static int LIKE_BLOCK_ID=-111;//儿童版收藏模块专用
	/**
	 * 24 * 3600 * 1000 is evaluated in int and then widened to long; 86,400,000 fits, but
	 * multiplying in a factor of 25 or more days this way would overflow int before the widening.
	 */
	public final static long CHILD_DIALOG_SHOW_DELAY=24 * 3600 * 1000;

	/**
	 * Case-sensitive equals, so "Children" is false here yet true for isChildren.
	 */
	public static boolean isChildrenOrCartoon(String mtype) {
		if (TextUtils.isEmpty(mtype)) {
			return false;
		}
		return MediaConstant.MTYPE_CHILDREN.equals(mtype) || MediaConstant.MTYPE_CARTOON.equals(mtype);
	}

	/**
	 * Eleven topic actions, all compared ignoring case; vtopic_douyu, tagtopic, paidTopic and the
	 * group actions are not in this set.
	 */
	public static boolean isTopicType(String action) {
		return MediaConstant.ACTION_TOPIC.equalsIgnoreCase(action) || MediaConstant.ACTION_MTOPIC.equalsIgnoreCase(action)
				|| MediaConstant.ACTION_VTOPIC.equalsIgnoreCase(action) || MediaConstant.ACTION_FVTOPIC.equalsIgnoreCase(action)
				|| MediaConstant.ACTION_MEXTOPIC.equalsIgnoreCase(action) || MediaConstant.ACTION_FMEXTOPIC.equalsIgnoreCase(action)
				|| MediaConstant.ACTION_FMTOPIC.equalsIgnoreCase(action) || ACTION_HMTOPIC.equalsIgnoreCase(action)
				|| ACTION_HVTOPIC.equalsIgnoreCase(action) || ACTION_HMEXTOPIC.equalsIgnoreCase(action)
				|| MediaConstant.ACTION_MTOPIC_YOUKU.equalsIgnoreCase(action);
	}

	/**
	 * The first seven codes are compared ignoring case and the last five exactly, so "VPLAY"
	 * returns true while "FMEDIA" returns false.
	 */
	public static boolean isPlayableTopicType(String action) {
		return MediaConstant.ACTION_TOPIC.equalsIgnoreCase(action) || MediaConstant.ACTION_MTOPIC.equalsIgnoreCase(action)
				|| MediaConstant.ACTION_VTOPIC.equalsIgnoreCase(action) || MediaConstant.ACTION_ANCHOR.equalsIgnoreCase(action)
				|| MediaConstant.ACTION_VPLAY.equalsIgnoreCase(action) || MediaConstant.ACTION_MPLAY.equalsIgnoreCase(action)
				|| MediaConstant.ACTION_MPLAY_BESTV.equalsIgnoreCase(action) || MediaConstant.ACTION_MPLAY_MI.equals(action)
				|| MediaConstant.ACTION_FMTOPIC.equals(action) || MediaConstant.ACTION_FMEDIA.equals(action)
				|| ACTION_VPLAY_DOUYU.equals(action) || MediaConstant.ACTION_VPLAY_YOUKU.equals(action);
	}


	/**
	 * Four live play actions, compared ignoring case.
	 */
	public static boolean isLivePlayType(String action){
		return MediaConstant.ACTION_LPLAY.equalsIgnoreCase(action) ||
						MediaConstant.ACTION_ANTIPLAY.equalsIgnoreCase(action)||
						MediaConstant.ACTION_FLIVE.equalsIgnoreCase(action)||
						MediaConstant.ACTION_LIVE_MEDIA.equalsIgnoreCase(action);
	}


	public static boolean isAdvanced(String type) {
		return "advanced".equalsIgnoreCase(type);
	}

	/**
	 * 解析pageUrl中的pg参数，无pg返回默认值1
	 * @param pageUrl 页面url
	 * @return 解析后的页码
	 */
	public static int parsePageNumber(String pageUrl) {
		// Default page when the url is null, lacks "&pg=" or holds a value that is not an integer.
		int pageNum = 1;

		// Only "&pg=" is searched, so a pg written first after '?' as in "list?pg=3" is missed and
		// gives 1; only the first occurrence is read.
		if (pageUrl != null && pageUrl.contains("&pg=")) {
			int start = pageUrl.indexOf("&pg=") + "&pg=".length();
			int end = pageUrl.indexOf("&", start);
			// The value runs to the next '&' or to the end: "list?a=1&pg=3&pz=60" and
			// "list?a=1&pg=3" both give "3".
			String num = (end < 0) ? pageUrl.substring(start) : pageUrl.substring(start, end);
			if (!TextUtils.isEmpty(num)) {
				try {
					// A parse failure leaves pageNum at 1; a signed value such as "-2" still
					// parses and is returned as is.
					pageNum = Integer.parseInt(num);
				} catch (NumberFormatException e) {
				}
			}
		}

		return pageNum;
	}

	public static String withPageParams(String url, int pageIndex, int pageSize) {
		// Returns url unchanged when it is empty or either number is not positive.
		if (!TextUtils.isEmpty(url) && pageIndex > 0 && pageSize > 0) {
			StringBuilder sb = new StringBuilder();
			// Only the first two pieces of the split are used; split drops a trailing empty piece,
			// so "list?" yields one piece and takes the no-query branch.
			String[] urlItems = url.split("[?]");
			if (urlItems.length > 1 && !TextUtils.isEmpty(urlItems[1])) {
				sb.append(urlItems[0]).append("?");
				String[] params = urlItems[1].split("[&]");
				for (String param : params) {
					// Drops empty pieces from doubled '&' and any existing pg or pz, so the fresh
					// values are not duplicated; "pgx=1" is kept because it does not start with
					// "pg=".
					if (!TextUtils.isEmpty(param) && !param.startsWith("pg=") && !param.startsWith("pz=")) {
						sb.append(param).append("&");
					}
				}
				// Page params always go last: "list?a=1&pg=2&pz=30" with 3 and 60 becomes
				// "list?a=1&pg=3&pz=60".
				sb.append("pg=" + pageIndex).append("&pz=" + pageSize);
			} else {
				// With no query, "list" becomes "list?pg=3&pz=60".
				sb.append(urlItems[0]).append("?").append("pg=" + pageIndex).append("&pz=" + pageSize);
			}

			url = sb.toString();
		}

		return url;
	}

	public static String removePageParams(String url) {
		if (!TextUtils.isEmpty(url)) {
			StringBuilder sb = new StringBuilder();
			String[] urlItems = url.split("[?]");
			// Only a non-empty query fills the builder; without one it stays empty and the method
			// returns an empty string, so formatUrl calls this only for urls containing '?'.
			if (urlItems.length > 1 && !TextUtils.isEmpty(urlItems[1])) {
				sb.append(urlItems[0]).append("?");
				String[] params = urlItems[1].split("[&]");
				for (String param : params) {
					if (!TextUtils.isEmpty(param) && !param.startsWith("pg=") && !param.startsWith("pz=")) {
						sb.append(param).append("&");
					}
				}
			}

			String newUrl = sb.toString();
			// Trims the trailing '&' left by the loop: "list?a=1&pg=2" becomes "list?a=1", while
			// "list?pg=2&pz=30" becomes "list?" with the '?' kept.
			url = newUrl.endsWith("&") ? newUrl.substring(0, newUrl.length() - 1) : newUrl;
		}

		return url;
	}

	public static String extractBlockId(String url) {
		// Null or empty input comes back unchanged; otherwise the result is null unless
		// "block_id=" is found.
		String blockId = url;

		if (!TextUtils.isEmpty(url)) {
			blockId = null;
			// First occurrence only, found as a plain substring; "a?block_id=12&b=1" gives "12",
			// and a value at the end runs to the end of the url.
			int start = url.indexOf("block_id=");
			if (start >= 0) {
				blockId = url.substring(start + "block_id=".length());
				int end = blockId.indexOf("&");
				if (end >= 0) {
					blockId = blockId.substring(0, end);
				}
			}
		}

		return blockId;
	}

	public static boolean isBlockAction(String action) {
		return ACTION_BLOCKBEGIN.equalsIgnoreCase(action) || ACTION_BLOCKEND.equalsIgnoreCase(action);
	}

	/**
	 * hmtopic and paidTopic are matched exactly and the other three ignoring case; paidTopic
	 * counts here but not in isTopicType.
	 */
	public static boolean isMtopicType(String action) {
		return MediaConstant.ACTION_MTOPIC.equalsIgnoreCase(action) || MediaConstant.ACTION_FMTOPIC.equalsIgnoreCase(action)
				|| MediaConstant.ACTION_HMTOPIC.equals(action) || MediaConstant.ACTION_MTOPIC_YOUKU.equalsIgnoreCase(action) || ACTION_TOPIC_NEED_PAY.equals(action);
	}

	/**
	 * A three-action subset of isObrilorType, with the same ignore-case comparison.
	 */
	public static boolean isObrilorMediaOrTopic(String action) {
		return MediaConstant.ACTION_FMTOPIC.equalsIgnoreCase(action) || MediaConstant.ACTION_FMEDIA.equalsIgnoreCase(action)
				|| MediaConstant.ACTION_FMEXTOPIC.equalsIgnoreCase(action);
	}

	/**
	 * Null and every other action, including mplay_youku and vplay_youku, return true; only vplay
	 * and mplay, in any case, give false.
	 */
	public static boolean isNotVplayOrMplay(String action) {
		return !MediaConstant.ACTION_VPLAY.equalsIgnoreCase(action) && !MediaConstant.ACTION_MPLAY.equalsIgnoreCase(action);
	}

	public static boolean isMplayType(String action) {
		// Four mplay variants, ignoring case; null returns false.
		return (action == null) ? false : MediaConstant.ACTION_MPLAY.equalsIgnoreCase(action) ||
				MediaConstant.ACTION_MPLAY_BESTV.equalsIgnoreCase(action) || MediaConstant.ACTION_MPLAY_MI.equalsIgnoreCase(action)
				|| MediaConstant.ACTION_MPLAY_YOUKU.equalsIgnoreCase(action);
	}

	public static boolean isKnowledge(String ctype) {
		return "knowledge".equalsIgnoreCase(ctype);
	}

	public static String resolveExtendValue(String action, MediaExtend extend) {
		// Branches are tested in order and the first match picks the field; an action no branch
		// covers returns null without touching extend, but a covered action needs a non-null
		// extend.
		String value = null;

		if ("anchor".equalsIgnoreCase(action) || MediaConstant.ACTION_ANCHOR_DOUYU.equalsIgnoreCase(action)) {
			value = String.valueOf(extend.getAnchor_id());
		} else if (MediaConstant.ACTION_VPLAY.equalsIgnoreCase(action) || MediaConstant.ACTION_VPLAY_YOUKU.equalsIgnoreCase(action)
				|| MediaConstant.ACTION_VPLAY_DOUYU.equalsIgnoreCase(action)) {
			value = extend.getMedia_id();
		} else if (MediaConstant.ACTION_VTOPIC.equalsIgnoreCase(action) || MediaConstant.ACTION_VTOPIC_DOUYU.equalsIgnoreCase(action)
				|| MediaConstant.isTopicType(action)) {
			// Besides vtopic and vtopic_douyu, every isTopicType action lands here, so "fmtopic"
			// returns the topic id.
			value = extend.getTopic_id();
		} else if (MediaConstant.ACTION_TOPIC_GROUP.equalsIgnoreCase(action)
				|| MediaConstant.ACTION_CHANNEL_TOPIC_GROUP.equalsIgnoreCase(action)
				|| MediaConstant.ACTION_FULL_TOPIC_GROUP.equalsIgnoreCase(action)) {
			// Name is preferred; an empty or null name falls back to the title, which may itself
			// be null.
			value = TextUtils.isEmpty(extend.getName()) ? extend.getTitle() : extend.getName();
		} else if (MediaConstant.ACTION_MPLAY.equalsIgnoreCase(action) || ACTION_MPLAY_YOUKU.equalsIgnoreCase(action)) {
			// mplay_bestv and mplay_mi are not listed in any branch, so they return null.
			value = extend.getMedia_id();
		} else if (ACTION_TAG_TOPIC.equalsIgnoreCase(action)){
			value = extend.getTag_id();
		}else if(ACTION_STAR.equalsIgnoreCase(action)){
			value = extend.getActor_id()+"";
		}

		return value;
	}

	/**
	 * Streams of these codes (the HLS-TS ones) are served through the local cache (P2P), so a
	 * CDN play of such a stream switches to P2P and a P2P failure does not fall back to CDN.
	 */
	public static boolean isCachedCode(String code) {
		return isHlsTs(code);
	}

	/**
	 * True for the formal (long video, episode album) media type, 0; the other types are live,
	 * short video, trial and the ad types.
	 */
	public static boolean isAlbum(int mediaType) {
		return mediaType == 0;
	}

	/**
	 * True for a single playable media (a long or a short video), as opposed to topics, groups
	 * and entries.
	 */
	public static boolean isSingleMedia(String action) {
		// Covers the four mplay codes from isMplayType plus the three vplay codes, all ignoring
		// case.
		return isMplayType(action) || ACTION_VPLAY.equalsIgnoreCase(action)
				|| ACTION_VPLAY_YOUKU.equalsIgnoreCase(action) || ACTION_VPLAY_DOUYU.equalsIgnoreCase(action);
	}

	/**
	 * The url without its page parameters (pg, pz), which the list loaders add per page; a url
	 * without a query is returned as it is.
	 */
	public static String formatUrl(String url) {
		// The '?' check keeps query-less urls as they are, since removePageParams would turn them
		// into an empty string.
		if (TextUtils.isEmpty(url) || !url.contains("?")) {
			return url;
		}
		return removePageParams(url);
	}
}
