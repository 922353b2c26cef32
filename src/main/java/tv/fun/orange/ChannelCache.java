/*
 * Pulls the channel_id query value out of a channel URL and keeps a static map from channel id to
 * an integer, where getValue returns 0 for any id never stored.
 */
package tv.fun.orange;

import java.util.HashMap;

public class ChannelCache {
	public static String getChannelId(final String channelUrl) {
		String channelID = "";
		if (channelUrl.contains("channel_id=")) {
			// For "list?channel_id=42&page=1" the text after the key is "42&page=1", which is then
			// cut at '&' to "42"; a URL without the key yields "".
			channelID = channelUrl.substring(channelUrl.indexOf("channel_id=")+"channel_id=".length());
			// channel_id may be the last parameter, with no '&' after it
			int end = channelID.indexOf("&");
			if (end >= 0) {
				channelID = channelID.substring(0, end);
			}
		}
		
		return channelID;
	}
	
	private static HashMap<String, Integer> idCache, valueCache;
	static {
		idCache = new HashMap<String, Integer>();
		valueCache = new HashMap<String, Integer>();
	}
	
	
	public static void putValue(String channelId, int value) {
		valueCache.put(channelId, value);
	}
	
	public static int getValue(String channelId) {
		Integer value = valueCache.get(channelId);
		
		return value == null? 0 : value;
	}
}
