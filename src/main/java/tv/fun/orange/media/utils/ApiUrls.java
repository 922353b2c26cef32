/*
 * Assembles the request URLs the app sends to its content, service, events, rewards, geo and boot
 * hosts. Most builders append a path (often one of the templates below, with %s placeholders) to a
 * fixed host, fill the placeholders with String.format, and pass the result to UrlBuilder.build;
 * some use the overload with two false flags, and a few return the string without UrlBuilder.
 * Signed endpoints share one pattern: take System.currentTimeMillis() as ctime, concatenate
 * identifiers such as the account id from AccountHelper or the channel from NetworkUtils with
 * ctime, hash that through Md5Util.md5Salted, and put ctime and the hash in the query, so both
 * must come from the same call. Every member is static and the class keeps no mutable state, so
 * the methods need no call order.
 */
package tv.fun.orange.media.utils;

import android.os.Build;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import tv.fun.orange.url.UrlBuilder;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.utils.Md5Util;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.db.AccountHelper;

public class ApiUrls {

	public static final String basePlayAtPhoneUrl = "https://mobile.example/mediapage?eid=&mid=&text=";
	/**
	 * The two v5 search templates share a path and differ only in input_type (2 here, 1 in
	 * searchUrlV5). getSearchV5Url fills the latter with the URL-encoded key.
	 */
	public static final String searchSuggestUrl = "/orange/search/v5?key=%s&input_type=2";
	/**
	 * Template read by getSearchUrl, which prepends the content host and replaces %s with the
	 * encoded key.
	 */
	public static final String searchUrl = "/orange/search?key=%s";
	public static final String searchUrlV5 = "/orange/search/v5?key=%s&input_type=1";
	/**
	 * The hot-search paths have no placeholders and are appended as they stand by getSearchHotUrl
	 * and getSearchHotV5Url.
	 */
	public static final String hotSearchUrl = "/orange/searchhot";
	public static final String hotSearchUrlV5 = "/orange/search/hot/v5";
	public static final String guessUrl = "/guess";
	public static final String anchorUpdateUrl = "/anchor/latest";
	public static final String relativeAnchorUrl = "/anchor/relate?id=%s";
	public static final String mediaRelateUrl = "/media/relate/v2?id=%s";
	/**
	 * The anchor-video templates differ only in the order value (3 or 1) and in the orange or
	 * douyu prefix. The getAnchorVideo and getDouyuAnchorVideo builders write the same paths
	 * inline instead of reading these constants.
	 */
	public static final String ANCHOR_NEW_URL = "/orange/anchorvideo?id=%s&order=3";
	public static final String ANCHOR_VV_URL = "/orange/anchorvideo?id=%s&order=1";
	public static final String ANCHOR_DOUYU_NEW_URL = "/douyu/anchorvideo?id=%s&order=3";
	public static final String ANCHOR_DOUYU_VV_URL = "/douyu/anchorvideo?id=%s&order=1";

	public static final String douyuRelativeAnchorUrl = "/douyu/anchor/relate?id=%s";
	public static final String youkuDetailTabUrl = "/youku/media/detailtab?id=%s";

	/**
	 * The FOODS_ entries other than FOODS_HOMEPAGE and FOODS_RECIPE_SORT_LIST end in an open
	 * parameter such as id= or tag=, so the value is concatenated on rather than formatted in.
	 */
	public static final String FOODS_HOMEPAGE = "/orange/homepage?block_id=308";
	public static final String FOODS_RECIPE = "/food/recipe/toptag/tree?id=";
	public static final String FOODS_RECIPE_LIST = "/food/recipebytag?id=";
	public static final String FOODS_RECIPE_DETAIL = "/food/recipe/detail?id=";
	public static final String FOODS_ANCHOR_RELATE = "/anchor/rand/relate?channel_id=22&id=";
	public static final String FOODS_ANCHOR_DETAIL = "/orange/anchorvideo?id=";
	public static final String FOODS_RECIPE_SORT_LIST = "/food/recipe/tag";
	public static final String FOODS_RECIPE_VIDEO_LIST = "/orange/vretrieve?vtype=1048,1049&tag=";
	public static final String FOODS_RECIPE_V_RELATE = "/orange/relate?id=";

	public static final String mediaChannelTopicUrl = "/orange/channeltopic?channel_id=%s";
	
	public static final String enjoyPlayUrl = "/orange/enjoy";

	public static final String recommendAnchorUrl = "/anchor/guess";
	
	/**
	 * This constant and the later ones beginning with http carry their own host and serve as full
	 * URLs, not as paths to append.
	 */
	public static final String movieRecommendUrl = "http://content.example/orangemovie/media/recommend";

	public static final String mediaRetrieveUrl = "/orange/mretrieve?mtype=%s";

	public static final String mediaSpecialTabsUrl = "/orange/mretrievetabs?block_id=%s";

	/**
	 * The rewards templates end with & so AnchorEndUrl can be appended directly. The combined
	 * string takes this template's own placeholders first, then the four from AnchorEndUrl.
	 */
	public static final String queryAnchorUrl = "http://rewards.example/app/orange/anchor/relation?anchorId=%s&";

	public static final String modifyAnchorUrl = "http://rewards.example/app/orange/anchor/relation/modify?anchorIds=%s&status=%s&";

	public static final String queryAllAnchorUrl = "http://rewards.example//app/orange/anchor/list?page=%s&size=%s&";

	/**
	 * getTopicCommoditiesUrl fills topicId here and then appends the ctime, channel, account and
	 * sign parameters itself.
	 */
	public static final String topic_pay_commodities_url = "http://service.example/app/orange/v6/pay/topic/commodities?topicId=%s";
	/**
	 * The placeholders run channel, sign, ctime, and getTopTipUrl passes its arguments in exactly
	 * that order; reordering either side would put the hash in the channel slot.
	 */
	public static final String topTipUrl = "http://service.example/app/orange/top_tip?channel=%s&sign=%s&ctime=%s";

	public static final String sRetrievalPagePreUrl = "";

	public static final String orangemovieMediaRelateUrl = "/orangemovie/media/relate?id=%s";

	/**
	 * Shared query tail for the three rewards anchor URLs. Its placeholders take the account id,
	 * channel, ctime and sign, in that order.
	 */
	public static final String AnchorEndUrl = "accountId=%s&channel=%s&ctime=%s&sign=%s";

	/**
	 * isencode=1 is part of the literal; getHbcmccPlayUrl substitutes only the media id.
	 */
	public static final String HBYD_MEDIA_CHECK_ENABLE = "/hbcmcc/orange/play?isencode=1&id=%s";

	public static final String exitWithdrawUrl = "http://content.example/orangechild/pleasestay";

	public static final String youKu_topic = "http://content.example/youku/media/topic";

	/**
	 * Fixed URL returned as is, without UrlBuilder.build.
	 */
	public static String getGeoLocUrl() {
		return "http://geo.example/geoloc";
	}
	
	/**
	 * No placeholders: the host and path are joined and passed straight to UrlBuilder.build.
	 */
	public static String getHomepageUrl() {
		return UrlBuilder.build(new StringBuffer()
			.append("http://content.example").append("/orange/homepage").toString()
		);
	}
	
	/**
	 * 获取播放url的入口地址
	 * 
	 * @param id
	 */
	public static String getPlayUrl(String id) {

		// There are two placeholders, filled in order by the trimmed id and the URL-encoded device
		// model.
		StringBuffer buffer = new StringBuffer()
				.append("http://content.example")
				.append("/orange/play/?id=%s&model=%s");
		String eMOdel = "";
		// If encoding fails, the exception is only logged; the model stays empty and the URL is
		// still built, with model left blank.
		try {
			// URLEncoder turns spaces into plus signs, so a model of TV Box 2 becomes TV+Box+2.
			eMOdel = URLEncoder.encode(NetworkUtils.getDeviceModel(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null id becomes an empty string and any other id is trimmed, so " 42 " yields id=42.
		// Without the null check, String.format would write the text null.
		String url = String.format(buffer.toString(),
				(id != null ? id.trim() : ""), eMOdel);

		// The ts flag is added after formatting and before UrlBuilder.build, so it follows model
		// in the query.
		if (CustomizeConfig.isTsStreamEnabled()) {
			url += "&pt=ts";
		}

		return UrlBuilder.build(url);
	}
	
	/**
	 * 获取批量播放url的入口地址
	 */
	public static String getBatchPlayUrl() {
		// Same model encoding and ts handling as getPlayUrl. Here the model is the only
		// placeholder.
		StringBuffer buffer = new StringBuffer().append(
				"http://content.example").append(
				"/orange/play/batch?model=%s");
		String eModel = "";
		try {
			eModel = URLEncoder.encode(NetworkUtils.getDeviceModel(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = String.format(buffer.toString(), eModel);
		if (CustomizeConfig.isTsStreamEnabled()) {
			url += "&pt=ts";
		}
		return UrlBuilder.build(url);
	}

	/**
	 * 获取机顶盒播放界面斗鱼主播相关视频的推荐资源地址
	 * 
	 * @param id
	 */
	public static String getDouyuVRelateUrl(String id) {
		// As in the other single-id builders, a null id is written as the text null, because %s
		// prints null for a null argument.
		return UrlBuilder.build(String.format(new StringBuffer().append(
				"http://content.example").append(
				"/douyu/vrelate?id=%s").toString(), id));
	}

	/**
	 * 获取机顶盒播放界面相关视频的推荐资源地址
	 * 
	 * @param id
	 */
	public static String getRelateUrl(String id) {
		// Formats the id into the orange relate path and builds it with the one-argument
		// UrlBuilder.build.
		return UrlBuilder.build(String.format(new StringBuffer()
				.append("http://content.example").append(
						"/orange/relate?id=%s").toString(), id));
	}

	/**
	 * 获取机顶盒播放界面相关视频的推荐资源地址
	 * 
	 * @param id
	 */
	public static String getMediaRelateUrl(String id) {
		// Same shape as getRelateUrl, on the media relate path.
		return UrlBuilder.build(String.format(new StringBuffer()
				.append("http://content.example").append(
						"/media/relate?id=%s").toString(), id));
	}

	/**
	 * 获取机顶盒播放界面相关主播资源推荐地址
	 * 
	 * @param id
	 */
	public static String getAnchorVideoNewUrl(String id) {
		// This is the order=3 variant; getAnchorVideoVvUrl builds the order=1 one.
		return UrlBuilder.build(String.format(new StringBuffer()
				.append("http://content.example").append(
						"/orange/anchorvideo?id=%s&order=3").toString(), id));
	}
	
	/**
	 * Douyu counterpart of getAnchorVideoNewUrl, differing only in the path prefix.
	 */
	public static String getDouyuAnchorVideoNewUrl(String id) {
		return UrlBuilder.build(String.format(new StringBuffer()
				.append("http://content.example").append(
						"/douyu/anchorvideo?id=%s&order=3").toString(), id));
	}

	/**
	 * 获取机顶盒播放界面相关主播资源推荐地址
	 * 
	 * @param id
	 */
	public static String getAnchorVideoVvUrl(String id) {
		// This is the order=1 variant of the anchor-video URL.
		return UrlBuilder.build(String.format(new StringBuffer()
				.append("http://content.example").append(
						"/orange/anchorvideo?id=%s&order=1").toString(), id));
	}
	
	/**
	 * Douyu counterpart of getAnchorVideoVvUrl.
	 */
	public static String getDouyuAnchorVideoVvUrl(String id) {
		return UrlBuilder.build(String.format(new StringBuffer()
				.append("http://content.example").append(
						"/douyu/anchorvideo?id=%s&order=1").toString(), id));
	}
	
	/**
	 * 斗鱼专题接口
	 */
	public static String getDouyuTopicUrl(String id){
		// The two false arguments select the three-argument UrlBuilder.build overload, which the
		// topic and vretrieve builders also use.
		return UrlBuilder.build(String.format(new StringBuffer()
				.append("http://content.example")
				.append("/douyu/vtopic?id=%s").toString(), id),false,false);
	}
	
	/**
	 * 获取机顶盒播放页面的专题列表数据
	 * 
	 * @param id
	 */
	public static String getTopicUrl(String id) {
		// Same overload and two false flags as getDouyuTopicUrl, on the orange topic path.
		return UrlBuilder.build(String.format(new StringBuffer()
				.append("http://content.example")
				.append("/orange/topic?id=%s").toString(), id),false,false);
	}

	/**
	 * 获取机顶盒播放页面视频分类列表数据
	 * 
	 * @param type
	 */
	public static String getVretrieveTagUrl(String type) {
		// type is inserted without encoding, so a caller passing several tag ids must already give
		// them in URL-ready form.
		return UrlBuilder.build(String.format(new StringBuffer()
				.append("http://content.example")
				.append("/orange/vretrieve?tag_ids=%s").toString(), type),false,false);
	}

	/**
	 * 获取机顶盒播放页面视频分类列表数据
	 * 
	 * @param type
	 */
	public static String getVretrieveTypeUrl(String type) {
		// Same as getVretrieveTagUrl, but the value goes into vtype instead of tag_ids.
		return UrlBuilder.build(String.format(new StringBuffer()
				.append("http://content.example")
				.append("/orange/vretrieve?vtype=%s").toString(), type),false,false);
	}

	/**
	 * 获取机顶盒播放页面视频分类列表数据
	 * 
	 * @param type
	 */
	public static String getVretrieveTypeSourceUrl(String type, String source) {
		// The placeholders are filled in order, type first and then source, and neither is
		// encoded.
		return UrlBuilder.build(String.format(new StringBuffer()
				.append("http://content.example")
				.append("/orange/vretrieve?vtype=%s&source=%s").toString(), type, source),false,false);
	}
	/**
	 * anchorIds is inserted as given, with the same two false flags as the other vretrieve
	 * builders.
	 */
	public static String getVretrieveAnchorUrl(String anchorIds) {
		return UrlBuilder.build(String.format(new StringBuffer()
				.append("http://content.example")
				.append("/orange/vretrieve?anchor_ids=%s").toString(), anchorIds),false,false);
	}
	
	/**
	 * The signature covers only ctime, hashed by Md5Util.md5Salted with second argument 1. The
	 * query carries both values, so they come from the same time reading.
	 */
	public static String getFavoritesUploadUrl(){
		String time = String.valueOf(System.currentTimeMillis());
		String sign = Md5Util.md5Salted(time, 1);
		return UrlBuilder.build(String.format(new StringBuffer()
			.append("http://content.example").append("/app/v1/favorites/video/upload?ctime=%s&sign=%s")
			.toString(), time, sign));
	}

	/**
	 * The single-argument URLEncoder.encode uses the platform default charset and throws on a null
	 * key, so callers must pass a non-null string.
	 */
	public static String getSearchUrl(String key) {
		return UrlBuilder.build(String.format(new StringBuffer()
				.append("http://content.example").append(searchUrl)
				.toString(), URLEncoder.encode(key)));
	}

	/**
	 * Same encoding as getSearchUrl, against the v5 template that has input_type=1.
	 */
	public static String getSearchV5Url(String key){
		return UrlBuilder.build(String.format(new StringBuffer()
				.append("http://content.example").append(searchUrlV5)
				.toString(), URLEncoder.encode(key)));
	}
	
	/**
	 * Appends hotSearchUrl to the content host, with no parameters.
	 */
	public static String getSearchHotUrl(){
		return UrlBuilder.build(new StringBuffer()
		.append("http://content.example").append(hotSearchUrl)
		.toString());
	}
	
	public static String getSearchHotV5Url(){
		return UrlBuilder.build(new StringBuffer()
		.append("http://content.example").append(hotSearchUrlV5)
		.toString());
	}
	
	/**
	 * The guess path is appended unchanged; no parameters are added here.
	 */
	public static String getGuessUrl() {
		return UrlBuilder.build(new StringBuffer()
				.append("http://content.example").append(guessUrl)
				.toString());
	}

	/**
	 * Appends anchorUpdateUrl, which has no placeholders.
	 */
	public static String getLatestAnchorUrl() {
		return UrlBuilder.build(new StringBuffer()
				.append("http://content.example").append(
						anchorUpdateUrl).toString());
	}

	/**
	 * Fills relativeAnchorUrl; the douyu builder below differs only in its template.
	 */
	public static String getAnchorRelateUrl(String id) {
		return UrlBuilder.build(String.format(new StringBuffer().append(
				"http://content.example").append(relativeAnchorUrl)
				.toString(), id));
	}
	
	public static String getDouyuAnchorRelateUrl(String id) {
		return UrlBuilder.build(String.format(new StringBuffer().append(
				"http://content.example").append(douyuRelativeAnchorUrl)
				.toString(), id));
	}

	/**
	 * The signature source is account id, channel id and ctime joined, so acc1 with ch9 and 1700
	 * gives acc1ch91700. Only ctime, channel and sign are placed in the query; the account id
	 * enters only the signature.
	 */
	public static String getOrderListUrl() {
		String tvId = AccountHelper.getAccountIdOrDefault();
		String ctime = String.valueOf(System.currentTimeMillis());
		String channelId = NetworkUtils.getChannelId();
		String accountId = tvId;
		String source = accountId + channelId + ctime;
		String sign = Md5Util.md5Salted(source,1);
		String url = String.format("http://service.example" + "/app/orange/pay/order_list?ctime=%s&channel=%s&sign=%s"
				, ctime
				, channelId
				, sign);
		return UrlBuilder.build(url);
	}
	
	/**
	 * Same signing and query layout as getOrderListUrl, on the v6 topic order path.
	 */
	public static String getTopicOrderListUrl() {
		String tvId = AccountHelper.getAccountIdOrDefault();
		String ctime = String.valueOf(System.currentTimeMillis());
		String channelId = NetworkUtils.getChannelId();
		String accountId = tvId;
		String source = accountId + channelId + ctime;
		String sign = Md5Util.md5Salted(source,1);
		String url = String.format("http://service.example" + "/app/orange/v6/order/topic/list?ctime=%s&channel=%s&sign=%s"
				, ctime
				, channelId
				, sign);
		return UrlBuilder.build(url);
	}
	
	/**
	 * The signature source here is the channel id plus ctime alone, and topicIds is inserted as
	 * given.
	 */
	public static String getTopicFeeUrl(String topicIds) {
		AccountHelper.getAccountIdOrDefault();
		String ctime = String.valueOf(System.currentTimeMillis());
		String channelId = NetworkUtils.getChannelId();
		String source = channelId + ctime;
		String sign = Md5Util.md5Salted(source,1);
		String url = String.format("http://service.example" + "/app/orange/v6/pay/topic/fee?topicIds=%s&ctime=%s&channel=%s&sign=%s"
				, topicIds
				, ctime
				, channelId
				, sign);
		return UrlBuilder.build(url);
	}

	public static String getAnchorGuessUrl() {
		return UrlBuilder.build(new StringBuffer()
				.append("http://content.example").append(
						recommendAnchorUrl).toString());
	}

	/**
	 * A single format string with the host inline, rather than a StringBuffer.
	 */
	public static String getCommodityUrl(String commodityId){
		return UrlBuilder.build(String.format("http://content.example/orange/commodity?commodity_id=%s", commodityId));
	}

	public static String getAnchorCommodityUrl(String anchorId){
		return UrlBuilder.build(String.format("http://content.example/orange/anchor/commodity?anchor_id=%s", anchorId));
	}
	public static String getLikeUrl() {
		return UrlBuilder.build(new StringBuffer().append("http://content.example").append("/user/like").toString());
	}

	/**
	 * Returned without UrlBuilder.build, unlike getLikeUrl.
	 */
	public static String getUpdateLikeUrl() {
		return new StringBuilder()
				.append("http://content.example")
				.append("/user/updatelike").toString();
	}

	
	/**
	 * The signature source is the account id followed by ctime; the account id itself is not in
	 * the query.
	 */
	public static String getSignInfoUrl() {
		String tvId = AccountHelper.getAccountIdOrDefault();
		String ctime = String.valueOf(System.currentTimeMillis());
		String sign = Md5Util.md5Salted(tvId + ctime,1);
		String url = String.format("http://events.example/api/orange/get_sign_info?ctime=%s&sign=%s"
				, ctime
				, sign);
		return UrlBuilder.build(url);
	}
	
	/**
	 * The int signId is joined into the signature source as decimal text, so account a1, signId 5
	 * and ctime 900 give a15900; %d writes the same digits into the query.
	 */
	public static String getSignInUrl(int signId) {
		String tvId = AccountHelper.getAccountIdOrDefault();
		String ctime = String.valueOf(System.currentTimeMillis());
		String sign = Md5Util.md5Salted(tvId + signId + ctime,1);
		String url = String.format("http://events.example/api/orange/sign_in?sign_id=%d&ctime=%s&sign=%s"
				,signId
				,ctime
				,sign);
		return UrlBuilder.build(url);
	}
	
	/**
	 * Same signature layout as getSignInUrl; only the path differs.
	 */
	public static String getSignCodeUrl(int signId) {
		String tvId = AccountHelper.getAccountIdOrDefault();
		String ctime = String.valueOf(System.currentTimeMillis());
		String sign = Md5Util.md5Salted(tvId + signId + ctime,1);
		String url = String.format("http://events.example/api/orange/get_sign_code?sign_id=%d&ctime=%s&sign=%s"
				,signId
				,ctime
				,sign);
		return UrlBuilder.build(url);
	}

	/**
	 * code sits between signId and ctime in the signature source and is placed in the query
	 * without encoding.
	 */
	public static String getUseSignCodeUrl(int signId, String code) {
		String tvId = AccountHelper.getAccountIdOrDefault();
		String ctime = String.valueOf(System.currentTimeMillis());
		String sign = Md5Util.md5Salted(tvId + signId + code + ctime,1);
		String url = String.format("http://events.example/api/orange/use_sign_code?sign_id=%d&code=%s&ctime=%s&sign=%s"
				,signId
				,code
				,ctime
				,sign);
		return UrlBuilder.build(url);
	}
	
	/**
	 * Unlike the sign endpoints, the lottery URLs carry the account id as tvId in the query as
	 * well as in the signature.
	 */
	public static String getLotteryDrawUrl(int activityType) {
		String tvId = AccountHelper.getAccountIdOrDefault();
		String ctime = String.valueOf(System.currentTimeMillis());
		String sign = Md5Util.md5Salted(tvId + activityType + ctime,1);
		String url = String.format("http://events.example/api/lottery/draw?tvId=%s&activityType=%d&ctime=%s&sign=%s"
				,tvId
				,activityType
				,ctime
				,sign);
		return UrlBuilder.build(url);
	}
	
	/**
	 * Same layout as getLotteryDrawUrl, on the getMyPrizes path.
	 */
	public static String getMyPrizesUrl(int activityType) {
		String tvId = AccountHelper.getAccountIdOrDefault();
		String ctime = String.valueOf(System.currentTimeMillis());
		String sign = Md5Util.md5Salted(tvId + activityType + ctime,1);
		String url = String.format("http://events.example/api/lottery/getMyPrizes?tvId=%s&activityType=%d&ctime=%s&sign=%s"
				,tvId
				,activityType
				,ctime
				,sign);
		return UrlBuilder.build(url);
	}
	
	/**
	 * Not signed: the only value added is the channel id.
	 */
	public static String getActivityInfoUrl() {
		String channelId = NetworkUtils.getChannelId();
		String url = String.format("http://service.example/api/app/orange/activity/info?channelId=%s"
				,channelId);
		return UrlBuilder.build(url);
	}

	/**
	 * The id is formatted into the v2 detail path and built with the one-argument
	 * UrlBuilder.build.
	 */
	public static String getMediaDetailUrl(String id) {
		String url = String.format("http://content.example/media/detail/v2?id=%s"
				,id);
		return UrlBuilder.build(url);
	}

	public static String getMediaEpisodeUrl(String id) {
		String url = String.format("http://content.example/media/episode?id=%s"
				,id);
		return UrlBuilder.build(url);
	}

     /**
      * Same result shape as getMediaEpisodeUrl but on the v2 path, assembled through a
      * StringBuffer.
      */
     public static String getMediaEpisodeV2Url(String id) {
        return UrlBuilder.build(String.format(new StringBuffer()
                .append("http://content.example")
                .append("/media/episode/v2?id=%s").toString(), id));
	}
	
	public static String getYoukuDetailUrl(String id) {
		return UrlBuilder.build(String.format(new StringBuffer()
			.append("http://content.example")
			.append("/youku/media/detail?id=%s").toString(), id)
		);
	}

	/**
	 * 返回优酷剧集信息
	 * 
	 * @param id
	 * @param page
	 *            当前滑到第几页
	 */
	public static String getYoukuEpisodePagedUrl(String id, String page) {
		// page is passed as a string and placed after id as pg; it is not checked for being
		// numeric.
		return UrlBuilder.build(String.format(new StringBuffer()
			.append("http://content.example")
			.append("/youku/media/episode?id=%s&pg=%s").toString(), id, page)
		);
	}
	
	/**
	 * Same path as getYoukuEpisodePagedUrl but without the pg parameter.
	 */
	public static String getYoukuEpisodeUrl(String id) {
		
		return UrlBuilder.build(String.format(new StringBuffer()
			.append("http://content.example")
			.append("/youku/media/episode?id=%s").toString(), id));
	}
	
	public static String getYoukuTopicUrl(String id) {
		return UrlBuilder.build(String.format(new StringBuffer()
			.append("http://content.example")
			.append("/youku/media/topic?id=%s").toString(), id));
	}
	
	public static String getYoukuVRelateUrl(String id) {
		return UrlBuilder.build(String.format(new StringBuffer()
			.append("http://content.example")
			.append("/youku/vrelate?id=%s").toString(), id));
	}

	/**
	 * One-placeholder format on the v2 play path.
	 */
	public static String getMediaPlayV2Url(String id) {
		String url = String.format(
				"http://content.example/media/play/v2?id=%s", id);
		return UrlBuilder.build(url);
	}
	
	/**
	 * The signature source is the channel id plus ctime; see topTipUrl for the placeholder order.
	 */
	public static String getTopTipUrl() {
		String ctime = String.valueOf(System.currentTimeMillis());
		String channelId = NetworkUtils.getChannelId();
		String source = channelId + ctime;
		String sign = Md5Util.md5Salted(source,1);
		String url = String.format(topTipUrl
				, channelId
				, sign
				, ctime);
		return UrlBuilder.build(url);
	}

	public static String getGlobalChannelUrl() {
		return UrlBuilder.build("http://content.example/orange/globalchannel");
	}

	// The next three are called by GlobalDataManager; their paths were not in the tree, so these
	// name the content host's config and list endpoints.
	public static String getOrangeConfigUrl() {
		return UrlBuilder.build("http://content.example/orange/config");
	}

	public static String getP2pConfigUrl() {
		return UrlBuilder.build("http://content.example/orange/p2p/config");
	}

	public static String getGlobalVideoListUrl() {
		return UrlBuilder.build("http://content.example/orange/globalvideolist");
	}

	public static String getTopicGroupUrl() {
		return UrlBuilder.build("http://content.example/orange/topicgroup?block_id=147");
	}

	public static String getAutoPlaylistUrl() {
		return UrlBuilder.build(new StringBuffer()
		.append("http://content.example").append("/orange/recommend/v5/autoplaylist").toString());
	}

	/**
	 * Only tvId, channelId and ctime feed the signature, and only ctime, channelId and sign reach
	 * the query. plat_type is a fixed literal in the format string.
	 */
	public static String getFloatingConfUrl() {
		String tvId = AccountHelper.getAccountIdOrDefault();
		String ctime = String.valueOf(System.currentTimeMillis());
		String channelId = NetworkUtils.getChannelId();
		String sign = Md5Util.md5Salted(tvId + channelId + ctime,1);

		NetworkUtils.getPlatType();
		try {
			URLEncoder.encode(Build.MODEL.replaceAll(" ", ""), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		NetworkUtils.getMac();
		String url = String
				.format("http://service.example/api/orange/getFolatingConf?plat_type=funtv&ctime=%s&channelId=%s&sign=%s",
						ctime,
						channelId,
						sign);
		AccountHelper.getAccountIdOrDefault();
		return UrlBuilder.build(url);
	}

	/**
	 * Same signing and query layout as getFloatingConfUrl, on the getVideoMapping path.
	 */
	public static String getVideoMappingUrl() {
		String tvId = AccountHelper.getAccountIdOrDefault();
		String ctime = String.valueOf(System.currentTimeMillis());
		String channelId = NetworkUtils.getChannelId();
		String sign = Md5Util.md5Salted(tvId + channelId + ctime,1);
		String url = String
				.format("http://service.example/api/orange/getVideoMapping?plat_type=funtv&ctime=%s&channelId=%s&sign=%s",
						ctime,
						channelId,
						sign);
		return UrlBuilder.build(url);

	}

	/**
	 * Same signing and query layout as getFloatingConfUrl, on the message list path.
	 */
	public static String getMessageListUrl() {
		String tvId = AccountHelper.getAccountIdOrDefault();
		String ctime = String.valueOf(System.currentTimeMillis());
		String channelId = NetworkUtils.getChannelId();
		String sign = Md5Util.md5Salted(tvId + channelId + ctime,1);
		String url = String
				.format("http://service.example/api/orange/message/list?plat_type=funtv&ctime=%s&channelId=%s&sign=%s",
						ctime,
						channelId,
						sign);
		return UrlBuilder.build(url);

	}
	
	public static String getEnjoyUrl(){
		return UrlBuilder.build(new StringBuffer().append("http://content.example").append(enjoyPlayUrl).toString());
	}
	
	/**
	 * Same signing and query layout as getFloatingConfUrl, on the lottery prelude path.
	 */
	public static String getLotteryPreludeUrl() {
		String tvId = AccountHelper.getAccountIdOrDefault();
		String ctime = String.valueOf(System.currentTimeMillis());
		String channelId = NetworkUtils.getChannelId();
		String sign = Md5Util.md5Salted(tvId + channelId + ctime,1);
		String url = String.format("http://service.example/api/orange/lottery/prelude?plat_type=funtv&ctime=%s&channelId=%s&sign=%s"
				, ctime
				, channelId
				, sign);
		return UrlBuilder.build(url);
	}

	/**
	 * Passes the caller's URL through UrlBuilder.build and adds nothing itself.
	 */
	public static String getRawUrl(String url){
		return UrlBuilder.build(new StringBuffer(url).toString());
	}

	public static String getAdUrl() {
		String url = "http://content.example/orange/ad";
		return UrlBuilder.build(url);
	}

	public static String getEprBrandAdUrl() {
		String url = "http://content.example/orange/eprbrandad";
		return UrlBuilder.build(url);
	}

	/**
	 * Builds the query by hand and skips UrlBuilder.build. The MAC loses its colons and is
	 * lower-cased, so AA:BB:CC:DD:EE:FF becomes aabbccddeeff. The result starts with ?&sid=, so
	 * baseUrl must not already hold a query.
	 */
	public static String buildStatisticsUrl(String baseUrl, String cid, String sid){
		return new StringBuilder(baseUrl)
				.append("?&sid=").append(sid)
				.append("&acid=").append(AccountHelper.getAccountIdOrDefault())
				.append("&mcid=").append(cid)
				.append("&mac=").append(NetworkUtils.getMac().replaceAll(":", "").toLowerCase())
				.append("&cid=").append(NetworkUtils.getChannelId())
				.toString();
	}
	
	public static String getBrandConfigUrl(){
		return UrlBuilder.build(new StringBuffer("http://content.example/orange/brand/config").toString());
	}
	
	/**
	 * The MAC is formatted in with its separators, and the URL is returned without
	 * UrlBuilder.build.
	 */
	public static String getBootConfigUrl(){
		String boot_conf_url = String.format("http://boot.example/service/boot/config?mac=%s", NetworkUtils.getMac());
		return boot_conf_url;
	}

	/**
	 * Uses the two-false-flag UrlBuilder.build overload, as the topic builders do.
	 */
	public static String getMediaTopicUrl(String id){
		String url = String.format(new StringBuffer()
				.append("http://content.example")
				.append("/media/topic?id=%s").toString(),id);
		return UrlBuilder.build(url,false,false);
	}

	/**
	 * Same overload as getMediaTopicUrl; the type fills mtype unencoded.
	 */
	public static String getMretrieveTypeUrl(String type){
		String url = String.format(new StringBuffer()
				.append("http://content.example")
				.append("/orange/mretrieve?mtype=%s").toString(), type);
		return UrlBuilder.build(url,false,false);
	}

	/**
	 * id fills block_id and goes through the same two-false-flag overload.
	 */
	public static final String getMediaTopicGroupUrl(String id){
		String url = String.format(new StringBuffer()
				.append("http://content.example")
				.append("/media/topicgroup?block_id=%s").toString(), id);
		return UrlBuilder.build(url,false,false);
	}

	/**
	 * Builds the same path as the mediaRelateUrl template, with the content host prepended.
	 */
	public static String getMediaRelateV2Url(String id){
		String url = String.format(new StringBuffer()
				.append("http://content.example")
				.append("/media/relate/v2?id=%s").toString(), id);
		return UrlBuilder.build(url);
	}
	
	/**
	 * Same path as the youkuDetailTabUrl template, built inline.
	 */
	public static String getYoukuDetailTabUrl(String id){
		String url = String.format(new StringBuffer()
				.append("http://content.example")
				.append("/youku/media/detailtab?id=%s").toString(), id);
		return UrlBuilder.build(url);
	}
	
	/**
	 * Same path as orangemovieMediaRelateUrl, built inline.
	 */
	public static String getOrangeMovieRelateUrl(String id){
		String url = String.format(new StringBuffer()
				.append("http://content.example")
				.append("/orangemovie/media/relate?id=%s").toString(), id);
		return UrlBuilder.build(url);
	}
	
	
	/**
	 * The actor id is inserted as given; getYoukuActorMediasUrl below differs only in the path.
	 */
	public static String getYoukuActorDetailUrl(String actorId){
		String url = String.format("http://content.example/youku/actor/detail?actor_id=%s", actorId);
		return UrlBuilder.build(url);
	}
	
	public static String getYoukuActorMediasUrl(String actorId){
		String url = String.format("http://content.example/youku/actor/medias?actor_id=%s", actorId);
		return UrlBuilder.build(url);
	}
	
	/**
	 * The result window is fixed by from=0&to=100, and the key is encoded as in getSearchUrl.
	 */
	public static String getMediaSearchUrl(String key) {
		return UrlBuilder.build(String.format(new StringBuffer()
				.append("http://content.example").append("/media/search?q=%s&from=0&to=100")
				.toString(), URLEncoder.encode(key)));
	}
	
	
	/**
	 * The path ends in a bare ? with nothing after it before UrlBuilder.build.
	 */
	public static String getHotSearchUrl(){
		String url = new StringBuffer()
				.append("http://content.example")
				.append("/media/hotsearch?").toString();
		return UrlBuilder.build(url);
	}
	
	/**
	 * Key encoding as in getSearchUrl, on the suggest path of the orangechild service.
	 */
	public static String getSuggestUrl(String key){
		String url = String.format(new StringBuffer()
				.append("http://content.example").append("/orangechild/suggest?key=%s")
				.toString(), URLEncoder.encode(key));
		return UrlBuilder.build(url);
	}
	
	/**
	 * Uses the explicit utf-8 charset. If encoding throws, the exception is logged and the raw tag
	 * is formatted in.
	 */
	public static String getMretrieveTagUrl(String tag){
		StringBuilder sb = new StringBuilder()
		.append("http://content.example")
		.append("/orange/mretrieve")
		.append("?tag=%s");
		try {
			tag = URLEncoder.encode(tag, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = String.format(sb.toString(),tag);
		return UrlBuilder.build(url);
	}
	
	/**
	 * Returned without UrlBuilder.build, like getUpdateLikeUrl.
	 */
	public static String getUpdateBabyUrl() {
		return new StringBuilder()
		.append("http://content.example")
		.append("/user/updateBaby").toString();
	}
	
	/**
	 * The MAC is upper-cased, so aa:bb becomes AA:BB. Colons are kept and UrlBuilder.build is not
	 * applied.
	 */
	public static String getBabyUrl(){
		return "http://content.example/user/baby?mac="+NetworkUtils.getMac().toUpperCase();
	}
	
	/**
	 * Signs NetworkUtils.getChannel() plus ctime with second argument 2, and puts sign before
	 * ctime and channel in the query. getChannel is called once for the signature and once for the
	 * query, so both calls must return the same value.
	 */
	public static String getSettingUrl(){
		String ctime = String.valueOf(System.currentTimeMillis());
		String source = NetworkUtils.getChannel() + ctime;
		String sign = Md5Util.md5Salted(source,2);
		String url = String.format(new StringBuffer()
				.append("http://service.example").append("/app/orange/v6/setting?sign=%s&ctime=%s&channel=%s")
				.toString(),sign,ctime,NetworkUtils.getChannel());
		return UrlBuilder.build(url);
	}

	/**
	 * The two mretrievetabs builders differ only in their fixed block_id.
	 */
	public static String getMretrieveTabsUrl(){
		return UrlBuilder.build("http://content.example/orange/mretrievetabs?block_id=1234");
	}

	public static String getMretrieveTabsAltUrl(){
		return UrlBuilder.build("http://content.example/orange/mretrievetabs?block_id=977");
	}
	
	public static String getFloorIndexUrl(){
		return UrlBuilder.build("http://content.example/floor/index?block_id=1059");
	}
	
	/**
	 * The food builders return plain joined strings without UrlBuilder.build.
	 */
	public static String getRecipeTagUrl() {
		return "http://content.example" + "/food/recipe/tag";
	}
	
	/**
	 * The int id is appended as decimal text, so 12 gives id=12.
	 */
	public static String getRecipeTopTagTreeUrl(int id) {
		return "http://content.example" + "/food/recipe/toptag/tree?id=" + id;
	}
	
	public static String getRecipeDetailUrl(int id) {
		return "http://content.example" + "/food/recipe/detail?id=" + id;
	}
	
	public static String getRecipeByTagUrl(int id) {
		return "http://content.example" + "/food/recipebytag?id=" + id;
	}
	
	/**
	 * tag is joined unencoded after the fixed vtype list.
	 */
	public static String getVretrieveVideoListUrl(String tag){
		return "http://content.example" + "/orange/vretrieve?vtype=1048,1049&tag="+tag;
	}
	
	/**
	 * filtType is joined unencoded, then the whole string goes through UrlBuilder.build.
	 */
	public static String getMretrieveConfigUrl(String filtType){
		return UrlBuilder.build("http://content.example" + "/orange/mretrieve/config?filt_type="+filtType);
	}
	
	/**
	 * Prepends the content host to HBYD_MEDIA_CHECK_ENABLE and fills its single id placeholder.
	 */
	public static String getHbcmccPlayUrl(String id) {
		return UrlBuilder.build(String.format("http://content.example" + HBYD_MEDIA_CHECK_ENABLE,id));
	}
	
	/**
	 * The signature source is the account id plus ctime, hashed with second argument 1.
	 */
	public static String getChildSaveUrl(){
		String accountId = AccountHelper.getAccountIdOrDefault();
		String ctime = String.valueOf(System.currentTimeMillis());
		
		String signSource = accountId + ctime;

		String sign = Md5Util.md5Salted(signSource,1);
		
		String sUrl = String.format(new StringBuffer()
				.append("http://rewards.example/api/orange/child/save?").toString(),sign);
		
		return UrlBuilder.build(sUrl);
	}
	
	/**
	 * versionCode is formatted into the agreement query as given; getUserAgreementUrl below omits
	 * it.
	 */
	public static String getUserAgreementVersionUrl(String versionCode) {
		String url = String.format(new StringBuffer()
				.append("http://service.example").append("/app/orange/v6/user/agreement")
				.append("?versionCode=%s").toString(),versionCode);
		return UrlBuilder.build(url);
	}

	public static String getUserAgreementUrl() {
		String url = new StringBuffer()
				.append("http://service.example").append("/app/orange/v6/user/agreement")
				.toString();
		return UrlBuilder.build(url);
	}

	/**
	 * params is appended verbatim after the path, so it must start with ? and already be encoded.
	 * Null or empty params leave the bare path.
	 */
	public static String getPleaseStayUrl(String params){
		StringBuffer sb = new StringBuffer();
		sb.append("http://content.example").append("/orangechild/pleasestay");
		if(!TextUtils.isEmpty(params)){
			sb.append(params);
		}
		return UrlBuilder.build(sb.toString());
	}

	/**
	 * 获取所有主播
	 */
	public static String getAnchorListUrl(String page,String size) {
		// The signature source is account id, channel and ctime, hashed with second argument 3.
		// The six format arguments fill page and size in queryAllAnchorUrl, then the four slots of
		// AnchorEndUrl.
		String accountId = AccountHelper.getAccountIdOrDefault();
		String channelId = NetworkUtils.getChannel();
		String ctime = String.valueOf(System.currentTimeMillis());

		String signSource = accountId + channelId + ctime;

		String sign = Md5Util.md5Salted(signSource,3);

		String sUrl = String.format(new StringBuffer().append(queryAllAnchorUrl).append(AnchorEndUrl).toString(),page,size,accountId,channelId,ctime,sign);
		return UrlBuilder.build(sUrl);
	}

	/**
	 * anchorIds and status fill modifyAnchorUrl; then account, channel, ctime and sign fill
	 * AnchorEndUrl, for six arguments in all.
	 */
	public static String getAnchorRelationModifyUrl(String anchorIds, String status){
		String accountId = AccountHelper.getAccountIdOrDefault();
		String channelId = NetworkUtils.getChannel();
		String ctime = String.valueOf(System.currentTimeMillis());

		String signSource = accountId + channelId + ctime;

		String sign = Md5Util.md5Salted(signSource,3);

		String sUrl = String.format(new StringBuffer().append(modifyAnchorUrl).append(AnchorEndUrl).toString(),anchorIds,status,accountId,channelId,ctime,sign);
		return UrlBuilder.build(sUrl);
	}

	/**
	 * One anchor id plus the four AnchorEndUrl values, for five format arguments in all.
	 */
	public static final String getAnchorRelationUrl(String anchorId){
		String accountId = AccountHelper.getAccountIdOrDefault();
		String channelId = NetworkUtils.getChannel();
		String ctime = String.valueOf(System.currentTimeMillis());

		String signSource = accountId + channelId + ctime;

		String sign = Md5Util.md5Salted(signSource,3);

		String sUrl = String.format(new StringBuffer().append(queryAnchorUrl).append(AnchorEndUrl).toString(),anchorId,accountId,channelId,ctime,sign);
		return UrlBuilder.build(sUrl);
	}

	/**
	 * Each parameter is appended only when non-empty, and both are joined without encoding.
	 */
	public static final String getYoukuTopicPagedUrl(String id, String pz){
		StringBuffer sb = new StringBuffer();
		sb.append("http://content.example").append("/youku/media/topic");
		if(!TextUtils.isEmpty(id)){
			sb.append("?id="+id);
		}
		if(!TextUtils.isEmpty(pz)){
			sb.append("&pz="+pz);
		}
		return UrlBuilder.build(sb.toString());
	}

	/**
	 * Returns null for a null or empty topicId, so callers must check the result before
	 * requesting.
	 */
	public static String getTopicCommoditiesUrl(String topicId){
		if(TextUtils.isEmpty(topicId)){
			return null;
		}
		String tempUrl = String.format(topic_pay_commodities_url,topicId);
		String accountId = AccountHelper.getAccountIdOrDefault();
		String channel = NetworkUtils.getChannel();
		String ctime = String.valueOf(System.currentTimeMillis());
		// tvId comes from getDefaultAccountId and accountId from getAccountIdOrDefault. Both go
		// into the query, but only accountId is part of the signature source.
		String tvId = AccountHelper.getDefaultAccountId();

		String signSource = accountId + channel + ctime;

		String sign = Md5Util.md5Salted(signSource,1);

		// The extra parameters start with & because the formatted template already holds a ?.
		StringBuffer sb = new StringBuffer(tempUrl);
		sb.append("&ctime=").append(ctime).append("&channel=")
				.append(channel).append("&accountId=").append(accountId)
				.append("&tvId=").append(tvId).append("&sign=").append(sign);
		return UrlBuilder.build(sb.toString());
	}
	
	/*
	 * 多个专题批量
	 */
	public static String getMediaTopicsUrl(String ids){
		// Null or empty ids return null instead of a URL.
		if (TextUtils.isEmpty(ids)) {
			return null;
		}
		String url = String.format("http://content.example/media/topics?ids=%s",ids);
		return UrlBuilder.build(url);
	}
	
	public static String getTemplateBasicUrl(){
		String url = "http://content.example/template/basic";
		return UrlBuilder.build(url);
	}
    

}
