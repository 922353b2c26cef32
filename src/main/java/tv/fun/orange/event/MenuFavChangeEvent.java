package tv.fun.orange.event;

import android.text.TextUtils;

/**
 * A favourite changed from the menu. opType: 1 added, 2 removed, 3 every favourite of the
 * action template cleared (favId empty).
 */
public class MenuFavChangeEvent {
    private static final int OP_ADD = 1;
    private static final int OP_DELETE = 2;
    private static final int OP_DELETE_ALL = 3;

    private final String favId;
    private final String actionTemplate;
    private final int opType;

    public MenuFavChangeEvent(String favId, String actionTemplate, int opType) {
        this.favId = favId;
        this.actionTemplate = actionTemplate;
        this.opType = opType;
    }

    public String getFavId() {
        return favId;
    }

    public String getActionTemplate() {
        return actionTemplate;
    }

    public int getOpType() {
        return opType;
    }

    public boolean isDeleteAll() {
        return opType == OP_DELETE_ALL;
    }

    public boolean isDeleteOperator() {
        return opType == OP_DELETE || opType == OP_DELETE_ALL;
    }

    /** A known operation, with an id unless everything was cleared. */
    public boolean isValidEvent() {
        if (opType == OP_DELETE_ALL) {
            return true;
        }
        return (opType == OP_ADD || opType == OP_DELETE) && !TextUtils.isEmpty(favId);
    }
}
