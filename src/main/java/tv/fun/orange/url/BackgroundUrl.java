/*
 * Builds the background request URL from host and path, with UrlBuilder's standard query
 * parameters appended.
 */
package tv.fun.orange.url;

public class BackgroundUrl {
	public static final String ORANGE_HOST = "http://media.example";
	public static final String commonBgUrl = "/tool/background";

	public static String getBackgroundUrl() {
		return UrlBuilder.build(new StringBuffer().append(ORANGE_HOST).append(commonBgUrl).toString());
	}
}
