/*
 * Shows an activity dialog when playback triggers one. On an ActionVVDialogEvent with show set, it
 * checks whether ActivitiesManager has trigger data for the current play-start count. If it does,
 * it remembers the event's activity and loads activity info. When that load succeeds, the first
 * returned entry becomes an ActiviesDataWrapper shown in an ActivityDialog over the remembered
 * activity. A hide event dismisses the dialog. Events arrive only after registerEventBus has been
 * called, and activity and dialog are held weakly.
 */
package tv.fun.orange.businessActivies;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.base.bean.ActionResultBean;
import tv.fun.orange.base.bean.ActiviesDataWrapper;
import tv.fun.orange.base.event.ActionVVDialogEvent;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.config.PlayConfig;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.report.ReportUtil;

public class VVDialogManager
{

    /**
     * The holder class is initialised on the first getInstance call, and the JVM's
     * class-initialisation locking makes that creation happen once.
     */
    public static VVDialogManager getInstance()
    {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder
    {
        static VVDialogManager instance = new VVDialogManager();
    }

    private VVDialogManager()
    {

    }

    /**
     * Activity that the next dialog should appear over; it is replaced on every show event that
     * finds trigger data.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Last dialog created, kept so a later show can reuse it.
     */
    private WeakReference<ActivityDialog> dialogRef;
    /**
     * Activity that the dialog in dialogRef was built with. When it differs from activityRef, a
     * new dialog is built.
     */
    private WeakReference<Activity> dialogActivityRef;

    public void registerEventBus()
    {
        // EventBus throws if a subscriber registers twice, so the check makes repeated calls
        // harmless.
        if(!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    private JsonLoader loader;

    /**
     * MAIN thread mode delivers the event on the UI thread, whichever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showTriggerWindowWithVV(ActionVVDialogEvent event)
    {
        try
        {
            if(event.isShow())
            {
                // The trigger lookup is keyed by the current play-start count. When there is no
                // trigger data, nothing is loaded and activityRef is left as it was.
                int triggerType = PlayConfig.playStartCount.get();
                if(ActivitiesManager.getInstance().getTriggerActionData(triggerType) != null)
                {
                    // The activity is stored before loading so the dialog shown at load end uses
                    // it. If an event arrives mid-load, the reference is updated but no second
                    // load starts.
                    activityRef = new WeakReference<Activity>(event.getActivity());
                    loadTriggerData();
                }
            }
            else
            {
                // The hide path only dismisses a dialog that is still reachable and showing; the
                // stored references are kept.
                if(dialogRef != null && dialogRef.get() != null)
                {
                    if(dialogRef.get().isShowing())
                    {
                        dialogRef.get().dismiss();
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void loadTriggerData()
    {
        // Built once with the URL read on the first call, then reused for every later trigger.
        if(loader == null)
        {
            String url = ApiUrls.getActivityInfoUrl();
            loader = new JsonLoader(new JsonLoadObserver()
            {
                // Holds the last parsed result; it is cleared at the start of each result.
                private ActiviesDataWrapper data = null;

                @Override
                public void OnLoadStart()
                {


                }

                @Override
                public void OnLoadEnd(StateCode stateCode)
                {
                    // On success, the parsed data is shown. If the response had no entries, data
                    // is null and showVvDialog does nothing.
                    if(stateCode == StateCode.SUCCESS)
                    {
                        try
                        {
                            showVvDialog(data);
                        }
                        catch(Exception e)
                        {
                            Log.d("VVDialogManager", "OnLoadEnd: exception is " + e.getMessage());
                            e.printStackTrace();
                        }
                    }


                }

                @Override
                public void OnLoadError(String url)
                {


                }

                @Override
                public boolean OnLoadResult(String url, String jsonStr)
                {
                    try
                    {
                        Log.d("VVDialogManager", "OnLoadResult: url is " + url + " jsonStr " + jsonStr);
                        // Cleared first, so a failed or empty result cannot re-show the previous
                        // activity.
                        data = null;
                        ActionResultBean resultBean = JSON.parseObject(jsonStr, ActionResultBean.class);
                        // retCode is compared to "200" ignoring case. A null bean also fails.
                        if(resultBean == null || !"200".equalsIgnoreCase(resultBean.getRetCode()))
                        {
                            return false;
                        }
                        else
                        {
                            if(resultBean.getData() != null && resultBean.getData().size() > 0)
                            {
                                // Only the first entry of the returned list is used.
                                ActionResultBean.ActionResultData resultData = resultBean.getData().get(0);
                                ActiviesDataWrapper actiData = new ActiviesDataWrapper();
                                JSONObject cond = JSON.parseObject(resultData.getTriggers());
                                // An exception thrown while reading these parameters is caught
                                // below, and the result then counts as failed.
                                JSONObject actionParam = JSON.parseObject(resultData.getActionParams());
                                actiData.setPackage_name(actionParam.getString("package_name"));
                                actiData.setApp_start_class(actionParam.getString("app_start_class"));
                                actiData.setApp_start_params(actionParam.getString("app_start_params"));
                                actiData.setIcon(resultData.getActivityImg());
                                actiData.setActionType(resultData.getActionType());
                                data = actiData;
                            }
                        }
                        // A "200" response with no data still counts as success and leaves no
                        // data to show.
                        return true;
                    }
                    catch(Exception e)
                    {
                        Log.d("VVDialogManager", "OnLoadResult: exception " + e.getMessage());
                        e.printStackTrace();

                    }
                    return false;
                }
            }, url);

        }
        // A call that arrives while a load is running is ignored.
        if(!loader.isLoading())
        {
            loader.execute();
        }
    }

    /**
     * The dialog work is posted to the main thread, so this can be called from the loader's
     * callback thread. Null data is ignored.
     */
    public void showVvDialog(final ActiviesDataWrapper data)
    {
        Log.d("VVDialogManager", "showVVActivitesDialog: ");
        if(data != null)
        {
            GlobalApplication.getInstance().postToMainThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // An entry without an icon is rejected because the dialog shows nothing but
                    // the image.
                    if(data != null && TextUtils.isEmpty(data.getIcon()))
                    {
                        Log.d("VVDialogManager", "run: data invalid");
                        return;
                    }
                    // No dialog is shown if the remembered activity has been collected or is
                    // finishing.
                    if(activityRef == null || activityRef.get() == null || activityRef.get().isFinishing())
                    {
                        // activity error
                        Log.e("VVDialogManager", "invalid activity context");
                        return;
                    }
                    // The existing dialog is reused only while reachable and created with the
                    // current activity.
                    ActivityDialog dialog = dialogRef != null ? dialogRef.get() : null;
                    if(dialog == null || dialogActivityRef == null || dialogActivityRef.get() != activityRef.get())
                    {
                        dialog = new ActivityDialog(activityRef.get(), data);
                        dialogRef = new WeakReference<ActivityDialog>(dialog);
                        dialogActivityRef = new WeakReference<Activity>(activityRef.get());
                    }
                    // Data is always replaced before show, and show loads the icon from it, so a
                    // reused dialog displays the new activity.
                    dialog.setData(data);
                    dialog.show();
                    // An exposure is reported on every show, including when a dialog is reused.
                    ReportUtil.reportActionShow("16","");
                }
            });
        }
    }

}
