/*
 * Routes clicks on home-page grid items to a destination and records a click report. onItemClick
 * reads the MediaExtend bound to a MediaItemHolder and fills the ClickReportInfo from getInstance.
 * It then branches on the item's action template: the about and settings pages, the favorite or
 * history lists via extractActionTemplateRoute, or the followed-anchor page. Any other template,
 * when online, goes either to the activity-backed path or to MediaClickHelper. The activity is
 * held through a WeakReference, so a click that arrives after it is gone is dropped.
 */
package tv.fun.orange.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;

import tv.fun.orange.R;
import tv.fun.orange.base.MediaClickHelper;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportSession;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.router.bean.IActivitiesBean;
import tv.fun.orange.router.presenter.PresenterFactory;
import tv.fun.orange.router.provider.ProviderFactory;
import tv.fun.orange.ui.follow.FollowAnchorActivity;
import tv.fun.orange.ui.setting.FeedbackActivity;
import tv.fun.orange.ui.setting.SettingActivity;
import tv.fun.orange.waterfall.item.MediaItemHolder;

public class HomeItemClickListener implements BaseViewHolder.OnItemClickListener {
    private long lastClickTime = 0;
    /**
     * Weak so that this listener does not keep the activity alive; onItemClick returns early once
     * the reference has been cleared.
     */
    private WeakReference<Activity> activityRef;

    public HomeItemClickListener(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onItemClick(View view, BaseViewHolder holder, int position) {
        Log.d("ItemOnClickListener", "onItemClick view:" + view + ", position:" + position);

        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        // Filled step by step below, then sent by one of the ReportUtil.reportClick calls;
        // branches set only the fields they differ in.
        ClickReportInfo info = ClickReportInfo.getInstance();
        Activity activity = activityRef.get();

        if (activity instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) activity;
            if (homeActivity == null) {
                return;
            }

            Fragment fragment = homeActivity.getCurrentFragment();
            if (fragment == null) {
                return;
            }
            // The address is the adapter position, set only when the host is a HomeActivity
            // showing a fragment.
            info.setAddr(String.valueOf(position));
            if (fragment instanceof BaseWaterfallFragment) {
                BaseWaterfallFragment focusFragment = (BaseWaterfallFragment) fragment;
                // A waterfall fragment without an adapter ends the click here, before any report
                // or navigation.
                if (focusFragment.getWaterfallAdapter() == null) {
                    return;
                }
            }
        }

        // Only a MediaItemHolder whose bound data is a MediaExtend leads to navigation or a
        // report.
        if (holder instanceof MediaItemHolder) {
            info.setFloor(((MediaItemHolder) holder).getLabelText());
            Object budata = ((MediaItemHolder) holder).getBoundData();
            if (budata instanceof MediaExtend) {
                MediaExtend data = (MediaExtend) budata;
                info.setChannelCode(data.getSource());
                data.setMtype(TextUtils.isEmpty("") ? extractMtype(data.getUrl()) : "");
                String ationTemplate = data.getAction_template();
                // Templates are compared ignoring case; an unknown or null template falls through
                // to the final else branch.
                if ("myabout".equalsIgnoreCase(ationTemplate)) {
                    activity.startActivity(new Intent(activity, FeedbackActivity.class));
                    info.setLevel1(GlobalApplication.getApplication().getResources().getString(R.string.my_about));
                    ReportUtil.reportClick(info);
                } else if ("mysetting".equalsIgnoreCase(ationTemplate)) {
                    activity.startActivity(new Intent(activity, SettingActivity.class));
                    info.setLevel1(GlobalApplication.getApplication().getResources().getString(R.string.my_setting));
                    ReportUtil.reportClick(info);
                } else if ("more_video".equalsIgnoreCase(ationTemplate) || "more_special".equalsIgnoreCase(ationTemplate)
                        || "more_history".equalsIgnoreCase(ationTemplate) || "child_more_history".equalsIgnoreCase(ationTemplate)
                        || "child_more_collect".equalsIgnoreCase(ationTemplate)) {
                    // All five "more" templates share one router; the report carries the item name
                    // and click type 6.
                    extractActionTemplateRoute(activity, ationTemplate);
                    info.setLevel1(data.getName());
                    info.setClickType("6");
                    ReportUtil.reportClick(info);
                } else if ("more_anchor".equalsIgnoreCase(ationTemplate)) {
                    // The anchor page is reported only through report type 73, not through
                    // ClickReportInfo.
                    ReportUtil.reportByType("73");
                    openFollowAnchorPage();
                } else {
                    // Network is checked only in this branch; the about, settings, list and anchor
                    // pages above open while offline.
                    if (!NetworkUtils.isNetworkConnected()) {
                        GlobalApplication.getInstance().showNetworkError();
                        return;
                    }
                    Log.d("ItemOnClickListener", "==do other click==isAction:" + data.isActionCast() +
                            " ,Action_template:" + data.getAction_template());
                    if (data.isActionCast() && data.getActionObject() != null) {
                        Log.e("ItemOnClickListener", "==该媒体位是有活动转换而来==");
                        Object object = data.getActionObject();
                        if (object instanceof IActivitiesBean) {
                            IActivitiesBean activities = (IActivitiesBean) object;
                            // A copy is used here, so the activity click type, id and address are
                            // set on info2 and not on the instance filled above.
                            ClickReportInfo info2 = ClickReportInfo.copyInstance();
                            String url = activities.getActionType();
                            String tabType = activities.getTabType();
                            int floor = activities.getPosition();
                            // Click type starts at 200016. It becomes 200003 when the presenter
                            // says the tab for this action type is shown. It becomes 200006 when
                            // the action was shown before and sits on floor 3 of the
                            // orangechildrecommend tab.
                            info2.setClickType("200016");
                            if (PresenterFactory.getActivitiesUtilsPresenter().isTabShown(url)) {
                                info2.setClickType("200003");
                            } else if (PresenterFactory.getActivitiesUtilsPresenter().hasShownFor(url)) {
                                if (TextUtils.equals(tabType, "orangechildrecommend") && floor == 3) {
                                    info2.setClickType("200006");
                                }
                            }
                            info2.setActivityId(activities.getId());
                            info2.setAddr("" + floor);
                            ReportUtil.reportClick(info2);
                            ReportSession.getInstance().setExtra(activities.getId());
                            ReportSession.getInstance().setSourceId(ReportSession.activitySource);
                        }
                        PresenterFactory.getActivitiesUtilsPresenter().isValid(data.getActionObject());
                    } else {
                        // Ordinary media items are handed to MediaClickHelper with the activity as
                        // context.
                        MediaClickHelper.doMediaClick(activity, data);
                    }
                }
            }
        }
    }

    /**
     * Returns the value of the first query parameter that starts with mtype, or null. For
     * play?id=5&mtype=2 the query splits into id=5 and mtype=2, giving 2. A bare mtype with no
     * equals sign throws on index 1, which is caught and yields null; a URL with no question mark
     * also yields null.
     */
    private String extractMtype(String url) {
        String mtype = null;
        try {
            if (!TextUtils.isEmpty(url) && url.contains("mtype")) {
                String[] param1 = url.split("\\?");
                if (param1.length > 1) {
                    String[] param2 = param1[1].split("&");
                    for (String param : param2) {
                        if (param.startsWith("mtype")) {
                            return param.split("=")[1];
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mtype;
    }

    /**
     * more_video and child_more_collect map to page type 2; the history templates and more_special
     * keep 0. In the children app type, unless the main provider reports the child history
     * activity, every template opens history with login and pageType is not used.
     */
    private void extractActionTemplateRoute(Context context, String action_template) {
        int pageType = 0;
        if ("more_video".equalsIgnoreCase(action_template) ||
                "child_more_collect".equalsIgnoreCase(action_template)) {
            pageType = 2;
        } else if ("more_history".equalsIgnoreCase(action_template) ||
                "child_more_history".equalsIgnoreCase(action_template)) {
            pageType = 0;
        }
        if (AppType.isOrangeChildren() && !ProviderFactory.getMainProvider().isOrangeChildHistoryActivity()) {
            AppRouter.openHistoryWithLogin(context);
        } else {
            AppRouter.openFavoriteDefault(context, pageType, 0);
        }
    }


    /**
     * Started from the application context, which is not an activity, so FLAG_ACTIVITY_NEW_TASK is
     * needed.
     */
    private void openFollowAnchorPage() {
        Intent intent = new Intent(GlobalApplication.getApplication(), FollowAnchorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalApplication.getApplication().startActivity(intent);
    }
}
