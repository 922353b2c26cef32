/*
 * Wraps an action type and its list of IActivitiesBean items as an ActionInfo. Both getters return
 * exactly the values given to the constructor, and the list is stored without copying.
 */
package tv.fun.orange.businessActivies.event;

import java.util.List;

import tv.fun.orange.router.bean.IActivitiesBean;
import tv.fun.orange.router.bean.ActionInfo;

public class HomeActionDataEvent  extends ActionInfo {
    private String mActionType;
    private List<IActivitiesBean> mActionData;
    public HomeActionDataEvent(String actionType,List<IActivitiesBean> data){
        mActionType=actionType;
        mActionData=data;
    }

    @Override
    public List<IActivitiesBean> getActionData() {
        return mActionData;
    }

    @Override
    public String getActionType() {
        return mActionType;
    }
}
