/*
 * Fetches the pull-URL data of an advert type, then polls the ad server about one advert through a
 * main-looper Handler until it reports status 1. Polls are kept per ad type in a map. startCheck
 * replaces any running poll for that type. A poll that does not see status 1 reposts itself after
 * the interval. Status 1 removes the entry and posts EventAdStatus to the default EventBus.
 * stopCheck cancels the pending run and drops the entry, so late answers are ignored.
 */
package tv.fun.orange.growth.advert;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.common.requests.callback.ComCallbackAdapter;
import tv.fun.orange.common.requests.callback.OnComCallback;
import tv.fun.orange.growth.event.EventAdStatus;
import tv.fun.orange.growth.requests.GrowthApi;
import tv.fun.orange.growth.requests.response.ResAdPollingStatus;
import tv.fun.orange.growth.requests.response.ResAdPullUrl;

/**
 * Incentive adverts watched in the phone mini-program: fetches the advert's QR address and then
 * asks the ad server, every interval, whether the advert was watched (EventAdStatus).
 */
public class AdvertIncentiveManager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the latest poll Runnable for each ad type. A callback whose Runnable is no longer the
     * map entry stops, which is how stop and restart cut off requests already in flight.
     */
    private final Map<String, Runnable> checks = new HashMap<>();

    /**
     * The advert of this type; fails with 404 when the server has none.
     */
    public void requestAdPullUrl(String adType, final OnComCallback callback) {
        GrowthApi.getAdPullUrl(adType, new ComCallbackAdapter<ResAdPullUrl.AdData, ResAdPullUrl>(callback) {
            @Override
            protected void onCallbackResponse(ResAdPullUrl response) {
                if (response.isSuccess() && response.getData() != null) {
                    notifySuccess(response.getData());
                } else {
                    // Any unsuccessful response, or one without data, is reported as code 404 with
                    // the server's message.
                    notifyFail(404, response.getRetMsg());
                }
            }
        });
    }

    public void startCheck(final String adId, final String adType, final long interval) {
        stopCheck(adType);
        Runnable check = new Runnable() {
            @Override
            public void run() {
                final Runnable self = this;
                GrowthApi.getAdPollingStatus(adId, adType, new ComCallbackAdapter<Void, ResAdPollingStatus>() {
                    @Override
                    protected void onSuccess(ResAdPollingStatus response) {
                        // This answer is stale because the poll was stopped or replaced, so it
                        // neither posts the event nor reschedules.
                        if (checks.get(adType) != self) {
                            return;
                        }
                        if (response.isSuccess() && response.getData() != null && response.getData().getStatus() == 1) {
                            checks.remove(adType);
                            EventBus.getDefault().post(new EventAdStatus(adId, adType, true));
                        } else {
                            handler.postDelayed(self, interval);
                        }
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        if (checks.get(adType) == self) {
                            handler.postDelayed(self, interval);
                        }
                    }
                });
            }
        };
        checks.put(adType, check);
        handler.postDelayed(check, interval);
    }

    public void stopCheck(String adType) {
        Runnable check = checks.remove(adType);
        if (check != null) {
            handler.removeCallbacks(check);
        }
    }
}
