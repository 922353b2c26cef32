/*
 * Static helpers for the ad module. They build query strings describing the device and request for
 * config and deliver calls, fetch text over HTTP GET, send ad monitoring and error reports, create
 * single-item local ad beans, and map remote ad material to files under a local video directory.
 * Query builders collect values in a map and join them through mapToStringParams, while the GET
 * helpers open a connection directly or through ProxyHost and return the body with its lines
 * joined. Monitor reports are queued through sendAdReport, and error reports take their endpoint
 * from the config returned by getAdConfig. The one mutable shared state is the cached config, set
 * only once server config data parses.
 */
package tv.fun.advert.bean;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

import tv.fun.advert.R;
import tv.fun.advert.api.AdvertApi;
import tv.fun.advert.util.SharePreferenceUtil;
import tv.fun.com.funnet.proxy.ProxyHost;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.router.bean.IMonitor;
import tv.fun.orange.router.bean.IRequestParams;

/**
 * Every field and method is static, so callers never create instances.
 */
public class UrlBean {
	
	public static final String TAG = "UrlBean";
			
    /**
     * 可跳过广告
     */
	public static final String CAN_SKIP_AD = "1";

	/**
	 * 可跳过广告且不上报监播
	 */
	public static final String CAN_SKIP_AD_NO_MONOTOR = "skip_ad_no_monitor";
	
	public static final String AUDIO_FILE_SUFFIX = ".mp3";
	public static final String PIC_FILE_SUFFIX = ".png";
    public static final String BS_AD_PATH="/funtvAd/";
    /**
     * getLocalPath prefixes this directory to a URL's last path segment, and isFileExist checks
     * and touches files here.
     */
    public static final String PATH = "/data/video/";
    /**
     * Both context-based deliver builders send this value as aspectRadio.
     */
    public static final String VIDEO_ASPECT_RADIO = "16:9";
    public static final String IS_NOT_VIP = "";
    
    private static final String PIC_AD_FORMAT_JPG = "jpg";
    private static final String PIC_AD_FORMAT_PNG = "png";
    /**
     * This is public, but isPicAd matches only jpg and png, so a gif format is not treated as a
     * picture ad there.
     */
    public static final String PIC_AD_FORMAT_GIF = "gif";
    private static final String VIDOE_AD_FORMAT_MP4 = "mp4";
    
    /**
     * reportAdPlayStart sends only point 0. reportAdWithPosition handles only points above zero,
     * so neither start nor end (-1) entries go through it.
     */
    public static final int POINT_START = 0;
    public static final int POINT_END = -1;
    
	public static final String KEY_URL = "url";
	public static final String KEY_PROVIDER = "provider";
	/**
	 * Monitor URLs from this provider get a t= offset appended before they are sent.
	 */
	public static final String OBRILOR_REPORT = "obrilor";
    /**
     * isFileExist uses this action and the extra keys below to request a background P2P download
     * of a missing file.
     */
    private static final String ACTION_ADD_P2P_TASK = "obrilor.intent.action.ADD_P2P_TASK";
    private static final String ADD_P2P_TASK_URL_KEY = "url";
    private static final String ADD_P2P_TASK_CHECKSUM_KEY = "checksum";
    private static final String ADD_P2P_TASK_TASKID_KEY = "taskId";

	public static final String OS_NAME = "android";
	public static final String PRODUCT_NAME = "FunTV";
    
    /**
     * This is the fallback error-report endpoint; reportAdError replaces it with the config's
     * errorlog URL when that is non-empty.
     */
    public static final String DEFAULT_ERROR_REPORT_URL = "http://stat.adstats.example/business/ftv_ad_errorlog?";

	// 参数
    public static final String PARAM_RPROTOCOL = "rprotocol=";
    public static final String PARAM_CHANNEL = "oc";
    public static final String PARAM_SDK_VER = "sdkver";
    public static final String PARAM_UID = "uid";
    public static final String PARAM_MID = "mid";
    public static final String PARAM_MAT_ID = "matid";
    public static final String PARAM_VER = "ver";
    public static final String PARAM_MAC = "mac";
    public static final String PARAM_MAC1 = "mac1";
    public static final String PARAM_DEV = "dev";
    public static final String PARAM_SCREEN = "screen";
    public static final String PARAM_AID = "aid";
    public static final String PARAM_FREE_CHANNELS = "freeChannels";
    public static final String PARAM_ROUTER_MAC = "tmac";
    public static final String PARAM_WIFI_AP_NAME = "wifi_ap_name";
    public static final String PARAM_WIFI_RSSI = "wifi_rssi";
    public static final String PARAM_SN = "sn";
    /**
     * Only getDeliverParamsMap(IRequestParams) uses these two private keys.
     */
    private static final String PARAM_TIPS = "tip";
    private static final String PARAM_TIPEN = "tipen";
    public static final String PARAM_CLIENT_REQ_ID = "clientReqId";
    public static final String PARAM_AD = "ad";
    public static final String PARAM_DELIVER_VER = "deliver_ver";
    public static final String PARAM_OS_VER = "osver";
    public static final String PARAM_OS = "os";
    public static final String PARAM_FRTS = "frts";
    public static final String PARAM_ACCESS = "access";
    public static final String PARAM_ASPECT_RADIO = "aspectRadio";
    public static final String PARAM_CHIP = "chip";
    public static final String PARAM_IS_VIP = "isvip";
    public static final String PARAM_VCHANNEL = "vchannel";
    public static final String PARAM_VIDEO_ID = "videoid";
    public static final String PARAM_LIVE_ID = "liveid";
    public static final String PARAM_TV_LIVE_ID = "tvliveid";
    public static final String PARAM_VID = "vid";
    public static final String PARAM_PROJECT_ID = "progid";
    public static final String PARAM_PAGE = "page";
    public static final String PARAM_INDEX = "index";
    public static final String PARAM_TAB = "tab";
    public static final String PARAM_DURATION = "duration";
    public static final String PARAM_BRAND = "brand";
    public static final String PARAM_FORECHANNEL = "foreChannel";
    public static final String PARAM_REORDER = "reorder";
    public static final String PARAM_PGCID = "pgcId";
    public static final String PARAM_AP = "ap";
    public static final String PARAM_CLIENT = "client";
    public static final String PARAM_EC = "ec";
    public static final String PARAM_FID = "fid";
    public static final String PARAM_APP_TYPE = "appType";
    
	public static final String MATERIAL_TYPE_IMAGE = "image";
	public static final String MATERIAL_TYPE_VIDEO = "video";
	public static final String MATERIAL_TYPE_H5 = "h5";
	public static final String MATERIAL_TYPE_ACTIVITY = "activity";

	/** 广告时长无效时使用的默认值 */
	public static final int SKIP_AD_TIME = 5;

    /**
     * Gives the same answer and side effects as isFileExist. An existing file has its modified
     * time refreshed, and a missing one with a checksum starts a P2P task. The result stays false
     * until the file is on disk.
     */
    public static boolean isPreLoad(String url, String checksum, int taskId) {
    	return isFileExist(url, checksum, taskId);
    }

	/**
	 * True only for the h5 type, compared case-insensitively, with a non-empty source. For
	 * example, ("H5", "x") gives true and ("H5", "") gives false.
	 */
	public static boolean isLandAdverts(String fs_materialType, String fs_materialSrc) {

		if (MATERIAL_TYPE_H5.equalsIgnoreCase(fs_materialType)
				&& !TextUtils.isEmpty(fs_materialSrc)) {
			return true;
		}

		return false;
	}
	
	/**
	 * media must not be null. The check needs an ad cast of h5 material type with a non-empty URL.
	 */
	public static boolean isLandAdvertMedia(MediaExtend media) {
		if (media.isAdvertCast() && MATERIAL_TYPE_H5.equalsIgnoreCase(media.getFs_material_type())
				&& !TextUtils.isEmpty(media.getUrl())) {
			return true;
		}
		
		return false;
	}
    
    /**
     * Unlike isLandAdvertMedia, this checks the format rather than the material type and ignores
     * the URL.
     */
    public static boolean isFeedH5AdMedia(MediaExtend media) {
    	if (media.isAdvertCast() && MATERIAL_TYPE_H5.equalsIgnoreCase(media.getFormat())) {
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * Picture here means jpg or png only, as decided by isPicAd.
     */
    public static boolean isFeedImageAdMedia(MediaExtend media) {
    	if (media.isAdvertCast() && isPicAd(media.getFormat())) {
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * Set only when server data from AdvertApi.getConfigData parses. It stays null otherwise, so
     * every later call retries the fetch.
     */
    private static AdConfigBean mConfig = null;
    /**
     * Returns the cached config if set; otherwise it asks AdvertApi.getConfigData and caches the
     * parsed result. When that yields nothing, it starts AdvertApi.getConfig on a work thread.
     * Meanwhile it returns the config parsed from the advert_config preference, without caching
     * it. It returns null if that parse fails or no stored value exists. A parse failure of server
     * data also leaves the cache empty and returns null.
     */
    public static AdConfigBean getAdConfig() {
    	Log.i(TAG, "getAdConfig, mConfig:" + mConfig);
    	if (mConfig == null) {
    		final RequestParams params = getAdvertRequestParams();
    		String configData = AdvertApi.getConfigData(GlobalApplication.getApplication(), params);
    		Log.i(TAG, "getAdConfig, configData:" + configData);
    		if (!TextUtils.isEmpty(configData)) {
    			try {
					mConfig = JSON.parseObject(configData, AdConfigBean.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
    		} else {
    			Log.d(TAG, "==使用本地Config==");
    			// The server fetch runs off the caller's thread, so this call returns stored data
    			// without waiting for it.
    			GlobalApplication.getInstance().runOnWorkThread(new Runnable() {
					@Override
					public void run() {
						// 从服务端获取Config信息
						AdvertApi.getConfig(GlobalApplication.getApplication(), params);
					}
				});
    			// 尝试获取本地Config信息
    			String localConfigData = SharePreferenceUtil
    						.getInstance(GlobalApplication.getApplication())
    						.getShareString("advert_config");
		        if (localConfigData != null) {
		        	try {
		        		return JSON.parseObject(localConfigData, AdConfigBean.class);
		        	} catch (Exception e) {
						e.printStackTrace();
						return null;
					}
		        }
    		}
    	}
    	return mConfig;
    }
    
    /**
     * Returns the UTF-8 body, or null on any failure. Failures include a malformed URL and an HTTP
     * error status that makes getInputStream throw.
     */
    public static String requestByGet(String url) {
        Log.d(TAG, "Request url:" + url);
        String result = null;
        URL urlConnection = null;
        HttpURLConnection http = null;
        InputStream urlStream = null;
        BufferedReader reader = null;
        try {
			urlConnection = new URL(url);
			// The URL object is built before either path, so a malformed URL fails before
			// ProxyHost or the direct connection is touched.
			if (ProxyHost.isEnabled()) {
				http = ProxyHost.openProxyConnection(url);
			} else {
				http = (HttpURLConnection) urlConnection.openConnection();
			}
			
			// Asks the server for an uncompressed body, which the reader below decodes as UTF-8
			// text. Both connect and read time out after 5000 ms.
			http.setRequestProperty("Accept-Encoding", "identity");
			http.setRequestProperty("connection", "Keep-Alive");
			http.setRequestProperty("User-agent", getUserAgent());
			http.setConnectTimeout(5000);
			http.setReadTimeout(5000);
			
			urlStream = http.getInputStream();
			
			reader = new BufferedReader(new InputStreamReader(urlStream, "utf-8"));
			StringBuffer buffer = new StringBuffer();
			String line = null;
			// readLine drops line terminators, so a body of "a\nb" comes back as "ab".
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
			}
			// disconnect is also called in finally, so the connection is released on an exception
			// too.
			http.disconnect();
			Log.d(TAG, "Requst success，data is:" + buffer.toString());
			result = buffer.toString();
		} catch (MalformedURLException e) {
			Log.e(TAG, "Request url MalformedURLException.");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, "Request IOException.");
			e.printStackTrace();
		} catch (Exception e) {
			Log.e(TAG, "Request Exception.");
			e.printStackTrace();
		} finally {
			// Resources are closed as reader, then raw stream, then connection. A failure to close
			// is only logged and does not change the result.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if (urlStream != null) {
				try {
					urlStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if (http != null) {
				http.disconnect();
			}
		}
		
        return result;
    }

    /** 获取广告配置的请求参数 */
    public static RequestParams getAdvertRequestParams() {
    	// MACs are run through convertMac here. A value like aa:bb:cc:dd:ee:ff reaches later
    	// builders as AABBCCDDEEFF.
    	RequestParams params = new RequestParams();
    	params.clinet = "ftv_orange_app";
    	params.filename = "ftv-orange_aconfig";
    	params.isWifiConnect = NetworkUtils.isWifiConnect(GlobalApplication.getApplication());
    	// Screen is written as width*height, for example 1920*1080.
    	params.screen = GlobalApplication.screenWidth+"*"+GlobalApplication.screenHeight;
    	params.mac = NetworkUtils.getMac();
    	// convertMac would also pass null through; the check only skips the call.
    	if (params.mac != null) {
    		params.mac = convertMac(params.mac);
    	}
    	params.wifiMac = NetworkUtils.getWifiMac();
    	if (params.wifiMac != null) {
    		params.wifiMac = convertMac(params.wifiMac);
    	}
    	params.appVer = NetworkUtils.getAppVer();
    	params.channel = NetworkUtils.getChannel();
    	params.aid = NetworkUtils.getAid(GlobalApplication.getApplication());
    	return params;
    }
    
    /**
     * Builds the config query from the params plus build fields. Each call adds a fresh random
     * clientReqId, so repeated calls produce different strings. mac comes from the Wi-Fi MAC and
     * mac1 from the other MAC. Each has colons stripped and is left out when empty.
     */
    public static String getConfigParams(IRequestParams params) {
		Map<String,String> param = new HashMap<>();
		param.put(PARAM_CLIENT, params.getClinet());
		param.put(PARAM_VER, Build.VERSION.INCREMENTAL);
		// The keys file and sdkVer are written literally here. The context-based deliver builders
		// send the app version under sdkver instead.
		param.put("file", params.getFilename());
		param.put("sdkVer", params.getAppVer());
		param.put(PARAM_CHANNEL, params.getChannel());
		param.put(PARAM_SCREEN, params.getScreen());
		param.put(PARAM_AID, params.getAid());
		// Spaces are removed from the model name, so "A B 1" becomes "AB1".
		String dev = Build.MODEL.replaceAll(" ", "");
		param.put(PARAM_DEV, dev);
		String mac = params.getWifiMac();
		if (!TextUtils.isEmpty(mac)) {
			param.put(PARAM_MAC, mac.replaceAll(":", ""));
		}
		mac = params.getMac();
		if (!TextUtils.isEmpty(mac)) {
			param.put(PARAM_MAC1, mac.replaceAll(":", ""));
		}
		String osver = Build.VERSION.RELEASE;
		param.put(PARAM_OS_VER, osver);
		param.put(PARAM_OS, OS_NAME);
		UUID uuid = UUID.randomUUID();
		param.put(PARAM_CLIENT_REQ_ID, uuid.toString());
		String appType = AppType.getAppType();
		param.put(PARAM_APP_TYPE, appType);
		return mapToStringParams(param);
	}

	/**
	 * Builds the deliver query for a playback context. The client, v1 deliver version, device, OS,
	 * MAC, network, screen and channel fields are always set, and each optional id is added only
	 * when non-empty. freeChannels is put without a check, so a null value reaches
	 * mapToStringParams and is written as the text null.
	 */
	public static String getDeliverParamsMap(Context context, String vchannel, String mid, String vid, String progid,
											 String isVip, String liveid, String videoid, String adfree,
											 String page, String index, String freeChannels, String tab) {
		Map<String,String> param = new HashMap<>();
		param.put(PARAM_CLIENT, "ftv_orange_app");
		param.put(PARAM_VER, Build.VERSION.INCREMENTAL);
		String dev = Build.MODEL;
		dev = dev.replaceAll(" ", "");
		param.put(PARAM_DEV, dev);

		UUID uuid = UUID.randomUUID();
		param.put(PARAM_CLIENT_REQ_ID, uuid.toString());

		param.put(PARAM_DELIVER_VER, "v1");
		param.put(PARAM_AID, NetworkUtils.getAid(context));
		param.put(PARAM_OS, OS_NAME);
		String osver = Build.VERSION.RELEASE;
		param.put(PARAM_OS_VER, osver);
		param.put(PARAM_FRTS, "1");
		String mac = NetworkUtils.getWifiMac();
		if (mac != null) {
			param.put(PARAM_MAC, convertMac(mac));
		}
		String mac1 = NetworkUtils.getMac();
		if (mac1 != null) {
			param.put(PARAM_MAC1, convertMac(mac1));
		}

		param.put(PARAM_FREE_CHANNELS, freeChannels);

		// access is 1 on Wi-Fi and 2 otherwise.
		param.put(PARAM_ACCESS, NetworkUtils.isWifiConnect(context) ? "1" : "2");
		param.put(PARAM_SDK_VER, NetworkUtils.getAppVer());
		int screenW = GlobalApplication.screenWidth;
		int screenH = GlobalApplication.screenHeight;
		param.put(PARAM_SCREEN, screenW + "*" + screenH);
		param.put(PARAM_ASPECT_RADIO, VIDEO_ASPECT_RADIO);
		param.put(PARAM_CHANNEL, NetworkUtils.getChannel());
		param.put(PARAM_CHIP, NetworkUtils.getChip());
		
		// isvip is always present, as an empty value when none is given.
		if (TextUtils.isEmpty(isVip)) {
			param.put(PARAM_IS_VIP, "");
		} else {
			param.put(PARAM_IS_VIP, isVip);
		}

		if (!TextUtils.isEmpty(vchannel)) {
			param.put(PARAM_VCHANNEL, vchannel);
		}

		if (!TextUtils.isEmpty(mid)) {
			param.put(PARAM_MID, mid);
		}
		if (!TextUtils.isEmpty(videoid)) {
			param.put(PARAM_VIDEO_ID, videoid);
		}

		if (!TextUtils.isEmpty(vid)) {
			param.put(PARAM_VID, vid);
		}

		if (!TextUtils.isEmpty(progid)) {
			param.put(PARAM_PROJECT_ID, progid);
		}

		// The same live id is sent under both tvliveid and liveid.
		if (!TextUtils.isEmpty(liveid)) {
			param.put(PARAM_TV_LIVE_ID, liveid);
			param.put(PARAM_LIVE_ID, liveid);
		}

		if (!TextUtils.isEmpty(page)) {
			param.put(PARAM_PAGE, page);
		}

		if (!TextUtils.isEmpty(index)) {
			param.put(PARAM_INDEX, index);
		}

		// tab is the only value URL-encoded here, as UTF-8; "a b" becomes "a+b". If encoding
		// throws, the key is left out.
		if (!TextUtils.isEmpty(tab)) {
			try {
				param.put(PARAM_TAB, URLEncoder.encode(tab, "utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The router MAC gates the Wi-Fi fields. With it, tmac, AP name and RSSI are all added,
		// even if the last two are null. Without it, none of the three is added.
		String tmac = NetworkUtils.getRouterMac();
		if (!TextUtils.isEmpty(tmac)) {
			param.put(PARAM_ROUTER_MAC, tmac);

			String apName = NetworkUtils.getWifiApName();
			param.put(PARAM_WIFI_AP_NAME, apName);

			String rssi = NetworkUtils.getWifiRssi();
			param.put(PARAM_WIFI_RSSI, rssi);
		}
		
		param.put(PARAM_APP_TYPE, AppType.getAppType());

		// 按分钟记录的播放时长换算为秒
		int playTime = PrefsHelper.getInstance().getInt("key_play_mission_time", 0);
		// A stored 3 gives duration=180; with nothing stored, the default 0 gives duration=0.
		param.put(PARAM_DURATION, String.valueOf(playTime * 60));
		
		return mapToStringParams(param);
	}
	
	/**
	 * Variant for list pages. It sends the same base fields as the playback builder, but takes
	 * foreChannel, reorder and pgcId instead of content ids. It adds neither appType nor
	 * freeChannels.
	 */
	public static String getDeliverParamsMap(Context context, String foreChannel, String reorder, String pgcId, String isVip, String tab) {
		Map<String,String> param = new HashMap<>();

		param.put(PARAM_CLIENT, "ftv_orange_app");
		param.put(PARAM_VER, Build.VERSION.INCREMENTAL);
		String dev = Build.MODEL;
		dev = dev.replaceAll(" ", "");
		param.put(PARAM_DEV, dev);

		UUID uuid = UUID.randomUUID();
		param.put(PARAM_CLIENT_REQ_ID, uuid.toString());

		param.put(PARAM_DELIVER_VER, "v1");
		param.put(PARAM_AID, NetworkUtils.getAid(context));
		param.put(PARAM_OS, OS_NAME);
		
		String osver = Build.VERSION.RELEASE;
		param.put(PARAM_OS_VER, osver);
		param.put(PARAM_FRTS, "1");

		String mac = NetworkUtils.getWifiMac();
		if (mac != null) {
			param.put(PARAM_MAC, convertMac(mac));
		}

		String mac1 = NetworkUtils.getMac();
		if (mac1 != null) {
			param.put(PARAM_MAC1, convertMac(mac1));
		}

		param.put(PARAM_ACCESS, NetworkUtils.isWifiConnect(context) ? "1" : "2");
		param.put(PARAM_SDK_VER, NetworkUtils.getAppVer());
		int screenW = GlobalApplication.screenWidth;
		int screenH = GlobalApplication.screenHeight;
		param.put(PARAM_SCREEN, screenW + "*" + screenH);
		param.put(PARAM_ASPECT_RADIO, VIDEO_ASPECT_RADIO);
		param.put(PARAM_CHANNEL, NetworkUtils.getChannel());
		param.put(PARAM_CHIP, NetworkUtils.getChip());

		if (TextUtils.isEmpty(isVip)) {
			param.put(PARAM_IS_VIP, "");
		} else {
			param.put(PARAM_IS_VIP, isVip);
		}
		
		if (!TextUtils.isEmpty(foreChannel)) {
			param.put(PARAM_FORECHANNEL, foreChannel);
		}

		if (!TextUtils.isEmpty(reorder)) {
			param.put(PARAM_REORDER, reorder);
		}
		
		if (!TextUtils.isEmpty(pgcId)) {
			param.put(PARAM_PGCID, pgcId);
		}

		if (!TextUtils.isEmpty(tab)) {
			try {
				param.put(PARAM_TAB, URLEncoder.encode(tab, "utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		String tmac = NetworkUtils.getRouterMac();
		if (!TextUtils.isEmpty(tmac)) {
			param.put(PARAM_ROUTER_MAC, tmac);
			String apName = NetworkUtils.getWifiApName();
			param.put(PARAM_WIFI_AP_NAME, apName);
			String rssi = NetworkUtils.getWifiRssi();
			param.put(PARAM_WIFI_RSSI, rssi);
		}
		// 按分钟记录的播放时长换算为秒
		int playTime = PrefsHelper.getInstance().getInt("key_play_mission_time", 0);
		param.put(PARAM_DURATION, String.valueOf(playTime * 60));
		
		return mapToStringParams(param);
	}
	
	/** 根据请求参数拼接广告分发请求的参数 */
	public static String getDeliverParamsMap(IRequestParams params) {
		// MACs, screen, channel and app version are taken from params as given, unlike the
		// context-based builders, which run convertMac. ip, tip and tipen are put even when null.
		Map<String,String> param = new HashMap<>();
		param.put(PARAM_CLIENT, "ftv_orange_app");
		param.put(PARAM_VER, Build.VERSION.INCREMENTAL);
		String dev = Build.MODEL;
		dev = dev.replaceAll(" ", "");
		param.put(PARAM_DEV, dev);

		UUID uuid = UUID.randomUUID();
		param.put(PARAM_CLIENT_REQ_ID, uuid.toString());

		param.put(PARAM_DELIVER_VER, "v1");
		param.put(PARAM_OS, OS_NAME);
		String osver = Build.VERSION.RELEASE;
		param.put(PARAM_OS_VER, osver);
		param.put(PARAM_AID, params.getAid());
		param.put(PARAM_FRTS, "1");

		String mac = params.getWifiMac();
		if (mac != null) {
			param.put(PARAM_MAC, mac);
		}

		String mac1 = params.getMac();
		if (mac1 != null) {
			param.put(PARAM_MAC1, mac1);
		}

		param.put(PARAM_ACCESS, params.isWifiConnect() ? "1" : "2");
		param.put("sdkVer", params.getAppVer());

		param.put(PARAM_SCREEN, params.getScreen());
		param.put(PARAM_CHANNEL, params.getChannel());

		param.put(PARAM_APP_TYPE, AppType.getAppType());
		
		param.put("ip", params.getIp());
		param.put(PARAM_TIPS, params.getTip());
		param.put(PARAM_TIPEN, params.getTipen());

		return mapToStringParams(param);
	}

	
	/**
	 * Joins entries as key=value pairs separated by '&', without encoding. {a=1, b=2} gives
	 * a=1&b=2 or b=2&a=1, since HashMap order is unspecified. A null value becomes the text null,
	 * and a null or empty map gives an empty string.
	 */
	private static String mapToStringParams(Map<String, String> map) {
		StringBuffer sb = new StringBuffer();
		if (map != null) {
			Iterator<Entry<String, String>> it = map.entrySet().iterator();
			while(it.hasNext()) {
				Entry<String, String> entry = it.next();
				sb.append(entry.getKey() + "=" + entry.getValue() + "&");
			}
		}
		String s = sb.toString();
		// The length check keeps an empty result from calling substring(0, -1).
		if (s.length() > 0) {
			s = s.substring(0, s.length() - 1);
		}
		return s;
	}


    /**
     * aa:bb:cc:dd:ee:ff becomes AABBCCDDEEFF. Locale.US keeps the upper-casing the same whatever
     * the device locale is. A null mac is returned unchanged.
     */
    public static String convertMac(String mac) {
        if (mac != null) {
            try {
                mac = mac.replaceAll(":", "");
                mac = mac.toUpperCase(Locale.US);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mac;
    }

    /**
     * Produces "<prefix>/<build incremental> (android/<release>; ftv; <model without spaces>)".
     * Both GET helpers send it as User-agent.
     */
    public static String getUserAgent(){

        String versionName = "FunTV/" + Build.VERSION.INCREMENTAL;

        StringBuffer sb = new StringBuffer();
        sb.append(versionName);
        sb.append(" (");
        String os = "android/" + Build.VERSION.RELEASE;
        sb.append(os);
        sb.append("; ");

        sb.append("ftv");
        sb.append("; ");
        String phone = Build.MODEL;

        sb.append(phone.replaceAll(" ", ""));
        sb.append(")");
        return sb.toString();
    }

    /**
     * The match is case-insensitive, only jpg and png count, and null gives false.
     */
    public static boolean isPicAd(String showStyle) {
    	if(PIC_AD_FORMAT_JPG.equalsIgnoreCase(showStyle)
    			|| PIC_AD_FORMAT_PNG.equalsIgnoreCase(showStyle)) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    /**
     * Only mp4 matches, case-insensitively; null gives false.
     */
    public static boolean isVideoAd(String showStyle){
    	if(VIDOE_AD_FORMAT_MP4.equalsIgnoreCase(showStyle)) {
    		return true;
    	} else {
    		return false;
    	}
    }

    // 上报广告开始播放
    public static void reportAdPlayStart(IMonitor[] view, View mmav) {  // 广告监测上报
        // Only entries whose point equals POINT_START are sent, and each needs a non-empty
        // provider and URL. The optional view goes along with each exposure report.
        if (view == null || view.length == 0) return;

        IMonitor monitor = null;
        for (int i = 0; i < view.length; i++) {
            monitor = view[i];
            if (monitor.getPoint() == POINT_START) {
            	String cp = monitor.getProvider();
            	String url = monitor.getUrl();
            	if (!TextUtils.isEmpty(cp) && !TextUtils.isEmpty(url)) {
            		if (OBRILOR_REPORT.equals(cp)) {
            			// Reports of the "obrilor" provider carry the play offset, which is 0 at
            			// start.
            			url = url + "&t=0";
            		}
            		sendAdExposeReport(GlobalApplication.getApplication(), cp, url, mmav);
            	}
            }
        }
    }
    
    // 上报广告曝光和点击
    public static void reportAdItemShow(AdItemBean adItem, boolean isExpose, boolean isClick) {
        // Returns early unless both the click and the view arrays are non-empty, even when only
        // one kind of report is requested. Exposure reuses reportAdPlayStart with no view, so only
        // start-point monitors fire.
        if (adItem == null
                || adItem.getMonitor() == null
                || adItem.getMonitor().getClick() == null
                || adItem.getMonitor().getClick().length == 0
                || adItem.getMonitor().getView() == null
                || adItem.getMonitor().getView().length == 0) {
            return;
        }

        if (isExpose) {
            reportAdPlayStart(adItem.getMonitor().getView(), null);
        }
        
        if (isClick) {
            reportAdClick(adItem.getMonitor().getClick());
        }
    }
    
    /**
     * Sends monitors whose point equals position and is above zero, so start (0) and end (-1)
     * points never match here. For the obrilor provider, position is appended followed by three
     * zeros; position 15 gives &t=15000.
     */
    public static void reportAdWithPosition(IMonitor[] view, int position) {
        if (view == null || view.length == 0) return;

        IMonitor monitor = null;
        for (int i = 0; i < view.length; i++) {
            monitor = view[i];
            if (monitor.getPoint() > 0 && position == monitor.getPoint()) {
	            String cp = monitor.getProvider();
	        	String url = monitor.getUrl();
	        	if (!TextUtils.isEmpty(cp) && !TextUtils.isEmpty(url)) {
	        		if (OBRILOR_REPORT.equals(cp)) {
	        			url = url + "&t=" + position + "000";
	        		}
	        		sendAdExposeReport(GlobalApplication.getApplication(), cp, url);
	        	}
            }
        }
    }

    // 广告点击
    public static void reportAdClick(IMonitor[] monitor) {  // 广告监测上报
        // Each monitor with a non-empty provider and URL is sent as a click, whatever its point.
        if (monitor == null || monitor.length == 0) return;

        for (int i = 0; i < monitor.length; i++) {
        	String cp = monitor[i].getProvider();
        	String url = monitor[i].getUrl();
        	if (!TextUtils.isEmpty(cp) && !TextUtils.isEmpty(url)) {
        		sendAdClickReport(GlobalApplication.getApplication(), cp, url);
        	}
        }
    }

	/**
	 * 上报曝光
	 *
	 * @param context
	 * @param provider
	 * @param url
	 */
	public static void sendAdExposeReport(final Context context, final String provider, final String url) {
		sendAdExposeReport(context, provider, url, null);
	}
   /**
    * 上报曝光
    * @param context
    * @param provider
    * @param url
    */
   public static void sendAdExposeReport(final Context context, final String provider, final String url, View mmaView) {
	   // Exposure reports use mma_type 1, and sendAdClickReport uses 0 for clicks.
	   sendAdReport(context, provider, url, 1, mmaView);
   }

    /**
     * 上报点击
     * @param context
     * @param provider
     * @param url
     */
    public static void sendAdClickReport(final Context context, final String provider, final String url) {
        sendAdReport(context, provider, url, 0, null);
    }
   
   /**
    * 上报广告
    * 
    * @param context
    * @param provider
    * @param url
    * @param mma_type
    * @param mmaView
    */
   public static void sendAdReport(final Context context, final String provider, final String url, final int mma_type, final View mmaView) { // 监测上报
       // This call only logs and queues the work. AdvertApi.sendAdReport runs later through
       // GlobalApplication.executeCommonTask, tagged ad_monitor.
       Log.i(TAG, "==sendAdReport, provider:" + provider + ", url:" + url);
       GlobalApplication.getInstance().executeCommonTask(new Runnable() {
		   @Override
		   public void run() {
			   AdvertApi.sendAdReport(context, provider, "ad_monitor", url, mma_type, mmaView);
		   }
	   });

   }

    /**
     * Returns null for a null bean, a null list, or an index outside 0..size-1. A list of 2
     * accepts only 0 and 1.
     */
    public static AdItemBean getAdItem(DeliverBean deliverBean, int indexAd) {
        if (deliverBean == null
                || deliverBean.getAd_list() == null
                || indexAd < 0
                || indexAd >= deliverBean.getAd_list().size()) {
            return null;
        }
        AdItemBean ad = deliverBean.getAd_list().get(indexAd);

        return ad;
    }
    
    /**
     * Wraps a material string in a one-item bean: png format, time 5, skippable with "1" (the
     * CAN_SKIP_AD value), skiptime 1, and the right-skip text as description.
     */
    public static DeliverBean createEprAd(String json) {
        DeliverBean ad = new DeliverBean();
        AdItemBean item = new AdItemBean();
        item.setFormat("png");
        item.setTime(5);
        item.setMaterial(json);
        item.setSkip("1");
        item.setSkiptime(1);
        item.setDes(GlobalApplication.getApplication().getResources().getString(R.string.right_skip_text));
        List<AdItemBean> adItems = new ArrayList<>(1);
        adItems.add(item);
        ad.setAd_list(adItems);
        return ad;
    }
    
    public static DeliverBean createEprBrandAd(int material_type, int duration, String material_url) {
    	// Type 2 selects mp4; any other value, including 1, selects png.
    	String material_type_str = material_type == 2 ? VIDOE_AD_FORMAT_MP4 : PIC_AD_FORMAT_PNG;
    	DeliverBean ad = new DeliverBean();
    	ad.setAp("epr_brand");
    	AdItemBean item = new AdItemBean();
    	item.setFormat(material_type_str);
    	// Non-positive durations fall back to 5, so 0 gives 5 and 12 stays 12.
    	item.setTime(duration <=0 ? 5 : duration);
    	item.setMaterial(material_url);
        item.setSkip("1");
        item.setSkiptime(1);
        item.setDes(GlobalApplication.getApplication().getResources().getString(R.string.right_skip_text_2));
        // Brand ads also hide the ad title and use the second skip text.
        item.setHide_ad_title(true);
        List<AdItemBean> adItems = new ArrayList<>(1);
        adItems.add(item);
        ad.setAd_list(adItems);
        return ad;
    }
    
    /**
     * Game variant: the background image becomes the material, url becomes the link, and open_type
     * is 1. Duration falls back to 5 as in createEprBrandAd.
     */
    public static DeliverBean createEprAdForGame(String url, String urlbg, int duration) {
        DeliverBean ad = new DeliverBean();
        AdItemBean item = new AdItemBean();
        item.setFormat("png");
        item.setTime(duration <=0 ? 5 : duration);
        item.setMaterial(urlbg);
        item.setLink(url);
        item.setOpen_type("1");
        item.setSkip("1");
        item.setSkiptime(1);
        item.setDes(GlobalApplication.getApplication().getResources().getString(R.string.right_skip_text));
        List<AdItemBean> adItems = new ArrayList<>(1);
        adItems.add(item);
        ad.setAd_list(adItems);
        return ad;
    }
    

    /**
     * Fetches like requestByGet(url) and sends an error report for each failure. isUserConfig
     * chooses fid 1 with no ap; otherwise fid 2 is sent with the given ap, and each failure kind
     * has its own ec. An empty body is reported but still returned as an empty string, while an
     * exception returns null.
     */
    public static String requestByGet(String url, String ap, boolean isUserConfig) {
    	String result = null;
    	URL urlConnection = null;
    	HttpURLConnection http = null;
    	InputStream urlStream = null;
    	BufferedReader reader = null;
    	// The SocketTimeoutException, UnknownHostException and ConnectException catches must stay
    	// ahead of the general Exception catch, or Java rejects them as unreachable.
    	try {
    		Log.d(TAG, "Request url:" + url);
    		urlConnection = new URL(url);
    		
    		if (ProxyHost.isEnabled()) {
    			http = ProxyHost.openProxyConnection(url);
    		} else {
    			http = (HttpURLConnection) urlConnection.openConnection();
    		}
    		
    		http.setRequestProperty("Accept-Encoding", "identity");
    		http.setRequestProperty("connection", "Keep-Alive");
    		http.setRequestProperty("User-agent", getUserAgent());
    		http.setConnectTimeout(5000);
    		http.setReadTimeout(5000);
    		
    		urlStream = http.getInputStream();
    		reader = new BufferedReader(new InputStreamReader(urlStream, "utf-8"));
    		StringBuffer buffer = new StringBuffer();
    		String line = null;
    		while ((line = reader.readLine()) != null) {
    			buffer.append(line);
    		}
    		http.disconnect();
    		result = buffer.toString();
    		Log.d(TAG, "Requst success，data is:" + buffer.toString());
    		// With isUserConfig false and an empty body, this sends fid 2 and ec 24 for the given
    		// ap.
    		if (TextUtils.isEmpty(result)) {
    			if (isUserConfig) {
    				reportAdError(null, null, null, "1", "14");
    			} else {
    				reportAdError(ap, null, null, "2", "24");
    			}
    		}
    	} catch (SocketTimeoutException e) {
    		Log.e(TAG, "Request url SocketTimeoutException.");
    		e.printStackTrace();
    		if (isUserConfig) {
    			reportAdError(null, null, null, "1", "11");
    		} else {
    			reportAdError(ap, null, null, "2", "21");
    		}
    	} catch (UnknownHostException e) {
    		Log.e(TAG, "Request url UnknownHostException.");
    		e.printStackTrace();
    		if (isUserConfig) {
    			reportAdError(null, null, null, "1", "12");
    		} else {
    			reportAdError(ap, null, null, "2", "22");
    		}
    	} catch (ConnectException e) {
    		Log.e(TAG, "Request url ConnectException.");
    		e.printStackTrace();
    		if (isUserConfig) {
    			reportAdError(null, null, null, "1", "13");
    		} else {
    			reportAdError(ap, null, null, "2", "23");
    		}
    	} catch (Exception e) {
    		// Any other failure lands here with ec 16 or 26. This includes a malformed URL and an
    		// HTTP error status raised by getInputStream.
    		Log.e(TAG, "Request Exception.");
    		e.printStackTrace();
    		if (isUserConfig) {
    			reportAdError(null, null, null, "1", "16");
    		} else {
    			reportAdError(ap, null, null, "2", "26");
    		}
    	} finally {
    		if (reader != null) {
    			try {
    				reader.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    		
    		if (urlStream != null) {
    			try {
    				urlStream.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    		
    		if (http != null) {
    			http.disconnect();
    		}
    	}
    	return result;
    }
    
    /**
     * Builds the error-report URL and hands it to JsonLoader. It calls getAdConfig, which may
     * itself call AdvertApi.getConfigData when no config is cached.
     */
    public static void reportAdError(String ap, String ad, String matid, String fid, String ec) {
    	// 拼接错误上报地址并发送，ap、ad、matid 为空时以 "-" 代替
    	if (TextUtils.isEmpty(ap)) {
    		ap = "-";
    	}
    	if (TextUtils.isEmpty(ad)) {
    		ad = "-";
    	}
    	if (TextUtils.isEmpty(matid)) {
    		matid = "-";
    	}
    	// A non-empty config errorlog URL overrides the default. If it has no '?', one is added so
    	// the pairs follow directly, as in ?ap=-&rprotocol=V1&client=ftv.
    	String url = DEFAULT_ERROR_REPORT_URL;
    	AdConfigBean config = getAdConfig();
    	if (config != null && !TextUtils.isEmpty(config.getFtv_ad_errorlog())) {
    		url = config.getFtv_ad_errorlog();
    	}
    	StringBuffer sb = new StringBuffer(url);
    	if (!url.contains("?")) {
    		sb.append("?");
    	}
    	sb.append(PARAM_AP);
    	sb.append("=");
    	sb.append(ap);
    	sb.append("&").append(PARAM_RPROTOCOL).append("V1");
    	addParam(sb, PARAM_CLIENT, "ftv");
    	addParam(sb, PARAM_CHIP, NetworkUtils.getChip());
    	addParam(sb, PARAM_CLIENT_REQ_ID, UUID.randomUUID().toString());
    	String mac = NetworkUtils.getWifiMac();
        // A missing MAC is sent as "-" (VALUE_DEFAULT), and all values are appended unencoded.
        addParam(sb, PARAM_MAC, TextUtils.isEmpty(mac) ? VALUE_DEFAULT : mac);
        String mac1 = NetworkUtils.getMacNoColons();
        addParam(sb, PARAM_MAC1, TextUtils.isEmpty(mac1) ? VALUE_DEFAULT : mac1);
        addParam(sb, PARAM_DEV, Build.MODEL.replaceAll(" ", ""));
    	addParam(sb, PARAM_VER, Build.VERSION.INCREMENTAL);
    	addParam(sb, PARAM_BRAND, NetworkUtils.getBrand());
    	addParam(sb, PARAM_AD, ad);
    	addParam(sb, PARAM_MAT_ID, matid);
    	addParam(sb, PARAM_FID, fid);
    	addParam(sb, PARAM_EC, ec);
    	
    	String adress = sb.toString();
    	Log.i(TAG, "reportAdError, url:" + adress);
		JsonLoader.loadWith(adress, null);
    }
    
    /**
     * Declared after its use in reportAdError, but as a compile-time constant it already holds its
     * value when that method runs.
     */
    public static final String VALUE_DEFAULT = "-";
    
    /**
     * Appends &key=value without encoding and returns the same buffer. addParam(sb, "ec", "21")
     * adds &ec=21, and a null value adds the text null.
     */
    public static StringBuffer addParam(StringBuffer sb, String key, String value) {
    	return sb.append("&").append(key).append("=").append(value);
    }
    
	/**
	 * Passes only isVip, so every optional id is left out and freeChannels is sent as the text
	 * null.
	 */
	public static String getDeliverParamsMap(Context context, String isVip) {
		return getDeliverParamsMap(context, null, null, null, null, isVip, null, null, null, null, null, null, null);
	}

	/**
	 * Returns the local path when the file is already stored, otherwise the original URL. The
	 * check may queue a P2P download for later calls, as isFileExist does.
	 */
	public static String getLocalAdMaterial(String url, String checksum, int taskId) {
		if (isFileExist(url, checksum, taskId)) {
			return getLocalPath(url);
		}
		return url;
	}

	public static String getLocalPath(String url) {
		// Takes everything after the last '/', so a URL ending in /ads/clip.mp4 maps to
		// /data/video/clip.mp4. With no '/', lastIndexOf gives -1 and the whole URL is appended.
		// Any query string stays in the name.
		String fileName = url.substring(url.lastIndexOf('/')+1, url.length());
        Log.d(TAG, "fileName="+fileName);
        return PATH + fileName;
	}

	public static boolean isFileExist(String url, String checksum, int taskId) {
		String fileName = getLocalPath(url);
		Log.i(TAG, "isFileExist, url:" + url + ", checksum:" + checksum + ", fileName:" + fileName);
		boolean exist = false;
        File file = new File(fileName);
        // An existing file counts as present without any checksum check. Its modified time is set
        // to now only when FunDateTimer gives a positive time.
        if(file.exists()){
            // update last-modified time
        	Log.d(TAG, "File existed!");
        	exist = true;
        	long currentTime = FunDateTimer.getCurrentTimeMillis();
        	if (currentTime > 0) {
        		try {
        			file.setLastModified(currentTime);
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        	}
        } else {
        	// A missing file with no checksum triggers nothing. With a checksum, an intent
        	// addressed to a fixed package asks that package's service to fetch url with the
        	// checksum and taskId. The return value stays false either way, and startService
        	// failures are only logged.
        	if (!TextUtils.isEmpty(checksum)) {
        		Log.i(TAG, "File isnt existed, add p2p task");
        		try {
        			Intent i = new Intent(ACTION_ADD_P2P_TASK);
        			i.setPackage("com.obrilor.publicity");
        			i.putExtra(ADD_P2P_TASK_URL_KEY, url);
        			i.putExtra(ADD_P2P_TASK_CHECKSUM_KEY, checksum);
        			// 塞入要处理的taskId
        			i.putExtra(ADD_P2P_TASK_TASKID_KEY, taskId);
		            GlobalApplication.getApplication().startService(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}
        }
        return exist;
    }
}
