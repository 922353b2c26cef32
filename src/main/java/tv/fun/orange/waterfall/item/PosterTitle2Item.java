/*
 * Holds two poster cells in one LinearLayout and passes binding, focus, clicks and lifecycle on to
 * them. The bound object is a List whose first and second elements go to leftItem and rightItem.
 * For holder positions 0 to 2, those entries can be swapped for image-only MediaExtend objects
 * built from first-floor activities whose tab type matches this holder's source tag. selectedIndex
 * (1 or 2) records which child was clicked. getBoundData and getClickedId read it, or the current
 * focus, to decide which child's data or activity applies. resume and pause are forwarded to both
 * children.
 */
package tv.fun.orange.waterfall.item;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.presenter.PresenterFactory;
import tv.fun.orange.router.bean.IActivitiesBean;
import tv.fun.orange.router.provider.ProviderFactory;
import tv.fun.orange.waterfall.R;

public class PosterTitle2Item extends MediaItemHolder {

    private MediaItemHolder leftItem;
    private MediaItemHolder rightItem;
    private Activity activity2;
    private Fragment fragment2;
    /**
     * 1 stands for leftItem and 2 for rightItem. Clicks set it; getBoundData reads it in test mode
     * and getClickedId reads it always.
     */
    private int selectedIndex = 1;

    public PosterTitle2Item(View itemView, int itemViewType, Activity activity, Fragment fragment) {
        super(itemView, itemViewType);
        activity2 = activity;
        fragment2 = fragment;
        LinearLayout container = (LinearLayout) itemView;
        // The container itself takes no focus, so focus lands on the two child roots, whose focus
        // changes are also sent to this holder.
        container.setFocusable(false);
        container.setFocusableInTouchMode(false);
        // Children come from the factory through the activity when one was given, otherwise
        // through the fragment.
        if (activity != null) {
            leftItem = WaterfallItemFactory.INSTANCE.getItem(activity2, ITEM_TYPE_PLAY_POSTER_1X3, container);
            rightItem = WaterfallItemFactory.INSTANCE.getItem(activity2, ITEM_TYPE_PLAY_POSTER_1X3, container);
        } else {
            leftItem = WaterfallItemFactory.INSTANCE.getItem(fragment2, ITEM_TYPE_PLAY_POSTER_1X3, container);
            rightItem = WaterfallItemFactory.INSTANCE.getItem(fragment2, ITEM_TYPE_PLAY_POSTER_1X3, container);
        }

        // Both children get zero right focus padding, but only when both are PosterItem2.
        if (leftItem instanceof PosterItem2 && rightItem instanceof PosterItem2) {
            ((PosterItem2) leftItem).setRightMargin(0);
            ((PosterItem2) rightItem).setRightMargin(0);
        }

        // In test mode each child gets its own listener that fixes selectedIndex and calls the
        // item listener directly, with no focus lookup and no activity handling. Otherwise both
        // children route to onClick here.
        if (AppConfig.testMode) {
            leftItem.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedIndex = 1;
                    getItemClickListener().onItemClick(view, PosterTitle2Item.this, selectedIndex);
                }
            });
            rightItem.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedIndex = 2;
                    getItemClickListener().onItemClick(view, PosterTitle2Item.this, selectedIndex);
                }
            });
        } else {
            leftItem.getRootView().setOnClickListener(this);
            rightItem.getRootView().setOnClickListener(this);
        }

        leftItem.getRootView().setOnFocusChangeListener(this);
        rightItem.getRootView().setOnFocusChangeListener(this);
        // The cast needs the child root to already carry MarginLayoutParams. Only the left child
        // gets the 22px bottom margin, leaving a gap below it before the right child that is added
        // after it.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) leftItem.getRootView().getLayoutParams();
        params.bottomMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_22px);
        container.addView(leftItem.getRootView());
        container.addView(rightItem.getRootView());
    }

    @Override
    public Object getBoundData() {
        // Falls back to the holder's own bound data when that is not a non-empty List or no child
        // matches. Examples are normal mode with neither child focused, or test mode with
        // selectedIndex outside 1 and 2.
        if (boundData instanceof List && ((List) boundData).size() > 0) {
            if (AppConfig.testMode) {
                //atuo-test, 使用点击时选中的位置
                if (selectedIndex == 1) {
                    return leftItem.getBoundData();
                } else if (selectedIndex == 2) {
                    return rightItem.getBoundData();
                }
            } else {
                if (leftItem.getRootView().hasFocus()) {
                    return leftItem.getBoundData();
                } else if (rightItem.getRootView().hasFocus()) {
                    return rightItem.getBoundData();
                }
            }
        }
        return super.getBoundData();
    }

    @Override
    public void initPadding() {
        focusPadding.right = ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px);
        focusPadding.bottom = cornerSize;
    }

    @Override
    public void onClick(View v) {
        if (getItemClickListener() != null) {
            // The index defaults to 1 and becomes 2 only while the right child's root holds focus;
            // getClickedId below depends on this value.
            selectedIndex = 1;
            if (rightItem != null && rightItem.getRootView().hasFocus()) {
                selectedIndex = 2;
            }
            //版内活动点击替换
            String id = getClickedId();
            // With no matching activity, the normal item click is sent. With a matching activity,
            // only a click report is sent (type 107, addr 1 or 2, the activity id) and the item
            // listener is not called.
            if (TextUtils.isEmpty(id)) {
                getItemClickListener().onItemClick(v, this, selectedIndex);
            } else {
                ClickReportInfo cs = ClickReportInfo.copyInstance();
                cs.setClickType("107");
                cs.setAddr("" + selectedIndex);
                cs.setActivityId(id);
                ReportUtil.reportClick(cs);
            }
        }
    }

    @Override
    public boolean bindData(Object obj) {
        boolean isSuccess = super.bindData(obj);
        if (isSuccess) {
            Log.e("PosterTitle2Item", "==bindData==");
            // replaceWithActivity may write activity entries into obj and bind the children
            // itself. The binding below reads the same list, so each child is bound again with the
            // replaced entry.
            replaceWithActivity(obj);
            if (obj instanceof List && ((List) obj).size() > 0) {
                List data = (List) obj;
                leftItem.bindData(data.get(0));
                // With a one-element list, rightItem keeps whatever it was bound to before.
                if (data.size() > 1) {
                    rightItem.bindData(data.get(1));
                }
            }
        }
        return isSuccess;
    }

    @Override
    public void resume() {
        super.resume();
        leftItem.resume();
        rightItem.resume();
    }

    @Override
    public void pause() {
        super.pause();
        leftItem.pause();
        rightItem.pause();
    }

    /**
     * 用版内活动Intent 替换Tab 对应位置
     */
    public boolean replaceWithActivity(Object obj) {
        // Returns true whenever the provider lists any first-floor activity, even if none matches
        // this holder's tab or position. It returns false for a null or empty list.
        boolean isReplaceItem = false;
        Log.e("PosterTitle2Item", "==replaceData 替换tab 卡片活动==");
        List<IActivitiesBean> objList = ProviderFactory.getOrangeActivitiesManagerProvider().getFirstFloorData();
        if (objList == null || objList.size() == 0) {
            isReplaceItem = false;
        } else {
            isReplaceItem = true;
            if (obj instanceof List) {
                List data = (List) obj;
                // Holder positions 0 and 1 use activity slots 3 and 4, and position 2 uses slots 1
                // and 2, for the first and second child; other positions change nothing. Example:
                // at position 2, a slot-1 activity with this holder's source tag replaces element
                // 0.
                if (getPosition() == 0 || getPosition() == 1) {
                    if (data.size() > 0 && objList.size() > 0) {
                        IActivitiesBean activitiesBean = findActivity(objList, 3);
                        if (activitiesBean != null) {
                            MediaExtend extend = new MediaExtend();
                            extend.setImg(activitiesBean.getIcon());
                            ((List) obj).set(0, extend);
                            data = (List) obj;
                        }
                        leftItem.bindData(data.get(0));
                        // The bean's hasReportShow flag limits the show report to one per bean,
                        // however often the holder rebinds.
                        if (activitiesBean != null && !activitiesBean.isHasReportShow()) {
                            activitiesBean.setHasReportShow(true);
                            ReportUtil.reportActionShow("10",
                                    activitiesBean.getId());
                        }
                    }
                    if (data.size() > 1 && objList.size() > 0) {
                        IActivitiesBean activitiesBean = findActivity(objList, 4);
                        if (activitiesBean != null) {
                            MediaExtend extend = new MediaExtend();
                            extend.setImg(activitiesBean.getIcon());
                            ((List) obj).set(1, extend);
                            data = (List) obj;
                        }
                        rightItem.bindData(data.get(1));
                        if (activitiesBean != null && !activitiesBean.isHasReportShow()) {
                            activitiesBean.setHasReportShow(true);
                            ReportUtil.reportActionShow("10",
                                    activitiesBean.getId());
                        }
                    }
                } else if (getPosition() == 2) {
                    if (data.size() > 0 && objList.size() > 0) {
                        IActivitiesBean activitiesBean = findActivity(objList, 1);
                        if (activitiesBean != null) {
                            MediaExtend extend = new MediaExtend();
                            extend.setImg(activitiesBean.getIcon());
                            ((List) obj).set(0, extend);
                            data = (List) obj;
                        }
                        leftItem.bindData(data.get(0));
                        if (activitiesBean != null && !activitiesBean.isHasReportShow()) {
                            activitiesBean.setHasReportShow(true);
                            ReportUtil.reportActionShow("10",
                                    activitiesBean.getId());
                        }
                    }
                    if (data.size() > 1 && objList.size() > 0) {
                        IActivitiesBean activitiesBean = findActivity(objList, 2);
                        if (activitiesBean != null) {
                            MediaExtend extend = new MediaExtend();
                            extend.setImg(activitiesBean.getIcon());
                            ((List) obj).set(1, extend);
                            data = (List) obj;
                        }
                        rightItem.bindData(data.get(1));
                        if (activitiesBean != null && !activitiesBean.isHasReportShow()) {
                            activitiesBean.setHasReportShow(true);
                            ReportUtil.reportActionShow("10",
                                    activitiesBean.getId());
                        }
                    }
                }
            }
        }
        return isReplaceItem;
    }

    /**
     * Uses the same slot mapping as replaceWithActivity but picks the slot from selectedIndex, so
     * onClick must set selectedIndex before calling it. Returns null when there is no activity
     * list or no match.
     */
    public String getClickedId() {
        IActivitiesBean activities = null;
        String id = null;
        List<IActivitiesBean> objList = ProviderFactory.getOrangeActivitiesManagerProvider().getFirstFloorData();
        if (objList == null || objList.size() == 0) {
        } else {
            if (getPosition() == 0 || getPosition() == 1) {
                if (selectedIndex == 1 && objList.size() > 0) {
                    activities = findActivity(objList, 3);
                    if (activities != null) {
                        // The presenter's isValid check runs on the found activity before its id
                        // is taken.
                        PresenterFactory.getActivitiesUtilsPresenter().isValid(activities);
                    }
                } else if (selectedIndex == 2 && objList.size() > 0) {
                    activities = findActivity(objList, 4);
                    if (activities != null) {
                        PresenterFactory.getActivitiesUtilsPresenter().isValid(activities);
                    }
                }
            } else if (getPosition() == 2) {
                if (selectedIndex == 1 && objList.size() > 0) {
                    activities = findActivity(objList, 1);
                    if (activities != null) {
                        PresenterFactory.getActivitiesUtilsPresenter().isValid(activities);
                    }
                } else if (selectedIndex == 2 && objList.size() > 0) {
                    activities = findActivity(objList, 2);
                    if (activities != null) {
                        PresenterFactory.getActivitiesUtilsPresenter().isValid(activities);
                    }
                }
            }
            if (activities != null) {
                id = activities.getId();
            }
        }
        return id;
    }

    /**
     * Linear scan that returns the first bean whose position equals pos and whose tab type equals
     * getSourceTag, or null if none does. TextUtils.equals counts two nulls as equal.
     */
    public IActivitiesBean findActivity(List<IActivitiesBean> objList, int pos) {
        IActivitiesBean activity = null;
        for (IActivitiesBean bean : objList) {
            if (bean.getPosition() == pos
                    && TextUtils.equals(getSourceTag(), bean.getTabType())) {
                activity = bean;
                break;
            }
        }
        return activity;
    }

}
