/*
 * Inert fallback for ActivitiesUtilsPresenter: every boolean query answers false,
 * getRemainingTimes answers 0, both pick methods answer null, and every setter, reset, refresh and
 * lifecycle call does nothing. It holds no state, so calls in any order leave its answers
 * unchanged.
 */
package tv.fun.orange.router.presenter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.List;

import tv.fun.orange.router.bean.ExtraParams;
import tv.fun.orange.router.bean.IActivitiesBean;

public class DefaultActivitiesUtilsPresenter extends ActivitiesUtilsPresenter {

    @Override
    public boolean isValid(Object thing) {
        // False for every input, null included.
        return false;
    }

    @Override
    public IActivitiesBean pickNextActivity(List<IActivitiesBean> activities) {
        // Null even for a non-empty list, so a caller must null-check before using the picked
        // bean; pickActivity below behaves the same way.
        return null;
    }

    @Override
    public IActivitiesBean pickActivity(List<IActivitiesBean> activities) {
        return null;
    }

    @Override
    public int getRemainingTimes(long id) {
        // Stays 0 after saveTimes(id, 5), because nothing is stored; a caller looping while times
        // remain stops at once.
        return 0;
    }

    @Override
    public void saveTimes(long id, int times) {
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean isDismissed(String key) {
        return false;
    }

    @Override
    public boolean hasShownFor(String betType) {
        return false;
    }

    @Override
    public void setParams(ExtraParams params) {
    }

    @Override
    public void clearCache() {
    }

    @Override
    public void initSdk(Application application, String first, String second, String third, String fourth, String fifth, String sixth, String seventh) {
    }

    @Override
    public void attachActivity(Activity topActivity) {
    }

    @Override
    public boolean isTabShown(String tabTag) {
        return false;
    }

    @Override
    public void refresh() {
        
    }

    @Override
    public void init(Context context) {
    }
}
