/*
 * Static helpers for the growth screens that share one Calendar, reset from FunDateTimer by
 * onTimeTick and getMonthDay. A points record combines a running index kept in PrefsHelper with a
 * row written through PointsDao. The layout helpers all derive positions from getTreeSize, so a
 * change there moves energy balls, their flight offsets and pests together. Report methods forward
 * to ReportUtil, and reqGiveOrangePoint fetches advert points over HttpImpl and hands the result,
 * or null, to a callback.
 */
package tv.fun.orange.growth.utils;

import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.requests.HttpImpl;
import tv.fun.orange.common.requests.OnResponseListener;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.db.AccountHelper;
import tv.fun.orange.growth.PointsDao;
import tv.fun.orange.growth.R;
import tv.fun.orange.growth.bean.ResponseSendPointBean;
import tv.fun.orange.growth.dialog.GrowthToastDialog;
import tv.fun.orange.growth.planting.EnergyView;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.bean.IAdPlayCompleteEvent;

/**
 * Helpers of the growth part: dates, point records, number texts, the layout of energy balls and
 * pests around the tree, and the reports.
 */
public class GrowthUtils {
    /**
     * Preference key of the last index used for a points record; with no stored value the first
     * record gets 1.
     */
    private static final String KEY_POINTS_RECORD_IDX = "key_points_record_idx";

    /**
     * Energy per ball: accumulated energy is split into balls of these sizes (largest first).
     */
    public static final int[] energyThresholds = {1, 2, 4, 8, 16, 32};

    /**
     * Shared by every caller; getCalendar returns this same object, holding whatever time the last
     * onTimeTick or getMonthDay set.
     */
    private static final Calendar calendar = Calendar.getInstance();

    public interface ReqGiveOPointCall {
        void giveOrangePointResult(ResponseSendPointBean data);
    }

    public static Calendar getCalendar() {
        return calendar;
    }

    public static void onTimeTick() {
        calendar.setTimeInMillis(FunDateTimer.getCurrentTimeMillis());
    }

    /**
     * Today as {month (1-12), day of month}.
     */
    public static int[] getMonthDay() {
        // Resets the shared calendar first, so the answer follows FunDateTimer's clock; Calendar
        // months start at 0, hence the +1, so a time in March gives {3, day}.
        calendar.setTimeInMillis(FunDateTimer.getCurrentTimeMillis());
        return new int[]{calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
    }

    public static int[] getMonthAndDay() {
        return getMonthDay();
    }

    public static String getString(int resId) {
        return GlobalApplication.getApplication().getString(resId);
    }

    /**
     * Writes one line of the points detail (negative points are spent).
     */
    public static void addPointsRecord(String name, int points) {
        // The index is incremented and saved before the insert, so each record gets the next
        // number even if the insert fails.
        int idx = PrefsHelper.getInstance().getInt(KEY_POINTS_RECORD_IDX, 0) + 1;
        PrefsHelper.getInstance().putInt(KEY_POINTS_RECORD_IDX, idx);
        // The time is stored in whole seconds: FunDateTimer's milliseconds divided by 1000.
        PointsDao.getInstance().insertPoint(AccountHelper.getAccountIdOrDefault(), idx, name, points,
                FunDateTimer.getCurrentTimeMillis() / 1000L);
    }

    /**
     * 12345 gives "1.2万"; numbers below 10000 are written as they are.
     */
    public static String formatNumber(int number) {
        // The threshold is inclusive, so 10000 gives 1.0万, and rounding is to one decimal, so
        // 19999 gives 2.0万; negative numbers always take the plain branch.
        if (number >= 10000) {
            return String.format(Locale.getDefault(), "%.1f万", number / 10000f);
        }
        return String.valueOf(number);
    }

    /**
     * formatStar and getTypeText give exactly what formatNumber gives.
     */
    public static String formatStar(int star) {
        return formatNumber(star);
    }

    public static String getTypeText(int type) {
        return formatNumber(type);
    }

    public static boolean isHighDensity() {
        DisplayMetrics metrics = GlobalApplication.getApplication().getResources().getDisplayMetrics();
        // Only the pixel width is tested: a screen 1920 wide is not high density, one 2560 wide
        // is; isNewStyle returns the same answer.
        return metrics.widthPixels > 1920;
    }

    public static boolean isNewStyle() {
        return isHighDensity();
    }

    /**
     * Splits the energy into balls of the threshold sizes, largest first, at most 6 balls.
     */
    public static List<Integer> splitEnergy(int energy) {
        List<Integer> groups = new ArrayList<>();
        int left = energy;
        // Thresholds are walked from the last down, and each ball holds threshold × 5, so the
        // sizes tried are 160, 80, 40, 20, 10 and 5.
        for (int i = energyThresholds.length - 1; i >= 0 && left > 0 && groups.size() < 6; i--) {
            int value = energyThresholds[i] * 5;
            // Takes as many balls of the current size as fit, stopping once 6 balls exist in all.
            while (left >= value && groups.size() < 6) {
                groups.add(value);
                left -= value;
            }
        }
        // A remainder under 5, or whatever is left once 6 balls are full, becomes one more ball or
        // joins the last one. Example: 175 gives 160, 10, 5 with nothing left; 1000 fills six
        // balls of 160 and the 40 left joins the last, making it 200. Zero or negative energy
        // gives an empty list.
        if (left > 0) {
            if (groups.size() < 6) {
                groups.add(left);
            } else {
                groups.set(groups.size() - 1, groups.get(groups.size() - 1) + left);
            }
        }
        return groups;
    }

    /**
     * Size {width, height} of the tree image at this growth stage.
     */
    public static int[] getTreeSize(int treeType) {
        // treeType is clamped to 1..7, then width = dimen_200px + step × dimen_60px and the height
        // equals the width; types 0 and 9 give the sizes of 1 and 7.
        int step = Math.max(1, Math.min(7, treeType));
        int width = dimen(R.dimen.dimen_200px) + step * dimen(R.dimen.dimen_60px);
        return new int[]{width, width};
    }

    public static int getPestCount(int treeType) {
        // Types up to 2 get one pest, 3 and 4 get two, anything higher three; zero and negative
        // types count as one.
        return treeType <= 2 ? 1 : (treeType <= 4 ? 2 : 3);
    }

    public static RelativeLayout.LayoutParams energyLayoutParams(int index, int treeType, EnergyView energyView) {
        int size = dimen(R.dimen.dimen_100px);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        int[] treeSize = getTreeSize(treeType);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Balls alternate left and right of the trunk, rising one row every two balls.
        int side = (index % 2 == 0) ? -1 : 1;
        // Even indices sit left of centre through a right margin of half the tree width, odd ones
        // right of centre through a left margin of the same size.
        params.leftMargin = side > 0 ? treeSize[0] / 2 : 0;
        params.rightMargin = side < 0 ? treeSize[0] / 2 : 0;
        // Integer division puts two balls per row: indices 0 and 1 sit at a third of the tree
        // height, 2 and 3 one ball size higher, and so on.
        params.bottomMargin = treeSize[1] / 3 + (index / 2) * size;
        return params;
    }

    /**
     * Where a ball flies when collected: {x offset, y offset} from its place, towards the trunk.
     */
    public static int[] energyMoveParams(int treeType, EnergyView energyView, int[] endPos) {
        int[] treeSize = getTreeSize(treeType);
        // Even balls, placed on the left, get a positive x of a quarter tree width and odd balls a
        // negative one; both get a y of a third of the tree height.
        int x = (energyView.getIndex() % 2 == 0) ? treeSize[0] / 4 : -treeSize[0] / 4;
        return new int[]{x, treeSize[1] / 3};
    }

    public static RelativeLayout.LayoutParams pestLayoutParams(int index, int treeType, int width, int height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        int[] treeSize = getTreeSize(treeType);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Each further pest sits half its own height higher, starting at half the tree height, and
        // odd indices get a left margin of one pest width.
        params.bottomMargin = treeSize[1] / 2 + index * height / 2;
        params.leftMargin = (index % 2 == 0) ? 0 : width;
        return params;
    }

    /**
     * reportEvent, trackEvent and reportPage all forward the same type string to
     * ReportUtil.reportByType.
     */
    public static void reportEvent(String type) {
        ReportUtil.reportByType(type);
    }

    public static void trackEvent(String type) {
        ReportUtil.reportByType(type);
    }

    public static void reportPage(String type) {
        ReportUtil.reportByType(type);
    }

    /**
     * Records the points as given, sign included, under the exchange name.
     */
    public static void reportExchange(String name, int points) {
        addPointsRecord(name, points);
    }

    public static void reportOpenBox(String boxName, int points) {
        // Only a positive box reward writes a record; zero or negative points leave no line.
        if (points > 0) {
            addPointsRecord(boxName, points);
        }
    }

    /**
     * Asks the growth server for the points of a watched advert; the answer (null on failure)
     * goes to call.
     */
    public static void reqGiveOrangePoint(String configType, final ReqGiveOPointCall call) {
        // The URL comes from GrowthUrls for the config type; on error the callback receives null,
        // so callers must check the bean before reading it, and a null call skips delivery.
        HttpImpl.fetchJson(GrowthUrls.getAdUrl(configType), new OnResponseListener<ResponseSendPointBean>() {
            @Override
            public void onResult(ResponseSendPointBean object) {
                if (call != null) {
                    call.giveOrangePointResult(object);
                }
            }

            @Override
            public void onError(int stateCode, String msg) {
                if (call != null) {
                    call.giveOrangePointResult(null);
                }
            }
        }, ResponseSendPointBean.class);
    }

    /**
     * Shows the points won by the advert that was just watched.
     */
    public static void handleAdPlayComplete(FragmentActivity activity, IAdPlayCompleteEvent event) {
        // Returns without showing anything when the activity, the event or its data bean is
        // missing.
        if (activity == null || event == null || event.getDataBean() == null) {
            return;
        }
        GrowthToastDialog dialog = GrowthToastDialog.newInstance(event.getDataBean());
        // newInstance may give null, in which case no dialog appears; the fragment manager
        // registers the dialog under the tag growthToastDialog.
        if (dialog != null) {
            dialog.showDialog(activity.getSupportFragmentManager(), "growthToastDialog");
        }
    }

    /**
     * Converts a dimension resource to whole pixels through GlobalApplication; every size in the
     * layout helpers comes from here.
     */
    private static int dimen(int resId) {
        return GlobalApplication.getDimensionPixelSize(resId);
    }
}
