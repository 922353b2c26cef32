/*
 * Read-mostly view of one activity entry; through this interface only the shown-report flag and
 * the activity type can be changed.
 */
package tv.fun.orange.router.bean;

/**
 * Being Comparable to its own type lets lists of these beans be sorted by whatever ordering each
 * implementation's compareTo defines.
 */
public interface IActivitiesBean extends Comparable<IActivitiesBean> {
    String getActionType();

    int getChance();

    String getFloatType();

    String getIcon();

    String getId();

    String getImgType();

    int getIndex();

    String getModel();

    String getP1();

    String getPackage_name();

    int getPosition();

    String getPriority();

    int getQrType();

    String getQrUrl();

    String getTabType();

    int getVv();

    String getmPlayId();

    boolean isHasReportShow();

    void setActivityType(int activityType);

    void setHasReportShow(boolean hasReportShow);
}
