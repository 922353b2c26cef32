/*
 * Fetches one or more URLs in sequence on the application's JSON task executor and passes each
 * non-empty response to a JsonLoadObserver. Callers set the request list through a constructor or
 * a load method, and the load methods then call execute. execute reports the start, checks params
 * and network on the calling thread, then hands a snapshot of params and observer to the
 * background task. A generation counter, bumped on each execute, and the cancelled flag let a run
 * notice after each fetch that it was cancelled or superseded. These flags and loading are updated
 * under one shared lock.
 */
package tv.fun.orange.common.jsonloader;

import android.text.TextUtils;
import android.util.Log;

import tv.fun.com.funnet.FunNetClient;
import tv.fun.com.funnet.proxy.ProxyHost;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.NetworkUtils;

public class JsonLoader {
	enum FaildReason {
		INIT, READ_TIMEOUT, OTHER_EXCEPTION
	}

	private JsonLoadObserver observer;
	private RequestParams2[] params;
	private boolean loadCancelled = false;
	private boolean loading = false;
	/**
	 * Bumped by each execute that gets past the loading check; a background run compares its
	 * captured copy to detect that a newer run has started.
	 */
	private volatile int generation = 0;
	/**
	 * Zero-length array used only as a monitor for updates to loadCancelled, loading and
	 * generation.
	 */
	private byte[] lock = new byte[0];

	public static class RequestParams2 {
		String url;
		String reqParams;
		boolean needDns = true;
		/**
		 * When true, an empty response ends the run with NETWROK_EXCEPTION after OnLoadError;
		 * every constructor leaves it true.
		 */
		boolean failOnError = true;

		public RequestParams2() {
			this.url = null;
			this.reqParams = null;
			this.needDns = true;
		}

		public RequestParams2(String url, String reqParams, boolean needDns) {
			this.url = url;
			this.reqParams = reqParams;
			this.needDns = needDns;
		}

		public RequestParams2(String url, boolean needDns) {
			this.url = url;
			this.reqParams = null;
			this.needDns = needDns;
		}

		public String toString() {
			return "url=" + this.url + ", reqParams=" + this.reqParams
					+ ", needDns:" + this.needDns;
		}
	}

	public JsonLoader(JsonLoadObserver observer, String url) {
		this(observer, new RequestParams2[] { new RequestParams2(url, true) });
	}

	public JsonLoader(JsonLoadObserver observer, String url, String params) {
		this(observer, new RequestParams2[] { new RequestParams2(url, params,
				true) });
	}

	public JsonLoader(JsonLoadObserver observer, String url, boolean needDns) {
		this(observer, new RequestParams2[] { new RequestParams2(url, needDns) });
	}

	public JsonLoader(JsonLoadObserver observer, RequestParams2[] params) {
		super();
		this.observer = observer;
		this.params = params;
	}

	public JsonLoader(JsonLoadObserver observer) {
		super();
		this.observer = observer;
		this.params = null;
	}

	public void setObserver(JsonLoadObserver observer) {
		this.observer = observer;
	}

	public boolean isLoading() {
		return loading;
	}

	/**
	 * Only flags the run: an in-flight fetch still completes, and the task reports CANCELED once
	 * it returns. Clearing loading lets the next execute start at once.
	 */
	public void cancel() {
		synchronized (lock) {
			loadCancelled = true;
			loading = false;
		}
	}

	public boolean isCancelled() {
		return loadCancelled;
	}

	public void loadUrl(String url) {
		loadUrlWithParams(url, null, true);
	}

	public void loadUrl(String url, boolean needDns) {
		loadUrlWithParams(url, null, needDns);
	}

	public void loadUrlWithParams(String url, String reqParams,
			boolean needDns) {
		// An empty parameter string is normalized to null so the request carries no parameters;
		// any earlier request list is replaced.
		if (TextUtils.isEmpty(reqParams))
			reqParams = null;
		params = new RequestParams2[] { new RequestParams2(url, reqParams,
				needDns) };
		execute();
	}

	public void loadUrls(String[] urls, boolean needDns) {
		// A null array leaves the previous params in place, so execute repeats the last request
		// list.
		if (urls != null) {
			int N = urls.length;
			params = new RequestParams2[N];
			for (int i = 0; i < N; i++)
				params[i] = new RequestParams2(urls[i], needDns);
		}
		execute();
	}

	public synchronized void execute() {
		Log.d("JsonLoader", "load");
		// A call made while a run is active is dropped without any observer callback.
		if (loading)
			return;
		synchronized (lock) {
			loadCancelled = false;
			generation++;
		}
		if (null == observer) {
			Log.e("JsonLoader", "JsonLoadObserver must not be null!");
			return;
		}
		synchronized (lock) {
			loading = true;
		}
		observer.OnLoadStart();

		// These early exits report OnLoadEnd on the calling thread, before any background work.
		if( null == params || params.length <= 0 ) {
			synchronized (lock) {
				loading = false;
			}
			observer.OnLoadEnd(JsonLoadObserver.StateCode.INVALID_PARAMS);
			return;
		}

		boolean netAvailable = NetworkUtils.isNetworkAvailable();
		if (!netAvailable) {
			synchronized (lock) {
				loading = false;
			}
			observer.OnLoadEnd(JsonLoadObserver.StateCode.NO_NETWORK);
			return;
		}
		// Snapshots, so later setObserver or load calls do not alter this run.
		final int gen = generation;
		final RequestParams2[] params = this.params;
		final JsonLoadObserver observer = this.observer;

		GlobalApplication.getInstance().executeJsonTask(new Runnable() {
			@Override
			public void run() {
				try {
					if (null == observer) {
						Log.e("JsonLoader",
								"executeJsonTask run observer is null!");
						return;
					}
					String jsonStr = null;

					int N = params.length;
					for (int i = 0; i < N; i++) {
						Log.d("doin", "doInBackground start load url:" + params[i].toString());
						if(ProxyHost.isEnabled())
						    jsonStr = FunNetClient.getInstance().fetchViaProxy(params[i].url, params[i].reqParams);
						else
							jsonStr = FunNetClient.getInstance().fetch(params[i].url, params[i].reqParams);

						// Checked after each fetch; loading is cleared only if no newer run has
						// started, which leaves a superseding run's flag intact.
						if (loadCancelled || gen != generation) {
							synchronized (lock) {
								if (gen == generation)
									loading = false;
							}
							observer.OnLoadEnd(JsonLoadObserver.StateCode.CANCELED);
							return;
						}
						if (TextUtils.isEmpty(jsonStr)) {
							synchronized (lock) {
								loading = false;
							}
							if (observer != null) {
								observer.OnLoadError(params[i].url);
								if( params[i].failOnError ) {
									observer.OnLoadEnd(JsonLoadObserver.StateCode.NETWROK_EXCEPTION);
									return;
								}
							}
							return;
						}

						if (observer != null) {
							// A false return means the observer rejected the data, and the
							// remaining URLs are skipped.
							if (!observer.OnLoadResult(params[i].url, jsonStr)) {
								synchronized (lock) {
									loading = false;
								}
								observer.OnLoadEnd(JsonLoadObserver.StateCode.INTERRUPT);
								return;
							}
						}
					}

					synchronized (lock) {
						loading = false;
					}
					if (observer != null)
						observer.OnLoadEnd(JsonLoadObserver.StateCode.SUCCESS);
				} catch (Exception e) {
					e.printStackTrace();
					boolean ended;
					synchronized (lock) {
						// Skips a second end report when the run was superseded or already
						// finished. For example, an exception thrown from OnLoadEnd(SUCCESS) finds
						// loading already false, while one thrown from OnLoadResult still finds it
						// true and ends with NETWROK_EXCEPTION.
						ended = gen != generation || !loading;
						if (!ended)
							loading = false;
					}
					if (!ended)
						observer.OnLoadEnd(JsonLoadObserver.StateCode.NETWROK_EXCEPTION);
				}
			}
		});
	}

	/**
	 * A null observer is replaced by one that ignores every callback. Because its OnLoadResult
	 * returns false, the run ends with INTERRUPT after the first non-empty response.
	 */
	public static JsonLoader loadWith(String url, JsonLoadObserver observer) {
		if (observer == null) {
			observer = new JsonLoadObserver() {
				@Override
				public void OnLoadStart() {

				}

				@Override
				public void OnLoadEnd(StateCode stateCode) {

				}

				@Override
				public void OnLoadError(String url) {

				}

				@Override
				public boolean OnLoadResult(String url, String jsonStr) {
					return false;
				}
			};
		}
		JsonLoader jsonLoader = new JsonLoader(observer, url);
		jsonLoader.execute();
		return jsonLoader;
	}
}
