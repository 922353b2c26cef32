package tv.fun.orange.media.adapters;

import tv.fun.orange.media.bean.EduFilterObject;

/**
 * Supplies the education filter conditions to a FilterLayout.
 */
public class EduFilterAdapter {
    private EduFilterObject.FilterData data;

    public void setData(EduFilterObject.FilterData data) {
        this.data = data;
    }

    public EduFilterObject.FilterData getData() {
        return data;
    }
}
