/*
 * Lists the current account's point records, one text row each. onCreate asks PointsDao for the
 * records of the account id, or of the default id. showPoints rebuilds the list from the result. A
 * failed query leaves the list empty.
 */
package tv.fun.orange.growth.mission;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.common.requests.callback.OnComCallback;
import tv.fun.orange.db.AccountHelper;
import tv.fun.orange.growth.PointsDao;
import tv.fun.orange.growth.R;
import tv.fun.orange.growth.bean.PointInfo;

/**
 * 积分明细: the point records of the last 30 days, newest first.
 */
public class OrangePointsActivity extends BaseUMActivity {
    private LinearLayout listLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orange_points);
        listLayout = (LinearLayout) findViewById(R.id.orange_points_list);
        PointsDao.getInstance().queryPoints(AccountHelper.getAccountIdOrDefault(), new OnComCallback<List<PointInfo>>() {
            @Override
            public void onSuccess(List<PointInfo> result) {
                showPoints(result);
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    private void showPoints(List<PointInfo> points) {
        // Existing rows are removed first, so each result replaces the list rather than adding to
        // it.
        listLayout.removeAllViews();
        if (points == null) {
            return;
        }
        for (PointInfo info : points) {
            // The row is inflated with the list as parent only for layout params and added below
            // by addView.
            TextView item = (TextView) LayoutInflater.from(this).inflate(R.layout.item_orange_points, listLayout, false);
            // The %+d format always shows the sign. Example: 5 points gives "+5" and -20 gives
            // "-20".
            item.setText(String.format(Locale.getDefault(), "%s  %s  %+d", info.getCreateTime(), info.getName(), info.getPoints()));
            listLayout.addView(item);
        }
    }
}
