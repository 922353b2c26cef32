/*
 * Builds the request URLs for the auction and points endpoints. Each id-based builder formats its
 * ids into a fixed endpoint and passes the result through addCommonParams, which appends device,
 * account, app and channel fields, a millisecond timestamp and a signature. getAdUrl builds a
 * shorter query of its own, signed over the same account, channel and timestamp fields.
 * getQueryParameter reads one value back out of a finished URL.
 */
package tv.fun.orange.growth.utils;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.net.URLEncoder;

import tv.fun.orange.common.utils.Md5Util;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.db.AccountHelper;

public class GrowthUrls {

    public static final String ADVERT_GIVE_ORANGE_POINT = "/api/growth/posts/ad?";

    /**
     * Suppresses the lint warning that String.format uses the default locale; the builders below
     * only format plain integers with %d.
     */
    @SuppressLint("DefaultLocale")
    public static String getAuctionDetailUrl(final int auctionId) {
        String url = String.format("https://points-tv.example/api/auction/detail?auctionId=%d", auctionId);
        // No auction ids are passed here, so the sign falls back to the accountId + channel +
        // ctime form.
        url = addCommonParams(url);
        return url;
    }

    @SuppressLint("DefaultLocale")
    public static String getAuctionRankUrl(final int auctionId) {
        String url = String.format("https://points-tv.example/api/auction/rank?auctionId=%d", auctionId);
        url = addCommonParams(url);
        return url;
    }

    @SuppressLint("DefaultLocale")
    public static String getBiddingUrl(final int auctionId, final int biddingPoints) {
        String url = String.format("https://points-tv.example/api/auction/bidding?auctionId=%d&biddingPoints=%d", auctionId, biddingPoints);
        url = addCommonParams(url);
        return url;
    }

    @SuppressLint("DefaultLocale")
    public static String getAuctionItemsUrl(final int auctionId) {
        String url = String.format("https://points-tv.example/api/auction/items?auctionId=%d", auctionId);
        url = addCommonParams(url);
        return url;
    }

    @SuppressLint("DefaultLocale")
    public static String getAuctionRecordUrl(final int auctionId) {
        String url = String.format("https://points-tv.example/api/auction/record?auctionId=%d", auctionId);
        url = addCommonParams(url);
        return url;
    }

    @SuppressLint("DefaultLocale")
    public static String getUseItemUrl(final int auctionId, final int commodityId) {
        String url = String.format("https://points-tv.example/api/auction/use/item?auctionId=%d&commodityId=%d", auctionId, commodityId);
        url = addCommonParams(url);
        return url;
    }

    @SuppressLint("DefaultLocale")
    public static String getUsePointsUrl(final int commodityId) {
        String url = String.format("https://points-tv.example/api/growth/usePoints?commodityId=%d", commodityId);
        url = addCommonParams(url);
        return url;
    }

    @SuppressLint("DefaultLocale")
    public static String getAuctionAwardUrl(final int auctionId) {
        String url = String.format("https://points-tv.example/api/auction/award?auctionId=%d", auctionId);
        url = addCommonParams(url);
        return url;
    }

    /**
     * Unlike the other builders this skips addCommonParams and sends only configType, channelId,
     * accountId, ctime and sign; configType is appended exactly as given, with no URL encoding.
     */
    public static String getAdUrl(String configType) {
        StringBuffer sb = new StringBuffer();
        sb.append("https://points-tv.example");
        sb.append(ADVERT_GIVE_ORANGE_POINT);
        String accountId = AccountHelper.getAccountIdOrDefault();
        String ctime = String.valueOf(System.currentTimeMillis());
        String channelId = NetworkUtils.getChannelId();
        // The signed text concatenates account, channel and time in that order with no separators,
        // using the same ctime that goes into the query.
        String signured = Md5Util.md5Salted(accountId + channelId + ctime, 1);
        sb.append("configType=").append(configType)
                .append("&channelId=").append(channelId)
                .append("&accountId=").append(accountId)
                .append("&ctime=").append(ctime)
                .append("&sign=").append(signured);

        return sb.toString();
    }

    /**
     * Returns a null or empty url unchanged. Of the optional auctionIds only the first one is
     * used, and only to choose the signing input.
     */
    public static String addCommonParams(final String url, int... auctionIds) {

        if (TextUtils.isEmpty(url)) {
            return url;
        }

        String version = NetworkUtils.getVersion();
        String mainModelStr = "";
        try {
            // Spaces are removed from the device model before it is URL-encoded; if encoding
            // throws, the model value stays an empty string.
            mainModelStr = URLEncoder.encode(Build.MODEL.replaceAll(" ", ""), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String chiptype = NetworkUtils.getChipType();
        String mac = NetworkUtils.getMac();
        String accountId = AccountHelper.getAccountIdOrDefault();
        String token = AccountHelper.getAccountTokenOrDefault();
        String brand = NetworkUtils.getBrand();
        String realVersion = NetworkUtils.getRealVersion();
        StringBuffer sb = new StringBuffer(url);
        // Picks the separator from the existing query, so "…/detail?auctionId=5" continues with
        // "&version=" while a bare path gets "?version=".
        if (!url.contains("?")) {
            sb.append("?version=");
        } else {
            sb.append("&version=");
        }
        sb.append(version)
                .append("")
                .append(mainModelStr)
                .append("&mac=")
                .append(mac)
                .append("&chiptype=")
                .append(chiptype)
                .append("&accountId=")
                .append(accountId);
        // The default account id goes out as oldAccountId next to the current accountId.
        sb.append("&oldAccountId=").append(AccountHelper.getDefaultAccountId());
        sb.append("&token=")
                .append(token)
                .append("&brand=")
                .append(brand)
                .append("&realversion=")
                .append(realVersion);
        // The same app type value is sent under both app and appType, and the channel id below
        // under both channelId and channel.
        String appType = AppType.getAppType();
        sb.append("&app=").append(appType);
        sb.append("&appType=").append(appType);
        String channel = NetworkUtils.getChannelId();
        sb.append("&channelId=").append(channel);
        sb.append("&channel=").append(channel);
        // This timestamp must be taken before the sign is built, because the fallback signature
        // includes it.
        String ctime = String.valueOf(System.currentTimeMillis());
        sb.append("&ctime=").append(ctime);

        //添加sign参数，签名算法不一样
        String sign;
        // With ids, e.g. auctionIds = {42}, the signed text is accountId + "42"; with none, it is
        // accountId + channel + ctime.
        if (auctionIds != null && auctionIds.length != 0) {
            sign = Md5Util.md5Salted(accountId + auctionIds[0], 1);
        } else {
            sign = Md5Util.md5Salted(accountId + channel + ctime, 1);
        }
        sb.append("&sign=").append(sign);
        return sb.toString();
    }

    public static String getQueryParameter(String url, String key) {

        // Returns "" for an empty url; otherwise Uri's getQueryParameter gives the decoded value,
        // or null when the key is absent.
        String value = TextUtils.isEmpty(url) ? "" : Uri.parse(url).getQueryParameter(key);
        return value;
    }
}
