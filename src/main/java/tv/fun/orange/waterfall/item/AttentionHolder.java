/*
 * Shows one block of entry buttons: play record, my collect, my favorite and favorite anchor. Each
 * one opens its own screen when clicked and sends a click report with its own click type. The
 * favorite-anchor entry is hidden when CommonConfig reports that follow is enabled. The
 * play-record entry is hidden when the bound MediaExtend is marked as ended.
 */
package tv.fun.orange.waterfall.item;

import android.util.Log;
import android.view.View;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.waterfall.R;

/**
 * 我的界面：播放记录、收藏、追剧、关注的anchor
 */
public class AttentionHolder extends MediaItemHolder {

    /**
     * All four views share this holder as their click listener, and onClick tells them apart by
     * view id.
     */
    private View playRecordView, myCollectView, myFavoriteView, favoriteAnchorView;

    public AttentionHolder(View v, int itemType) {
        super(v, itemType);

        playRecordView = rootView.findViewById(R.id.play_record);
        myCollectView = rootView.findViewById(R.id.my_collect);
        myFavoriteView = rootView.findViewById(R.id.my_favority);
        favoriteAnchorView = rootView.findViewById(R.id.favority_anchor);

        playRecordView.setOnClickListener(this);
        myCollectView.setOnClickListener(this);
        myFavoriteView.setOnClickListener(this);
        favoriteAnchorView.setOnClickListener(this);

        // The anchor entry is hidden when follow is enabled and left as the layout set it
        // otherwise.
        boolean enable = CommonConfig.isFollowEnabled();
        if (enable) {
            favoriteAnchorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initPadding() {
        focusPadding.right = ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px);
        focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_54px);// 子控件 Focus 实现bottom padding
    }

    @Override
    public boolean bindData(Object data) {
        boolean ret = super.bindData(data);

        // Visibility changes only for MediaExtend data, whatever super returns; for other data the
        // play-record entry keeps its current state.
        if (data instanceof MediaExtend) {
            boolean isEnd = ((MediaExtend) data).isIs_end();
            if (isEnd) {
                playRecordView.setVisibility(View.GONE);
                Log.d("AttentionItem", "gone");
            } else {
                playRecordView.setVisibility(View.VISIBLE);
                Log.d("AttentionItem", "visible");
            }
        }

        return ret;
    }

    @Override
    public void onClick(View view) {
        // The floor is set on the shared instance before copyInstance is called, so the copy is
        // made after this row's floor is in place.
        ClickReportInfo.getInstance().setFloor(getLabelText());
        ClickReportInfo copy = ClickReportInfo.copyInstance();

        if (view.getId() == R.id.play_record) {// 播放记录
            copy.setClickType("118");
            // The first three entries differ only in the second argument, 0, 1 or 2.
            AppRouter.openFavoriteDefault(GlobalApplication.getApplication(), 0, 0);

        } else if (view.getId() == R.id.my_collect) {// 我的收藏
            copy.setClickType("119");
            AppRouter.openFavoriteDefault(GlobalApplication.getApplication(), 1, 0);

        } else if (view.getId() == R.id.my_favority) {// 我的追剧
            copy.setClickType("120");
            AppRouter.openFavoriteDefault(GlobalApplication.getApplication(), 2, 0);

        } else if (view.getId() == R.id.favority_anchor) {// 收藏的主播
            copy.setClickType("121");
            // When the user is not logged in, the account screen is opened instead of the anchor
            // list.
            if (!AccountManager.getInstance().isLoggedIn()) {
                // 跳转到登录界面
                AccountManager.startAccountDetail(GlobalApplication.getApplication());
            } else {
                // 跳转到关注主播界面
                AppRouter.openAnchor(GlobalApplication.getApplication());
            }
        }

        // This report is sent for every click, including one whose id matches none of the
        // branches, which leaves the click type unset.
        ReportUtil.reportClick(copy);
    }
}
