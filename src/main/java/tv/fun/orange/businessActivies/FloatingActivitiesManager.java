/*
 * Fetches two remote configurations, a video-mapping list and a floating-activity config, as one
 * JsonLoader batch when the device is online. Each response is parsed into its own field by
 * matching the URL it came from. When the whole batch succeeds, the activity database is wiped,
 * each dataset whose retCode is "200" is inserted, and a "vToMList" HomeActionDataEvent is posted
 * if the mapping has entries. The manager is a lazily created singleton that reuses one loader and
 * skips a load while another is running.
 */
package tv.fun.orange.businessActivies;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.businessActivies.bean.FloationActiviesData;
import tv.fun.orange.businessActivies.bean.VplayToMplayData;
import tv.fun.orange.businessActivies.db.ActiviesDBManager;
import tv.fun.orange.businessActivies.event.HomeActionDataEvent;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.media.utils.ApiUrls;

/**
 * 活动业务模块
 */
public class FloatingActivitiesManager
{
    static private FloatingActivitiesManager instance = null;
    /**
     * Written in OnLoadResult and read in OnLoadEnd. Nothing here resets them, so a value survives
     * from one load to the next until a new response for the same URL replaces it.
     */
    private VplayToMplayData vplayData;
    private FloationActiviesData floatingData;
    /**
     * Created on the first online load and reused after that. Its observer compares results
     * against the two URLs computed during that first call.
     */
    private JsonLoader jsonLoader;

    private FloatingActivitiesManager()
    {
    }

    public final static FloatingActivitiesManager getInstance()
    {
        if(instance == null)
        {
            synchronized(FloatingActivitiesManager.class)
            {
                if(instance == null)
                {
                    instance = new FloatingActivitiesManager();
                }
            }
        }
        return instance;
    }

    public void loadActivities()
    {
        // Offline calls do nothing, and no retry is scheduled.
        if(NetworkUtils.isNetworkConnected())
        {
            final String vplayToMplayUrl = ApiUrls.getVideoMappingUrl();
            final String floatingUrl = ApiUrls.getFloatingConfUrl();

            if(jsonLoader == null)
            {
                jsonLoader = new JsonLoader(new JsonLoadObserver()
                {
                    @Override
                    public void OnLoadStart()
                    {
                        Log.d("FloationActivitesManage", "OnLoadStart: ");
                    }

                    @Override
                    public void OnLoadEnd(JsonLoadObserver.StateCode stateCode)
                    {
                        Log.d("FloationActivitesManage", "OnLoadEnd: stateCode " + stateCode);
                        if(stateCode == StateCode.SUCCESS)
                        {
                            // The database is cleared before either insert. A dataset that fails
                            // the "200" check below therefore leaves its old rows deleted until
                            // the next successful load.
                            ActiviesDBManager.getInstance().deleteAllData();
                            processFloatingData(floatingData);
                            processVplayToMplay(vplayData);
                            // This test looks only at the infos list, not at retCode.
                            if(vplayData != null && vplayData.getData() != null && vplayData.getData().getInfos() != null && vplayData.getData().getInfos().size() > 0)
                            {
                                EventBus.getDefault().post(new HomeActionDataEvent("vToMList", null));
                            }
                        }
                    }

                    @Override
                    public void OnLoadError(String url)
                    {
                        Log.d("FloationActivitesManage", "OnLoadError: url " + url);
                    }

                    @Override
                    public boolean OnLoadResult(String url, String jsonStr)
                    {
                        // Results are routed by exact URL equality. Any other URL is accepted
                        // without parsing.
                        if(TextUtils.equals(vplayToMplayUrl, url))
                        {
                            Log.d("FloationActivitesManage", "OnLoadResult: vplayToMplayUrl jsonStr " + jsonStr);
                            try
                            {
                                vplayData = JSON.parseObject(jsonStr, VplayToMplayData.class);
                                Log.d("FloationActivitesManage", "==拉取到短带长活动==url:" +url +" \n"+ vplayData);
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                                // A parse failure is reported to the loader as a failed result.
                                return false;
                            }
                        }
                        else if(TextUtils.equals(floatingUrl, url))
                        {
                            Log.d("FloationActivitesManage", "OnLoadResult: floatingUrl jsonStr " + jsonStr);
                            try
                            {
                                floatingData = JSON.parseObject(jsonStr, FloationActiviesData.class);
                                Log.d("FloationActivitesManage", "==拉取到浮层活动==url:" +url +" \n"+ floatingData);
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                                return false;
                            }
                        }
                        return true;
                    }
                });
            }
            if(!jsonLoader.isLoading())
            {
                // Both URLs go into one batch, so OnLoadEnd fires once for the pair.
                jsonLoader.loadUrls(new String[]{vplayToMplayUrl, floatingUrl}, false);
            }
        }
    }

    private void processFloatingData(FloationActiviesData floatingData)
    {
        // Only the string "200" counts as valid; anything else is logged and skipped.
        if(floatingData == null || !floatingData.getRetCode().equals("200"))
        {
            Log.d("FloationActivitesManage", "processFloatingData: data is invalid igonre");
            return;
        }
        ActiviesDBManager.getInstance().insertFloationData(floatingData);
    }

    private void processVplayToMplay(VplayToMplayData data)
    {
        if(data == null || !data.getRetCode().equals("200"))
        {
            Log.d("FloationActivitesManage", "processVplayToMplay: data is invalid ignore");
            return;
        }
        ActiviesDBManager.getInstance().insertVplayToMplayData(data);
    }

}
