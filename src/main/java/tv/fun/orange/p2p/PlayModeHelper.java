/*
 * A lazily created singleton wraps the P2P engine and decides whether playback uses P2P or CDN.
 * initP2P, reached through setupP2p, adopts a supplied engine or builds and initializes one. A
 * built engine reports back through onP2PResponse, where success configures it, applies the stored
 * log setting and queries its version, and failure switches to CDN. getPlayMode can force CDN once
 * for the first playback, and static loop-play flags block preloading and set the engine filter
 * level.
 */
package tv.fun.orange.p2p;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.p2p.helper.P2pReporter;
import tv.fun.orange.p2p.helper.P2pUrlUtils;
import tv.fun.p2p.P2P;

public class PlayModeHelper implements P2P.P2PCallback {

	public enum PlayMode {
		P2P, CDN,
	}

	private static PlayModeHelper instance = null;

	private P2P p2p;
	private String p2pVersion = "unknow";
	/**
	 * Set to 1 only by a successful initialize response; it stays 0 otherwise.
	 */
	private int p2pInitState; // 1 初始化成功

	/**
	 * Read only when initialization succeeds, so a later change does not reach an engine that is
	 * already configured.
	 */
	public static int p2pBufferSize = 1000;
	
	/**
	 * Remembers a log request made before the engine existed; the initialize success handler
	 * applies it afterwards.
	 */
	private boolean needOpenP2pLog = false;

	private PlayMode playMode = PlayMode.P2P;
	private AtomicInteger pendingCount = new AtomicInteger(0);
	
	private boolean firstPlay = true;

	private PlayModeHelper() {
		// The local IP is handed to the P2P class statically, before any engine instance is
		// created.
		String selfIp = NetworkUtils.getIpAddress();
		P2P.setLocalIp(selfIp);
	}

	public static PlayModeHelper getInstance() {
		if (instance == null) {
			synchronized (PlayModeHelper.class) {
				if (instance == null) {
					instance = new PlayModeHelper();
				}
			}
		}
		return instance;
	}
	
	public void setupP2p(boolean setPlayMode, P2P p2p, String version) {
		if (setPlayMode) {
			initP2P(p2p, version);
		}
		// Runs even when initialization is skipped, so a disabled-P2P customization always ends in
		// CDN mode.
		refreshPlayMode();
	}
	
	public void initP2P(P2P p2p, String version) {
		Log.i("PlayModeHelper", "initP2P mP2P:" + this.p2p);
		// Once an engine is set, later calls change nothing, so the version and cache size from
		// the first call remain.
		if (this.p2p == null) {
			if (CustomizeConfig.isDefaultP2p()) {
				setPlayMode(PlayMode.P2P);
			}
			// A supplied engine is adopted as is, without the debug-log, initialize and cache-size
			// setup done in the else branch.
			if (p2p != null) {
				this.p2p = p2p;
				this.p2pVersion = version;
			} else {
				this.p2p = new P2P(GlobalApplication.getApplication());
				// Debug logging is always on in debuggable builds; otherwise it follows the
				// pending log request.
				this.p2p.setDebugLog(AppConfig.debuggable? AppConfig.debuggable : needOpenP2pLog);
				if (!CustomizeConfig.isP2pDisabled()) {
					this.p2p.initialize(this, needOpenP2pLog, NetworkUtils.getMacAddress(), "tv_app_orange", CustomizeConfig.getCustomizeId());
				}
				if (CustomizeConfig.isSmallCache()) {
					// The checks run in order, so a later match overrides an earlier one. For
					// example, the small-cache setting gives 50 × 1024 × 1024 = 52,428,800 bytes,
					// but the "ffalcon_orange" flavor then replaces it with 400 MB.
					this.p2p.setCacheSize(50L * 1024 * 1024);
				}
				if ("jlgd_orange".equals(AppConfig.flavor)) {
					this.p2p.setCacheSize(150L * 1024 * 1024);
				}
				if ("ffalcon_orange".equals(AppConfig.flavor)) {
					this.p2p.setCacheSize(400L * 1024 * 1024);
				}
			}
		}
	}
	
	private void refreshPlayMode() {
		if (CustomizeConfig.isP2pDisabled()) {
			setPlayMode(PlayMode.CDN);
		}
	}
	
	public final P2P getP2P() {
		return p2p;
	}

	public String getVersion() {
		return p2pVersion;
	}
	
	public boolean isP2pRunning() {
		return p2p != null ? p2p.isRunning() : false;
	}

	public void resetP2pTask() {
		if (p2p != null) {
			p2p.controlTask(1, -1, null);
		}
	}

	public void setP2pParam(int level) {
		if (p2p != null) {
			p2p.setFilterLevel(level);
		}
	}

	public void setPlayMode(PlayMode playMode) {
		// A disabled-P2P customization overrides any requested mode.
		if (CustomizeConfig.isP2pDisabled()) {
			this.playMode = PlayMode.CDN;
		} else {
			this.playMode = playMode;
		}
	}

	public PlayMode getPlayMode() {
		// 提前判断，再置为false
		if (firstPlay && !CustomizeConfig.isFirstPlayCdnDisabled()) {
			// The flag is used up on the first call even when the stored preference says not to
			// use CDN. With first-play CDN enabled, the first call returns CDN and later calls
			// return playMode.
			firstPlay = false;
			if (PlayModeConfig.isFirstPlayUseCdn()) {
				return PlayMode.CDN;
			}
		}
		return playMode;
	}

	public void onIdle() {
	}
	
	public int setPrintP2pLog(boolean isOpen) {
		// Returns -2 while no engine exists, keeping the request for later; otherwise it returns
		// the engine's own result.
		int result = -1;
		if (p2p == null) {
			needOpenP2pLog = isOpen;
			Log.i("PlayModeHelper", "setPrintP2pLog, mP2P is null, restore needOpenP2pLog:" + needOpenP2pLog);
			result = -2;
		} else {
            needOpenP2pLog = isOpen;
			result = p2p.setPrintLog(isOpen);
		}
		return result;
	}

	private void sendP2pStatus(String p2pStatus) {
		Log.i("PlayModeHelper", "sendP2mStatus, status:" + p2pStatus);
		Intent intent = new Intent("tv.fun.master.p2p.p2m_status");
		intent.putExtra("p2m_status", p2pStatus);
		GlobalApplication.getApplication().sendBroadcast(intent);
	}

	@Override
	public void onP2PResponse(int type, int code, int paraCode, JSONObject retval) {
		switch (type) {
			case 0:
				Log.i("PlayModeHelper", "p2p initialize end, command:" + type + " status:" + code);
				// On a nonzero code the failure is reported and playMode is set to CDN directly,
				// bypassing setPlayMode.
				if (code != 0) {
					Log.i("PlayModeHelper", "initialize p2p error, report");
                    P2pReporter.reportInit(code);
					CustomizeConfig.onP2pInitFailed();
					playMode = PlayMode.CDN;
				} else {
					Log.i("PlayModeHelper", "initialize p2p suc, report");
                    P2pReporter.reportInit(code);
					if (CustomizeConfig.isExtendedModeEnabled()) {
						p2p.setExtendedMode(true);
					}
					p2p.setAutoOptimize(true);
					// 每5s回调一次
					p2p.setCallbackInterval(2, 5 * 1000L);
					p2pInitState = 1;
					p2p.setBufferSize(p2pBufferSize);

					if (PlayModeConfig.p2pAutoStart) {
						resetP2pTask();
					}
					Log.i("P2P_PlayModeHelper", "needOpenP2pLog:" + needOpenP2pLog);
					// Runs on a task thread after init; since p2p is now set, setPrintP2pLog
					// reaches the engine instead of only storing the request.
					GlobalApplication.getInstance().executeCommonTask(new Runnable() {
						@Override
						public void run() {
							int result = setPrintP2pLog(needOpenP2pLog);
							Log.i("PlayModeHelper", "setPrintP2pLog:" + needOpenP2pLog + ", result:" + result);
							p2p.setDebugLog(needOpenP2pLog);
						}
					});

					Log.i("P2P_PlayModeHelper", "queryTask, version");
					// The version query uses paraCode 512 and is answered in case 2 below.
					p2p.queryTask("0", "0", 512, this);
				}
				break;
			case 2:
				// Query replies are told apart by paraCode: 512 carries the version, 2048 the p2m
				// status, and 3 the preload task list, which is only logged.
				if (paraCode == 512) {
					Log.i("P2P_PlayModeHelper", "p2p query version end");
					if (retval == null) {
						Log.i("P2P_PlayModeHelper", "p2p query version, result is null");
						return;
					}

					if (code != 0) {
						Log.i("P2P_PlayModeHelper", "p2p query version, status:" + code);
						return;
					}
					String version = retval.optString("version", "");
					Log.i("P2P_PlayModeHelper", "p2p version:" + version);
					if (!TextUtils.isEmpty(version)) {
						p2pVersion = version;
					}
					
				} else if (paraCode == 2048) {
					Log.i("P2P_PlayModeHelper", "p2p query p2m status end");
					if (retval == null) {
						Log.i("P2P_PlayModeHelper", "p2p query p2m status, result is null");
						// A missing or failed status reply is broadcast as status "2" instead of
						// the engine's value.
						sendP2pStatus("2");
						return;
					}
					
					if (code != 0) {
						Log.i("P2P_PlayModeHelper", "p2p query p2m status, status:" + code);
						sendP2pStatus("2");
						return;
					}

					String p2pStatus = retval.optString("p2m_status", "");
					Log.i("P2P_PlayModeHelper", "p2p p2m status:" + p2pStatus);
					sendP2pStatus(p2pStatus);
					
				} else if (paraCode == 3) {
					try {
						Log.d("PlayModeHelper", "P2P onQueryPreloadTask reulst:" + retval.toString());
						JSONArray taskinfo_list = retval.optJSONArray("taskinfo_list");
						if (taskinfo_list != null && taskinfo_list.length() > 0) {
							for (int i = 0; i < taskinfo_list.length(); i++) {
								JSONObject task = taskinfo_list.optJSONObject(i);
								if (task != null) {
									Log.d("PlayModeHelper", "P2P onQueryPreloadTask[" + (i + 1) + "] infohash:" + task.optString("infohash")
											+ ", download_speed:" + task.optInt("download_speed", 0) + ", download_progress:"
											+ task.optInt("download_progress", 0));
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
		}
	}

	public int getP2pState() {
		return p2pInitState;
	}

	public void preLoadTask(String fspUrl) {
		// Preloading is skipped during loop or pre-loop play, outside P2P mode, and for URLs that
		// do not start with "fsp".
		if (isPreLoopPlay() || isLoopPlay()) {
			return;
		}
		// Calling getPlayMode here can use up the one-time first-play CDN choice before the actual
		// playback asks for it.
		if (getInstance().getPlayMode() != PlayMode.P2P) {
			return;
		}
		Log.i("PlayModeHelper", "P2P preLoadTask, fspUrl:" + fspUrl);
		if (TextUtils.isEmpty(fspUrl) || !fspUrl.startsWith("fsp")) {
			return;
		}
		if (p2p != null) {
			String fspCacheUrl = P2pUrlUtils.getCacheUrl(fspUrl);
			String fspKey = P2pUrlUtils.getKey(fspCacheUrl);
			// The "ts" type is chosen only when TS is supported and the URL contains "vt=3"; every
			// other case uses "mp4".
			String fileType = CustomizeConfig.isTsSupported() && fspUrl.contains("vt=3") ?
					"ts":"mp4";
			p2p.preloadTask(fspCacheUrl, fspKey, fileType);
			// The preload status query runs right after the task is queued; its answer arrives in
			// onP2PResponse with paraCode 3.
			startPreloadQuery();
		}
	}

	private void startPreloadQuery() {
		Log.i("PlayModeHelper", "P2P startPreloadQuery");
			if (p2p != null) {
				p2p.queryPreloadTask(this);
			}
	}

	public void clearPreloadTask() {
		Log.i("PlayModeHelper", "P2P clearPreloadTask");
		if (p2p == null) {
			Log.e("PlayModeHelper", "clearPreloadTask p2p object is null");
		} else {
			try {
				p2p.clearPreloadTask();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	private static boolean loopPlay = false;
	private static boolean preLoopPlay = false;
	public static int loopProgress = 0;

	public static boolean isLoopPlay() {
		return loopPlay;
	}

	public static void setLoopPlay(boolean isLoopPlay) {
		Log.d("Progress", "setLoopPlay loopPlay:" + isLoopPlay + ", sPreLoopPlay:" + preLoopPlay);
			loopPlay = isLoopPlay;
			// Any change here ends pre-loop mode; leaving loop mode also resets the progress and
			// returns the filter level to 0.
			preLoopPlay = false;
		if (!isLoopPlay) {
			loopProgress = 0;
			getInstance().setP2pParam(0);
		}
	}

	public static boolean isPreLoopPlay() {
		return preLoopPlay;
	}

	public static void setPreLoopPlay(boolean isPreLoop) {
		preLoopPlay = isPreLoop;
		loopProgress = 0;
		// Only entering pre-loop sets the filter level; setPreLoopPlay(false) resets the flag and
		// progress but leaves the level unchanged.
		if (isPreLoop) {
			int level = PlayModeConfig.getQuality();
			// An out-of-range quality becomes 3, so 5 or -1 both give level 3. The "jsyx_orange"
			// flavor always uses 0 regardless of quality.
			if (level < 0  || level > 3) {
				level = 3;
			}
			if ("jsyx_orange".equals(AppConfig.flavor)) {
				level = 0;
			}
			getInstance().setP2pParam(level);
		}
	}
}
