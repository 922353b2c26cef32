/*
 * Static helpers that link the episode grid and the tab strip. buildTabRanges cuts the episode
 * count into one tab per screen, and getTabIndex and calcTabIndex map an episode position to the
 * tab that holds it. refreshTabSelectStatus passes that tab index to the tab adapter, and
 * refreshViewHolderAnim moves the current-play flag from one episode to another and rebinds both
 * rows. The screen size comes from EpisodeItemDisplayType.getEpisodeOneScreenNum, so tab
 * boundaries and tab lookups agree only when both use the same display type.
 */
package tv.fun.orange.playerview.uicontroller.episode;

import android.funsupport.v7.widget.RecyclerView;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.playerview.uicontroller.episode.adapter.EpisodeAdapter;
import tv.fun.orange.playerview.uicontroller.episode.adapter.EpisodeTabAdapter;
import tv.fun.orange.playerview.uicontroller.episode.model.EpisodeRange;

public class EpisodeUtils {
    //获取剧集展示方式
    public static EpisodeItemDisplayType findDisplayType(String displayTypeName) {
        // Scans every enum constant in turn; a name with no match returns null, so callers must
        // handle a missing type.
        for (EpisodeItemDisplayType type : EpisodeItemDisplayType.values()) {
            if (type.getDisplayTypeName().equals(displayTypeName)) {
                return type;
            }
        }
        return null;
    }

    //构造tab
    public static List<EpisodeRange> buildTabRanges(int episodeNum, EpisodeItemDisplayType displayType){
        // Ranges are zero-based and inclusive, while titles are one-based. With 45 episodes and a
        // step of 20 this gives 0-19 "1-20", 20-39 "21-40" and a short last tab 40-44 "41-45".
        // Zero episodes give an empty list, and a step of zero throws ArithmeticException.
        int step = displayType.getEpisodeOneScreenNum();
        List<EpisodeRange> result = new ArrayList<>();

        int lastNum = episodeNum % step;
        int tabNum = episodeNum / step;
        for (int i=0; i < tabNum; i++) {
            EpisodeRange range = new EpisodeRange();
            range.setStart(i * step);
            range.setEnd((i + 1) * step - 1);
            range.setTitle((range.getStart() + 1) + "-" + (range.getEnd() + 1));
            result.add(range);
        }
        // The remainder tab is added only when the count is not a multiple of the step, so it
        // never repeats a full tab.
        if (lastNum != 0) {
            EpisodeRange range = new EpisodeRange();
            range.setStart(tabNum * step);
            range.setEnd(tabNum * step + lastNum - 1);
            range.setTitle((range.getStart() + 1) + "-" + (range.getEnd() + 1));
            result.add(range);
        }
        return result;
    }

    /**
     * 根据剧集的位置计算tabIndex，剧集在第一页时返回0
     * @param displayType 剧集显示类型
     */
    public static int getTabIndex(EpisodeItemDisplayType displayType, int resultPosition) {
        // Integer division places the episode on a tab. With a step of 20, position 19 returns 0
        // and position 45 returns 45 / 20 = 2, which matches the tabs built by buildTabRanges.
        int step = displayType.getEpisodeOneScreenNum();
        if (resultPosition + 1 <= step) {
            return 0;
        } else {
            if ((1 % step + resultPosition) == 0) {
                return resultPosition / step - 1;
            } else {
                return resultPosition / step;
            }
        }
    }

    /**
     * 根据剧集的位置计算tabIndex，剧集在第一页时返回0
     * @param step 每屏剧集数
     */
    public static int calcTabIndex(int step, int resultPosition) {
        // Same mapping as getTabIndex, but it takes the per-screen count directly, for callers
        // that hold only the number.
        if (resultPosition + 1 <= step) {
            return 0;
        } else {
            if ((1 % step + resultPosition) == 0) {
                return resultPosition / step - 1;
            } else {
                return resultPosition / step;
            }
        }
    }

    /**
     * 刷新剧集TAB选中状态
     * @param displayType 剧集显示类型
     * @param currentTabPosition 剧集所在位置
     */
    public static void refreshTabSelectStatus(EpisodeItemDisplayType displayType, int currentTabPosition,
                                              RecyclerView recyclerView, EpisodeTabAdapter tabAdapter) {
        // The position passed in is an episode position; it is turned into a tab index here before
        // the adapter sees it.
        final int tabIndex = getTabIndex(displayType, currentTabPosition);
        Log.i("EpisodeView", "refreshTabSelectStatus currentTabPosition:" + tabIndex);
        if (tabIndex == -1) {
            Log.i("EpisodeView", "currentTabPosition is -1 return!");
            return;
        }

        final EpisodeTabAdapter adapter = tabAdapter;
        // The update is posted to the view's message queue, so the adapter change runs later on
        // the UI thread instead of inside the current call. The adapter is held in a final local
        // for the runnable.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.setSelectedPosition(tabIndex);
                    adapter.refreshSelectedTab();
                }
            }
        });
    }

    /**
     * 刷新剧集item状态
     * @param currentPlayPosition  当前播放剧集位置
     * @param userPlayPosition 点击事件的剧集
     * @param adapter EpisodeAdapter
     * @param episodes 剧集
     * @param episodeView EpisodeView
     */
    public static void refreshViewHolderAnim(int currentPlayPosition, int userPlayPosition,
                                             EpisodeAdapter adapter, List<Episode> episodes, EpisodeView episodeView) {
        Log.i("EpisodeView", "refreshViewHolderAnim userPlayPosition:" + userPlayPosition + ",lastPlayPosition:" + currentPlayPosition);
        // Nothing changes when the user picks the episode already playing. Example: current 3 and
        // user 7 flags episode 7 as playing, clears episode 3 and rebinds rows 7 and 3.
        // userPlayPosition must be a valid index, or get throws.
        if (userPlayPosition != currentPlayPosition) {
            episodes.get(userPlayPosition).setCurrentPlay(true);
            // The old position is checked against the list size before use, so an index past the
            // end is skipped instead of throwing.
            if (currentPlayPosition < episodes.size()) {
                episodes.get(currentPlayPosition).setCurrentPlay(false);
            }

            // The list is handed back with the view's callback, so the rebound current-play row
            // can report itself through it.
            adapter.setEpisodeData(episodes, episodeView.mCurrentPlayEpisodeInitCallback);
            adapter.notifyItemChanged(userPlayPosition);

            if (currentPlayPosition < episodes.size()) {
                adapter.notifyItemChanged(currentPlayPosition);
            }
        }
    }

}
