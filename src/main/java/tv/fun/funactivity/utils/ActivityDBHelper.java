/*
 * A single enum instance that owns the activity database helper and passes saves and lookups
 * through to it. Its constructor runs on first use of INSTANCE, takes its context from
 * FunActivityManager and makes sure both tables exist, so FunActivityManager must already hold a
 * context by then. The save methods are synchronized on the instance. updateActivityInfo sends the
 * activity request through ISdkInterfaceImpl and hands the response to the caller's callback.
 */
package tv.fun.funactivity.utils;

import android.util.Log;

import java.util.List;

import tv.fun.funactivity.FunActivityManager;
import tv.fun.funactivity.bean.ProductActivityBean;
import tv.fun.funactivity.http.IRequestCallback;
import tv.fun.funactivity.http.ISdkInterfaceImpl;
import tv.fun.funactivity.http.request.Common1Request;
import tv.fun.funactivity.http.response.ActivityInfoResponse;

public enum ActivityDBHelper {
    INSTANCE;

    /**
     * Keys are written in camel case; DatabaseHelperInner lowercases them to get column names, so
     * "activityImg" reads column activityimg. LABEL_ID names the table's autoincrement key, and
     * LABEL_ID_INDB is the activity's own id.
     */
    public static final String LABEL_ID = "id";
    public static final String LABEL_NAME = "name";
    public static final String LABEL_IMG = "activityImg";
    public static final String LABEL_DISPLAYINTERVAL = "displayInterval";
    public static final String LABEL_DURATION = "duration";
    public static final String LABEL_ACTIONTYPE = "actionType";
    public static final String LABEL_ACTION_PARAMS = "actionParams";
    public static final String LABEL_ENDTIME = "endTime";
    public static final String LABEL_STARTTIME = "startTime";
    public static final String LABEL_DISPLAYTIMES = "displayTimes";
    public static final String LABEL_ALREADY_DISPLAYTIMES = "alreadyDisplayTimes";
    public static final String LABEL_LAST_DISPLAYTIME = "lastDisplayTime";
    public static final String LABEL_ID_INDB = "activityid";
    public static final String LABEL_PRIORITY = "priority";
    public static final String LABEL_TIMESTAMP = "timeStamp";
    public static final String LABEL_DISPLAYTIMES_DAY = "displayTimesDay";

    public static String TAG = "FunActivity";

    ActivityDBHelper() {
        if (dbInstance == null) {
            dbInstance = new DatabaseHelperInner(FunActivityManager.getInstance().getContext());
            dbInstance.checkTables();
        }
    }

    public interface SaveActivityCallBack {
        void onSuccess();
        void onError();
    }

    /**
     * A null list does not save anything: it deletes every row whose timestamp is earlier than the
     * current time in seconds.
     */
    public synchronized void saveData(List<ProductActivityBean> activityInfoes) {
        if(activityInfoes == null){
            dbInstance.clearProductActivityDB();
            return;
        }
        dbInstance.saveActivityData(activityInfoes);
    }

    public synchronized void saveData(ProductActivityBean info){
        if(info != null){
            dbInstance.saveData(info);
        }
    }

    /**
     * A null list here only reports onError and does not clear the table, unlike the one-argument
     * form. onSuccess follows any non-null list; errors during the save are logged by the helper
     * and not passed to the callback.
     */
    public synchronized void saveData(List<ProductActivityBean> activityInfoes, ActivityDBHelper.SaveActivityCallBack callBack) {
        if (activityInfoes != null) {
            saveData(activityInfoes);
        }
        if (callBack != null) {
            if (activityInfoes == null) {
                Log.w(TAG, "save data is null return~");
                callBack.onError();
            } else {
                Log.w(TAG, "save data success and then send broadcast");
                callBack.onSuccess();
            }
        }
    }

    /**
     * Returns null when no stored activity is eligible to be shown right now.
     */
    public ProductActivityBean getOneActivity() {
        return dbInstance.getOneActivity();
    }

    DatabaseHelperInner dbInstance = null;

    /**
     * 获取是否有更新
     */
    public void updateActivityInfo(String mAppType, IRequestCallback<ActivityInfoResponse> callback) {
        ISdkInterfaceImpl.getInstance().setContext(FunActivityManager.getInstance().getContext());
        Common1Request mRequst = new Common1Request(mAppType);
        ISdkInterfaceImpl.getInstance().getActiviyInfo(mRequst, callback);
    }

}
