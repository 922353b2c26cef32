/*
 * Base for detail screens. onCreate creates the shared data manager before initViews, so
 * subclasses can use detailManager there; the manager later calls bindViews.
 */
package tv.fun.orange.ui.detail.common;

import android.os.Bundle;
import android.support.annotation.Nullable;

import tv.fun.orange.base.BaseUMActivity;

/**
 * 详情页基础类
 **/
public abstract class BaseCommonActivity extends BaseUMActivity {

    protected CommonDetailDataManager detailManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detailManager = new CommonDetailDataManager(this);
        initViews();
    }

    protected abstract void initViews();

    protected abstract void reloadData();

    protected abstract void onDataLoaded();

}
