/*
 * Abstract holder pairing an action type string with the list of activity beans it carries.
 */
package tv.fun.orange.router.bean;

import java.util.List;

public abstract class ActionInfo {
    public abstract String getActionType();

    public abstract List<IActivitiesBean> getActionData();
}
