/*
 * Pay and play type codes as interface constants, implicitly public static final; MediaConstant's
 * VIP checks match PAY_VIP, PAY_VIP_YOUKU and PAY_VOD ignoring case.
 */
package tv.fun.orange.media.constants;

public interface VipConst {

	public final static String VPLAY_TYPE_FUN = "vplay";
	public final static String MPLAY_TYPE_FUN = "mplay";
	public final static String MPLAY_TYPE_YOUKU = "media_youku";
	public final static String PAY_FREE = "free";
	public final static String PAY_VIP = "vipfree";
	public final static String PAY_VIP_YOUKU = "youkuvip";
	public final static String PAY_VOD = "vod";

}
