/*
 * Wraps a native library behind a singleton created on first use. The first successful
 * initialProxyAndService call loads the library once, starts the native service, and then has
 * ProxyClient perform a hello handshake with the local web server. A static flag is set only when
 * that handshake returns 0, and it gates the request, query, running-mode and log calls. Release
 * and reconnect clear that flag before they tear down or re-handshake. ProxyClient calls back into
 * the native buffer and error methods here, so the library must be loaded before any request runs.
 */
package com.obrilor.proxy;

public class FsProxyUtil {
	
	/**
	 * Checked by the request, query, running-mode and log methods; while it is false, those
	 * methods return their uninitialized result without touching the network.
	 */
	private static boolean isProxyAndObrilorServiceInitialized = false;
	private static boolean isSimpleServiceInitialized = false;
    
	private static String FSP2PLibName = "fsp2p"; 
	private static String FSSimpleP2PLibName = "fsp2p_lite";
	
	public native void nativeInit(String path,int level);
	public native String getWebServerToken();
	public native short getWebServerPort();
	public native int initializeObrilorService(String device_id, String path, 
			String version, String operator, String channel, String mac, int ip, String country, 
			String timezone, String locale, int tcp_buffer_size);
	public native void append_data(byte[] buffer, int count);
	public native void clear_data();
	public native String decode_data();
	public native FsTasksInfo decode_query_data();
	public native void record_proxy_error(int code, String message);
	public native int releaseObrilorService(); 
	public native int resetObrilorServiceIO();
	public native void infoInit(String info);
	public native String getInfo(String appKey,String channelAlias, String oemType);
	
	public native void update_running_mode(int is_idle);

    /**
     * Passed to nativeInit on each initialization, so it must be changed before
     * initialProxyAndService to take effect.
     */
    public static int mJniLogLevel = 1;
 
	private static FsProxyUtil mInstance = null;
	
	public static FsProxyUtil getInstance() {
		if (mInstance == null) {
			mInstance = new FsProxyUtil();
		}
		return mInstance;
	}

	/**
	 * Kept apart from the initialized flag so that a retry after a failed handshake, or after a
	 * release, does not load the library again.
	 */
	private static  boolean isLoadLibStatus = false;
	private static  boolean isLoadSimpleLibStatus = false;
	
	private  FsProxyUtil() {
	}
	
	/**
	 * Delegates with a cache size of 64*1024 = 65536 and an empty soPath, so the library is loaded
	 * by name.
	 */
	public int initialProxyAndService(String mac, String ip,
			String storagePath, String version, int clientType, String dumpPath,
			String appType, String chipType, String domain_prefix, String host_ip_register,
			String switch_flag) {
		return initialProxyAndService(mac, ip, 
				storagePath,  version,  clientType,  dumpPath,
				 appType,  chipType,  domain_prefix,  host_ip_register,
				 switch_flag, 64*1024, "");
	}
	public int initialProxyAndService(String mac, String ip,
			String storagePath, String version, int clientType, String dumpPath,
			String appType, String chipType, String domain_prefix, String host_ip_register,
			String switch_flag, int max_cache_size, String soPath) {
		int result;

		// Once initialized, repeat calls return 0 and skip both loading and native init.
		if(isProxyAndObrilorServiceInitialized) {
			//already initialized
			result = 0;
		}else {
			if (!isLoadLibStatus) {
				try {
					// A null or empty path loads by name from the library path; any other value
					// must be a full file path for System.load.
					if (soPath == null ||
					soPath.equalsIgnoreCase("")) {
						System.loadLibrary(FSP2PLibName);
					} else {
						System.load(soPath);
					}
	                isLoadLibStatus = true;
	            } catch  (UnsatisfiedLinkError e) {
	                e.printStackTrace();
	                return -2;
	            } catch (NoClassDefFoundError e) {
	            	e.printStackTrace();
	                return -3;
	            } catch (Exception e) {
	            	e.printStackTrace();
	            	return -4;
	            }
			}
        
			// Runs before the handshake because ProxyClient then polls getWebServerPort until it
			// reports a nonzero port.
			nativeInit(dumpPath, mJniLogLevel);
            initializeObrilorService(mac, ip, 
                storagePath, version, appType, chipType, 
                clientType, domain_prefix, host_ip_register, switch_flag, max_cache_size);
            
            // Yields 0 on a 200 reply, -5 if no port appeared within about 10 s, and -1 otherwise;
            // only 0 sets the flag.
            result = ProxyClient.getInstance().initConnection(ip, version);
            if (result == 0) {
                isProxyAndObrilorServiceInitialized = true;
            }
		}

		return result;
	}
	/**
	 * Clears the flag first so that requests stop reaching the server; returns -2 if the library
	 * was never loaded, otherwise the native release result.
	 */
	public int releaseProxyAndService() {

		if(isProxyAndObrilorServiceInitialized) {
			isProxyAndObrilorServiceInitialized = false;
			ProxyClient.getInstance().keepAlive();
		}

		if (!isLoadLibStatus) {
			return -2;
		}

		return releaseObrilorService(); 
	}

	/**
	 * Returns -1 unless currently initialized; otherwise resets native I/O and repeats the hello
	 * handshake, and a failed handshake leaves the flag false.
	 */
	public int reconnectObrilorService(String ip, String version) {
		if(isProxyAndObrilorServiceInitialized) {
			isProxyAndObrilorServiceInitialized = false;
			ProxyClient.getInstance().keepAlive();
		}else {
			return -1;
		}

		resetObrilorServiceIO(); 

		int result = ProxyClient.getInstance().initConnection(ip, version);
		if(result == 0) {
			isProxyAndObrilorServiceInitialized = true;
		}

		return result;
	} 

	public String syncSendRequest(String request) {
		if(isProxyAndObrilorServiceInitialized) {
			return ProxyClient.getInstance().syncSendRequest(request);
		}else {
			return ResponseParser.proxyUninitial;
		}
	}

	/**
	 * Unlike syncSendRequest, this returns null when uninitialized, so callers must check for it.
	 */
	public FsTasksInfo syncSendQueryRequest(String request) {
		if(isProxyAndObrilorServiceInitialized) {
			return ProxyClient.getInstance().syncSendQueryRequest(request);
		}else {
			return null;
		}
	}

	public void updateRunningMode(int is_idle) {
		if(isProxyAndObrilorServiceInitialized) {
			update_running_mode(is_idle);
		}
	}
	
	/**
	 * Not gated on initialization; it calls the native method directly.
	 */
	public void recordProxyError(int code, String msg) {
		record_proxy_error(code, msg);
	}
	
	/**
	 * Returns -2 when uninitialized, otherwise 0 or -1 from ProxyClient.
	 */
	public int setPrintKernelLog(boolean isOpen) {
		if(isProxyAndObrilorServiceInitialized) {
			return ProxyClient.getInstance().setPrintKernelLog(isOpen);	
		} else {
			return -2;
		}
	}

}
