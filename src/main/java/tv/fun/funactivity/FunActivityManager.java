/*
 * Keeps one manager that fetches promotional activity data through ActivityDBHelper, stores it,
 * and builds a FunActivityDialog for one stored activity on the host Activity. Callers run init,
 * pass the current Activity with setActivity, may warm the data with preloadActivityInfo, and then
 * call checkActivityInfo once login has supplied an account id and token. The flags
 * loadedActivity, hasShowedActivity, checkNoActivityShow and isSplashAdShow are shared between
 * these calls and the async callbacks. They decide whether a fetch, a database read or nothing
 * happens. Once a dialog has been built, no later call builds another; clicks are then reported
 * through the ExtraParams listener.
 */
package tv.fun.funactivity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;

import tv.fun.com.funnet.FunNetClient;
import tv.fun.funactivity.bean.ProductActivityBean;
import tv.fun.funactivity.http.IRequestCallback;
import tv.fun.funactivity.http.response.ActivityInfoResponse;
import tv.fun.funactivity.ui.FunActivityDialog;
import tv.fun.funactivity.utils.ActivityDBHelper;
import tv.fun.funactivity.utils.ShareStoreHelper;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.router.bean.ExtraParams;
import tv.fun.orange.router.provider.ProviderFactory;

/**
 * 功能描述：活动管理器
 */

public class FunActivityManager {

    public static final String TAG = "FunActivityManager";
    private static FunActivityManager mInstance;
    private Context mContext;
    private String mAppType;
    /**
     * 30 × 1024 × 1024 = 31,457,280 bytes, given to FunNetClient as its disk cache size.
     */
    public static final int DISK_CACHE_SIZE= 1024 * 1024 * 30;
    private String mMac;

    private Handler mHandler = null;
    private boolean loadedActivity;
    private WeakReference<Activity> activityRef;
    private String actionUrl;
    private String appChannel;
    private String accountid;//用户id
    private String token;//用户token
    private String hostGet;
    private String todayTime;
    private boolean isSplashAdShow;
    /**
     * Set when a dialog is built or a preload fails; nothing in this class clears it, so once set
     * it ends all further showing.
     */
    private boolean hasShowedActivity;
    /**
     * Set when the database returns no activity, so later checkActivityInfo calls skip the lookup.
     */
    private boolean checkNoActivityShow;
    private ExtraParams onActivityClickListener;

    /**
     * Built on first use; the null check is repeated inside the lock so two racing first calls
     * still get one instance.
     */
    public static FunActivityManager getInstance() {
        if(mInstance == null){
            synchronized (FunActivityManager.class) {
                if(mInstance == null) {
                    mInstance = new FunActivityManager();
                }
            }
        }

        return mInstance;
    }

    public void init(Application application ,String appType, String funApp, String appChannel, String mMac
            , String today, String accountid, String token) {
        //初始化网络访问
        this.mContext = application;
        this.mAppType = appType;
        this.appChannel = appChannel;
        this.mMac = mMac;
        this.todayTime = today;
        this.accountid = accountid;
        this.token = token;
        // FunNetClient reads the MAC back through getMac, so the assignment of mMac above must
        // stay ahead of this call.
        FunNetClient.getInstance().init(funApp, NetworkUtils.getDeviceId(), getInstance().getMac(), application.getCacheDir(), DISK_CACHE_SIZE);
    }

    /**
     * Ignored once a dialog has been built. The reference is weak, so this singleton does not keep
     * a finished Activity from being collected, which is why later code rechecks get() for null.
     */
    public void setActivity(Activity activity) {
        if (!hasShowedActivity) {
            this.activityRef = new WeakReference<>(activity);
        }
    }

    public void setSplashADShowState(boolean state) {
        isSplashAdShow = state;
    }

    public Context getContext() {
        return mContext;
    }

    public String getAccountid() {
        return accountid;
    }

    public String getToken() {
        return token;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public String getHostGet() {
        return hostGet;
    }

    public String getMac() {
        return mMac;
    }

    /**
     *  预加载活动数据，只预加载不显示
     */
    public void preloadActivityInfo() {
        ActivityDBHelper.INSTANCE.updateActivityInfo(mAppType,new IRequestCallback<ActivityInfoResponse>() {
            @Override
            public void onSuccess(final ActivityInfoResponse response) {
                // Data counts as loaded even when the response is null or empty, so
                // loadAndShowActivity will then read the database instead of fetching; each
                // non-empty image URL is handed to the image loader in advance.
                loadedActivity = true;
                if(response != null && response.getData()!= null && !response.getData().isEmpty()) {
                    Log.d(TAG, "==预加载启动弹窗完成 updateActivityInfo==" + response.toString());
                    ActivityDBHelper.INSTANCE.saveData(response.getData(),null);
                    List<ProductActivityBean> activityInfoBeans = response.getData();
                    for (ProductActivityBean activityBean : activityInfoBeans) {
                        if(!TextUtils.isEmpty(activityBean.getActivityImg())) {
                            ImageLoader.preloadImage(activityBean.getActivityImg());
                        }
                    }
                }

            }

            @Override
            public void onFailure(final int errorCode, final String reason) {
                // A failed preload also sets hasShowedActivity, so checkActivityInfo returns at
                // once from then on and no activity is shown.
                hasShowedActivity = true;
                loadedActivity = true;
            }
        });
    }

    public void checkActivityInfo() {
        if (hasShowedActivity || AppConfig.testMode) {
            return;
        }
        // Both values must be non-null (empty strings pass); otherwise only an error is logged and
        // a later call has to try again.
        if (accountid != null && token != null) {
            if (!checkNoActivityShow) {
                Log.d(TAG, "==checkActivityInfo==");
                loadAndShowActivity();
            }
        } else {
            Log.e(TAG, "updateActivityInfo,failed. login did not finish");
        }
    }

    private void loadAndShowActivity() {
        if(activityRef==null || activityRef.get()==null){
            return;
        }
        // Data already loaded by the preload or an earlier call is read straight from the
        // database; otherwise it is fetched and saved first.
        if (loadedActivity) {
            checkShowActivity();
        }else{
            ActivityDBHelper.INSTANCE.updateActivityInfo(mAppType,new IRequestCallback<ActivityInfoResponse>() {
                @Override
                public void onSuccess(final ActivityInfoResponse response) {
                    loadedActivity = true;
                    if(response != null) {
                        Log.d(TAG, "==updateActivityInfo==" + response.toString());
                        //更新数据成功，则取出数据库中数据判断当前数据是否需要显示
                        ActivityDBHelper.INSTANCE.saveData(response.getData(), new ActivityDBHelper.SaveActivityCallBack() {
                            @Override
                            public void onSuccess() {
                                // Runs only after the save succeeds, because checkShowActivity
                                // reads the activity back from the database.
                                checkShowActivity();
                            }

                            @Override
                            public void onError() {
                                //数据存储错误则不需要显示
                            }
                        });
                    }
                }

                @Override
                public void onFailure(final int errorCode, final String reason) {
                    // Clearing the flag lets the next checkActivityInfo call fetch again.
                    loadedActivity = false;
                }
            });
        }
    }

    private void checkShowActivity() {
        Log.d(TAG, "==checkShowActivity==hasShowedActivity:" + hasShowedActivity+" ,isSplashAdShow:"+isSplashAdShow);
        if (ProviderFactory.getMainProvider().isSpotFloatingAdShowing() || hasShowedActivity || isSplashAdShow) {
            //正在展示广告位
            Log.e(TAG, "==首页正在展示广告，不显示活动==");
            return;
        }
        final ProductActivityBean bean = ActivityDBHelper.INSTANCE.getOneActivity();
        if (bean == null ) {
            Log.e(TAG, "==showActivityInfo,no activity info, return!!");
            checkNoActivityShow = true;
            return;
        }
        // Kept so onClick can report the image URL of the chosen activity.
        actionUrl = bean.getActivityImg();
        Log.d(TAG, "==checkShowActivity==actionUrl:"+actionUrl);
        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The blocking conditions are checked again on the main thread because they can
                // change between posting and running.
                if (!ProviderFactory.getMainProvider().isSpotFloatingAdShowing() && !isSplashAdShow && !hasShowedActivity) {
                    showActivityInfo(null,bean);
                }
            }
        });
    }

    private void showActivityInfo(Drawable drawable, ProductActivityBean bean) {
        Log.d(TAG, "==showActivityInfo==bean:"+bean);
        if(bean==null){
            Log.v(TAG, "showActivityInfo,no activity info, return!!");
            return;
        }

        if (activityRef==null || activityRef.get()==null) {
            return;
        }

        //都不为null才判断能否重复显示
        if((bean.getDisplayTimesDay() != null)){
            // A new day means no stored date, or one different from todayTime; todayTime changes
            // only through init.
            Boolean newDay = false;
            //如果没有活动日期记录表明是第一次展示或内存被清理了，如果今天时间与记录的活动展示时间不匹配
            if(TextUtils.isEmpty(ShareStoreHelper.INSTANCE.getStringValue("activities_time"))
                    || !TextUtils.equals(todayTime,ShareStoreHelper.INSTANCE.getStringValue("activities_time"))) {
                Log.d(TAG,"=====昨天时间====="+ShareStoreHelper.INSTANCE.getStringValue("activities_time"));
                ShareStoreHelper.INSTANCE.setStringValue("activities_time", todayTime);
                Log.d(TAG,"=====当天时间====="+ShareStoreHelper.INSTANCE.getStringValue("activities_time"));
                newDay = true;
            }

            //保证KEY已经设置过不报错
            if(newDay) {
                //新的一天把跟天数相关的显示初始化
                ShareStoreHelper.INSTANCE.setStringValue("activity_remain",String.valueOf(Integer.parseInt(bean.getDisplayTimesDay())-1));
            }else{
                //取当天剩余显示次数
                int countNum = Integer.parseInt(ShareStoreHelper.INSTANCE.getStringValue("activity_remain"));
                Log.d(TAG,"=====当天剩余显示次数====="+(countNum-1));
                //如果剩余次数小于等于0直接退出
                if(countNum<=0){
                    return;
                }
                countNum --;
                ShareStoreHelper.INSTANCE.setStringValue("activity_remain",String.valueOf(countNum));
            }
        }


        Log.v(TAG, "showActivityInfo");
        if (activityRef==null || activityRef.get()==null) {  //在Activity检查到null
            return;
        }
        // Set before building the dialog so any later check, and any setActivity call, stops at
        // once.
        hasShowedActivity = true;
        FunActivityDialog activityDialog = new FunActivityDialog(activityRef.get());
        activityDialog.setBean(bean);
        activityDialog.setDrawableUrl(bean.getActivityImg());
        // The display count and the last display time (Unix seconds) are updated on the bean and
        // written back through saveData(bean).
        bean.setAlreadyDisplayTimes(bean.getAlreadyDisplayTimes()+1);//已经显示次数+1
        bean.setLastDisplayTime(System.currentTimeMillis()/1000);
        if(onActivityClickListener!=null){
            // the display callback takes the id; onClick's putString takes (subId, url)
            onActivityClickListener.putLong(actionUrl,bean.getActivityId());
        }
        ActivityDBHelper.INSTANCE.saveData(bean);

    }

    /**
     * actionUrl stays null until checkShowActivity has picked an activity; without a listener, a
     * click does nothing.
     */
    public void onClick(String subId) {
        if(onActivityClickListener!=null){
            onActivityClickListener.putString(subId,actionUrl);
        }
    }

    public void setOnActivityClickListener(ExtraParams onActivityClickListener) {
        this.onActivityClickListener = onActivityClickListener;
    }
}
